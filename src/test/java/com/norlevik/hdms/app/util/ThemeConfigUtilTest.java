/*
 * Checks the values ThemeConfigUtil derives from the ThemeConfigs held by the process-wide
 * singleton; each test installs a config through edition and tearDown clears it to null, so no
 * test sees another's edition.
 */
package com.norlevik.hdms.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigUtilTest {

    private static void edition(String edition, String domain) {
        ThemeConfigs configs = new ThemeConfigs();
        configs.setEdition(edition);
        configs.setDomain(domain);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
    }

    @After
    public void tearDown() {
        // Without this reset the singleton would keep the last test's config, and
        // withoutAConfigTheEditionIsFR would depend on test order.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
    }

    @Test
    public void withoutAConfigTheEditionIsFR() {
        assertEquals("FR", ThemeConfigUtil.configEdition());
        assertTrue(ThemeConfigUtil.configIsFR());
        assertFalse(ThemeConfigUtil.configIsPartner());
        assertFalse(ThemeConfigUtil.configTabBarSpecial());
        assertEquals("", ThemeConfigUtil.getDomain());
    }

    @Test
    public void editionsCompareIgnoringCase() {
        // The test expects lowercase ul to be treated like its uppercase form, and home, unlike
        // acme, to count as the own domain.
        edition("ul", "home");
        assertTrue(ThemeConfigUtil.configTabBarSpecial());
        assertFalse(ThemeConfigUtil.configIsFR());
        assertTrue(ThemeConfigUtil.isOwnDomain());
        edition("cv", "acme");
        assertTrue(ThemeConfigUtil.configIsPartner());
        assertFalse(ThemeConfigUtil.isOwnDomain());
        // A null domain is expected not to count as the own domain.
        edition("ul", null);
        assertFalse(ThemeConfigUtil.isOwnDomain());
    }

    @Test
    public void anEmptyEditionHidesTheDomain() {
        // An empty edition falls back to FR, and the domain then reads as empty even though home
        // was set.
        edition("", "home");
        assertEquals("FR", ThemeConfigUtil.configEdition());
        assertEquals("", ThemeConfigUtil.getDomain());
    }
}

/*
 * Builds system intents for contacting someone. callPhone opens the dialer with the number filled
 * in but does not place the call, and sendEmail only returns a mailto compose intent for the
 * caller to start.
 */
package com.norlevik.hdms.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * 打开拨号页并填好号码
     */
    public static void callPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 写邮件的 Intent
     */
    public static Intent sendEmail(String email, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}

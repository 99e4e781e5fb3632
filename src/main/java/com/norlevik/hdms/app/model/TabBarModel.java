package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * One entry of ThemeConfigs.bottomNavigation, stored inside its serialized blob. No file reads
 * its members yet.
 */
public class TabBarModel implements Serializable {
}

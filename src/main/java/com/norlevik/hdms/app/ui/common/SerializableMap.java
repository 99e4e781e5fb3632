/*
 * Serializable holder for a Map<String, String>. It serializes only if the stored map's own class
 * is serializable.
 */
package com.norlevik.hdms.app.ui.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 用 Intent 传递 Map
 */
public class SerializableMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}

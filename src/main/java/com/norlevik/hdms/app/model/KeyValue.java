/*
 * Plain holder of a name, a value and a flag, with no defaults; unlike most models here it does
 * not implement Serializable.
 */
package com.norlevik.hdms.app.model;

/**
 * 列表的一行：名称、值，flag 为 true 时这一行是开关
 */
public class KeyValue {

    private String key;

    private String value;

    private boolean flag;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

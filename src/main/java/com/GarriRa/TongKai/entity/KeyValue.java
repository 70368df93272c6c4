/*
 * Key/value row holder with a boxed id and plain accessors; nothing here enforces unique keys or
 * non-null values.
 */
package com.GarriRa.TongKai.entity;

/**
 * One cached text value under a key (table KEY_VALUE).
 */
public class KeyValue {
    /**
     * A Long rather than a long, so the id can be null, which a primitive key could not be.
     */
    private Long id;
    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
}

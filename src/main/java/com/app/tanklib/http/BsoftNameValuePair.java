/*
 * Immutable name/value request parameter that orders by name only, so a parameter list can be
 * sorted.
 */
package com.app.tanklib.http;

import java.io.Serializable;

/**
 * 请求参数（名称/值），按名称排序
 */
public class BsoftNameValuePair implements Comparable<BsoftNameValuePair>, Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public BsoftNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * 按名称的字符串自然顺序比较
     */
    @Override
    public int compareTo(BsoftNameValuePair another) {
        // Values are ignored, so two pairs with the same name compare as 0; names "b" and "a" give
        // a positive result.
        return this.name.compareTo(another.name);
    }

    @Override
    public String toString() {
        // A null value prints as "null": the pair ("id", null) gives id=null.
        return name + "=" + value;
    }
}

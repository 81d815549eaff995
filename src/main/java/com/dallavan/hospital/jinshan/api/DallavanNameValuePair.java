package com.dallavan.hospital.jinshan.api;

import com.app.tanklib.http.BsoftNameValuePair;

/**
 * 请求参数（名称/值），与BsoftNameValuePair相同，按名称排序
 */
public class DallavanNameValuePair extends BsoftNameValuePair {
    private static final long serialVersionUID = 1L;

    public DallavanNameValuePair(String name, String value) {
        super(name, value);
    }
}

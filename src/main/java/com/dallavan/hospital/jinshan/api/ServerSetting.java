/*
 * Offers one static helper that swaps an address's origin.
 */
package com.dallavan.hospital.jinshan.api;

/**
 * 服务器地址设置：JVM 系统属性 hospital.server（如 http://127.0.0.1:8088）替换代码中服务器地址的协议、主机和端口，
 * 未设置时地址不变。
 */
public final class ServerSetting {
    private ServerSetting() {
    }

    public static String at(String address) {
        String server = System.getProperty("hospital.server");
        if (server == null || server.isEmpty()) return address;
        int path = address.indexOf('/', address.indexOf("//") + 2);
        return server + (path < 0 ? "" : address.substring(path));
    }
}

package com.dallavan.hospital.jinshan.util.permission;

/**
 * 运行时权限申请的结果回调，见 {@link PermissionHelper#requestPermissions}
 */
public abstract class PermissionCallback {

    /**
     * 申请的权限全部已授予
     */
    public abstract void onSuccess();

    /**
     * 至少有一项被拒绝
     *
     * @param message 被拒绝的权限，逗号分隔
     */
    public abstract void onFailure(String message);
}

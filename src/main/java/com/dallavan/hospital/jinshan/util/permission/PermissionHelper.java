/*
 * Keeps one shared instance with a single pendingCallback. requestPermissions either answers at
 * once, or stores the callback and asks the system only for the missing permissions.
 * onRequestPermissionsResult then takes that callback, clears it, and reports success or the
 * denied names.
 */
package com.dallavan.hospital.jinshan.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已全部授予时直接回调成功；否则用 ActivityCompat.requestPermissions 申请尚未授予的权限，
 * 结果由 Activity 的 onRequestPermissionsResult 转交 {@link #onRequestPermissionsResult(String[], int[])} 后回调。
 * 同一时间只记一个待回调的申请，新的申请会顶替还没有结果的旧申请。
 */
public class PermissionHelper {

    /** requestPermissions 用的请求码 */
    public static final int REQUEST_CODE = 0x5e;

    private static PermissionHelper instance;

    private PermissionCallback pendingCallback;

    private PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Example: if CAMERA is already granted and a location permission is not, only the
        // location one is requested; an empty array reaches onSuccess at once.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Drops any older pending callback, so a late result for it reaches nobody.
            pendingCallback = null;
            callback.onSuccess();
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * 由 Activity.onRequestPermissionsResult 调用。没有待回调的申请时什么也不做；
     * 结果为空（申请被系统打断）按拒绝处理。
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        if (callback == null) {
            return;
        }
        // Cleared before calling back, so a new request made inside the callback keeps its own
        // pending callback.
        pendingCallback = null;
        StringBuilder denied = new StringBuilder();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (denied.length() > 0) {
                    denied.append(",");
                }
                // permissions and grantResults are parallel, and they list only the permissions
                // actually asked, not the full array given to requestPermissions.
                denied.append(permissions[i]);
            }
        }
        if (grantResults.length > 0 && denied.length() == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure(denied.length() > 0 ? denied.toString() : "权限申请被中断");
        }
    }
}

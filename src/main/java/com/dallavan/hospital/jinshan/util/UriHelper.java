/*
 * Turns image addresses into Uri values. Doctor avatars go through AvatarUtil.getDocAvatarUri by
 * doctor code, while the other two methods parse a complete URL directly with Uri.parse.
 */
package com.dallavan.hospital.jinshan.util;

import android.net.Uri;

/**
 * 图片地址转Uri（供Fresco的SimpleDraweeView使用）
 */
public class UriHelper {

    /**
     * 医生头像：按医生代码拼出头像地址，与 AvatarUtil.getDocAvatarUri 相同
     */
    public static Uri docImageUri(String doctorCode) {
        return AvatarUtil.getDocAvatarUri(doctorCode);
    }

    /**
     * 医院图片：地址本身就是完整的URL
     */
    public static Uri uriFromUrl(String url) {
        return Uri.parse(url);
    }

    /**
     * 资讯图片：地址本身就是完整的URL
     */
    public static Uri uriFromString(String uri) {
        return Uri.parse(uri);
    }
}

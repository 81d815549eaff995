/*
 * Turns a code into an avatar URI: hospital and news avatars parse the code itself as a URI, while
 * doctor avatars join a server base, the code and ".jpg".
 */
package com.dallavan.hospital.jinshan.util;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.net.Uri;

public class AvatarUtil {
    public static Uri getHospAvatarUri(String code) {
        return Uri.parse(code);
    }

    public static Uri getDocAvatarUri(String code) {
        // For example, code "d01" yields the resolved base followed by "d01.jpg".
        return Uri.parse(ServerSetting.at("http://203.0.113.1:8088/doc/") + code + ".jpg");
    }

    public static Uri getNewsAvatarUri(String code) {
        return Uri.parse(code);
    }
}

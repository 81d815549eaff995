/*
 * Carries the outcome code, message and parsed content of type T from an interface call; showToast
 * maps the code to a short Toast.
 */
package com.app.tanklib.model;

import android.content.Context;
import android.widget.Toast;

/**
 * 接口调用结果。statue：0 网络失败，1 成功，2 解析失败，3 服务器返回失败（message为原因），
 * 4 需要重新登录，-6 账号被禁用
 */
public class ResultModel<T> {
    /**
     * Defaults to 0, so a result that is never filled in reads as a network failure.
     */
    public int statue = 0;
    public String message;
    public T data;
    public T list;
    /** 返回JSON顶层的附加数据（如schService） */
    public String otherData;
    /** 返回JSON顶层的附加标志（如canCancel） */
    public boolean hasnextpage;

    /**
     * 按状态提示：成功时为服务器的信息（有则提示），失败时为失败原因
     */
    public void showToast(Context context) {
        // Status 4 and any unlisted code show nothing, and status 1 shows a Toast only when there
        // is a message, so success is silent by default.
        switch (this.statue) {
            case 1:
                if (this.message != null && this.message.length() > 0) {
                    Toast.makeText(context, this.message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                Toast.makeText(context, "网络加载失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
            // -6 falls into the same branch as 3, so a disabled account shows the server's message
            // or the fallback text.
            case -6:
                String str = this.message;
                if (str == null || str.length() <= 0) {
                    str = "请求失败";
                }
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

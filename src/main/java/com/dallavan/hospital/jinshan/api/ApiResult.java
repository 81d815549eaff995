/*
 * Carries one API reply: code, data, list and msg are the fields ApiCallbacks reads, while statue
 * and message start as ERROR and a fixed failure text. showErrorToast picks its text by code
 * compared against Statue constants, and a code matching none of them shows nothing.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class ApiResult<T> {
    public T data;
    public int statue=Statue.ERROR;
    public String message="请求失败";
    public T listData;
    // Filled by ParserUtil.parseResponse: result code, parsed list and server message.
    public int code;
    public List list;
    public String msg;

    public void showErrorToast(Context context) {
        switch (this.code) {
            case Statue.NET_ERROR:
                Toast.makeText(context, "网络加载失败", Toast.LENGTH_SHORT).show();
                break;
            case Statue.PARSER_ERROR:
                Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                break;
            case Statue.ERROR:
                String str = this.msg;
                // A null or empty server msg falls back to the fixed failure text.
                if (str == null || str.length() <= 0) {
                    str = "请求失败";
                }
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

/*
 * Integer codes that HttpApi stores in ResultModel.statue; SUCCESS has the same value as server
 * code 1 and FORBID the same as -6.
 */
package com.dallavan.hospital.jinshan.api;

public class Statue {
    public static final int SUCCESS = 1;               //成功
    public static final int NET_ERROR = 0;             //网络错误
    public static final int PARSER_ERROR = 2;          //解析错误
    public static final int ERROR = 3;                 //服务端错误
    public static final int DEVICEID_ERROR = 4;        //账号在其他设备登陆或验证失败导致退出登陆
    public static final int FORBID = -6;               //禁止登陆（账号失效）
}

/*
 * Wraps an AppHttpClient to post to the url base plus a method path and to turn the JSON replies
 * into ResultModel objects. Plain calls go through post, which uses getPair to add timestamp,
 * device, token and sn fields plus an MD5 sign; the header, Ehr and file variants prepend only the
 * stored sn. Replies are judged by their code: status and doFilter broadcast the logout action for
 * -500 and -501, and the parser methods map the other codes to Statue values, reading data with
 * fastjson. Transport failures are logged and come back as a null string, which callers report as
 * NET_ERROR.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {

    AppHttpClient httpClient;

    public HttpApi(AppHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Base that every method path is appended to; set once, when the class loads, from
     * ServerSetting.at.
     */
    public static String url = ServerSetting.at("http://203.0.113.10:8088/api/");

    /**
     * Looks up the shared instance as a named system service on the current context, then on the
     * application context, and throws IllegalStateException when neither returns one, so callers
     * never receive null.
     */
    public static HttpApi getInstance() {
        Context context = AppContext.getContext();
        HttpApi api = (HttpApi) context.getSystemService("com.dallavan.app.httpapi.old");
        if (api == null)
            api = (HttpApi) context.getApplicationContext().getSystemService("com.dallavan.app.httpapi.old");
        if (api == null)
            throw new IllegalStateException("api not available");
        return api;
    }

    /**
     * Gender 2 picks the woman drawable; 1 and any other value, including unknown codes, fall back
     * to the man drawable.
     */
    public static int getDefaultDoctorHeader(int gender) {
        int id = R.drawable.doc_header_man;
        if (gender == 1)
            id = R.drawable.doc_header_man;
        else if (gender == 2)
            id = R.drawable.doc_header_woman;

        return id;
    }

    /**
     * Screens up to 750 pixels wide get "_720x0" and wider ones get "_1280x0"; for example, a
     * 1080-pixel screen gives "_1280x0".
     */
    public static String getImageSuffix() {
        String suffix = "_720x0";
        if (AppApplication.getWidthPixels() <= 750)
            suffix = "_720x0";
        else
            suffix = "_1280x0";
        return suffix;
    }

    /**
     * With no suffix and type 0, the url comes back unchanged, or null when it is empty.
     */
    public static String getUrl(String url) {
        return getImageUrl(url, null, 0);
    }

    public static String getImageUrl(String url, int type) {
        return getImageUrl(url, null, type);
    }

    /**
     * Inserts suffix before the last dot of url; type 4 replaces any suffix passed in with one
     * chosen by screen width. Example: "img/a.jpg" with type 4 on a 720-pixel screen gives
     * "img/a_750x500.jpg".
     */
    public static String getImageUrl(String url, String suffix, int type) {
        // When StringUtil.isEmpty accepts url, the result is null rather than the input, so
        // callers must check for null.
        if (StringUtil.isEmpty(url))
            url = null;
        else {
            switch (type) {
                case 4:
                    if (AppApplication.getWidthPixels() <= 750)
                        suffix = "_750x500";
                    else
                        suffix = "_1200x800";
                    break;
                default:
                    break;
            }
            // Expects a dot in url whenever a suffix applies, because with none lastIndexOf
            // returns -1 and substring throws StringIndexOutOfBoundsException.
            if (!StringUtil.isEmpty(suffix)) {
                url = url.substring(0, url.lastIndexOf(".")) + suffix + url.substring(url.lastIndexOf("."), url.length());
            }
        }
        return url;
    }

    /**
     * Signed form post, with getPair adding the common fields and sign. Any exception is logged
     * and swallowed, so null means the request or the read failed.
     */
    public String post(String method, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            Logger.d(url + method);
            json = httpClient.doHttpPost(url + method, getPair(nameValuePairs));
            Logger.json(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts with a header value, adding only sn from preferences ahead of the caller's pairs;
     * unlike post it does not go through getPair. Returns null on any exception.
     */
    public String postHeader(String method, String header, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> params = new ArrayList<BsoftNameValuePair>();
            params.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(params, nameValuePairs);
            }
            json = httpClient.doHttpPostHeader(url + method, header, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends the recipe and report arrays along with sn and the caller's pairs, returning null on
     * failure like postHeader.
     */
    public String postEhr(String method, String[] recipes, String[] reports, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> params = new ArrayList<BsoftNameValuePair>();
            params.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(params, nameValuePairs);
            }
            json = httpClient.doHttpPostEhr(url + method, recipes, reports, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Passes filePaths and fileNames to doHttpPostFiles together with sn and the caller's pairs,
     * and returns null on any exception.
     */
    public String postFiles(String method, String[] filePaths, String fileNames, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> params = new ArrayList<BsoftNameValuePair>();
            params.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(params, nameValuePairs);
            }
            json = httpClient.doHttpPostFiles(url + method, filePaths, fileNames, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the signed list: five common fields, then each caller pair with a non-empty value,
     * sorted by BsoftNameValuePair's own ordering, and last a sign computed over that sorted list.
     */
    private ArrayList<BsoftNameValuePair> getPair(BsoftNameValuePair... nameValuePairs) {
        ArrayList<BsoftNameValuePair> params = new ArrayList<BsoftNameValuePair>();
        StringBuilder signSb = new StringBuilder();
        String timestamp = System.currentTimeMillis() + "";
        params.add(new BsoftNameValuePair("timestamp", timestamp));
        params.add(new BsoftNameValuePair("utype", "1"));
        // Device, token and sn are read from preferences on each call, so a newly saved token is
        // used by the next request.
        params.add(new BsoftNameValuePair("device", TPreferences.getInstance().getStringData("deviceId")));
        params.add(new BsoftNameValuePair("token", TPreferences.getInstance().getStringData("token")));
        params.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));

        ArrayList<String> loggerArray = new ArrayList<>();
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            for (BsoftNameValuePair nameValuePair : nameValuePairs) {
                // Pairs with empty values are dropped from both the request and the signature, so
                // they never reach the server.
                if (!StringUtil.isEmpty(nameValuePair.getValue())) {
                    params.add(nameValuePair);
                    loggerArray.add("\n" + nameValuePair.getName() + "=" + nameValuePair.getValue());
                }
            }
        }
        loggerArray.add("\n");
        Logger.d(loggerArray);
        // Sorting before signing fixes the order of the hashed values; the sign pair is added
        // afterwards, so it is neither sorted nor part of its own hash.
        Collections.sort(params);
        // 签名：按排序后的参数值拼接取MD5
        for (BsoftNameValuePair pair : params) {
            // Only values are joined, with no names and no separator; values "1" and "23" in that
            // order hash the string "123".
            signSb.append(pair.getValue());
        }
        String sign = MD5.getMD5(signSb.toString());
        params.add(new BsoftNameValuePair("sign", sign));
        return params;
    }

    /**
     * Map-based sign: values are joined in ascending String order of their keys and hashed with
     * MD5, and the keys themselves are left out. Example: {b=2, a=1} hashes "12"; a null value
     * adds the text "null".
     */
    public static String getSign(Map<String, String> map) {
        List<String> tempList = new ArrayList<>(map.keySet());
        //按照参数名称从小到大排列
        Collections.sort(tempList);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < tempList.size(); i++) {
            s.append(map.get(tempList.get(i)));
        }
        return MD5.getMD5(s.toString());
    }

    /**
     * 返回code码
     *
     * @param response
     */
    public int getCode(JSONObject response) {
        // -88 is returned when response is null or its code is missing or not an integer; it
        // matches none of the codes tested in this class.
        int code = -88;
        if (response != null) {
            try {
                code = response.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 判断是否要退出i帐号
     *
     * @param response
     */
    public boolean status(JSONObject response) {
        // Returns true only for code 1. Codes -500 and -501 also broadcast the logout action with
        // a PushInfoVo, -501 setting login to 1, and a missing code reads as 0 and gives false.
        if (response == null) {
            return false;
        } else {
            if (response.optInt("code") == -500) {
                PushInfoVo info = new PushInfoVo();
                info.description = "您的账号在其他设备上登陆,请重新登录!";
                info.title = "提示";
                Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
                logoutIntent.putExtra("pushInfo", info);
                AppContext.getContext().sendBroadcast(logoutIntent);
                return false;
            } else if (response.optInt("code") == -501) {
                PushInfoVo info = new PushInfoVo();
                info.description = "账号验证失败，请重新登录!";
                info.title = "提示";
                info.login = 1;
                Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
                logoutIntent.putExtra("pushInfo", info);
                AppContext.getContext().sendBroadcast(logoutIntent);
                return false;
            } else {
                if (response.optInt("code", -1) == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Fills and returns the caller's result object: NET_ERROR for a null reply, SUCCESS when
     * status accepts the reply, otherwise ERROR with msg or else message, and PARSER_ERROR for
     * text that is not JSON.
     */
    public ResultModel<NullModel> postEhr(ResultModel<NullModel> result, String method, String[] recipes, String[] reports, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            // The inner postEhr catches its own exceptions, so failure reaches this point as null.
            json = postEhr(method, recipes, reports, nameValuePairs);
            if (json == null) {
                result.statue = Statue.NET_ERROR;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.NET_ERROR;
            return result;
        }
        try {
            JSONObject response = new JSONObject(json);
            // status may broadcast a logout at this point, yet the result still reads ERROR, not
            // the DEVICEID_ERROR that doFilter gives.
            if (status(response)) {
                result.statue = Statue.SUCCESS;
            } else {
                result.statue = Statue.ERROR;
                if (!response.isNull("msg")) {
                    result.message = response.getString("msg");
                } else if (!response.isNull("message")) {
                    result.message = response.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.statue = Statue.PARSER_ERROR;
        }
        return result;
    }

    public ResultModel<NullModel> postFiles(ResultModel<NullModel> result, String method, String[] filePaths, String fileNames, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            json = postFiles(method, filePaths, fileNames, nameValuePairs);
            if (json == null) {
                result.statue = Statue.NET_ERROR;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.NET_ERROR;
            return result;
        }
        try {
            JSONObject response = new JSONObject(json);
            if (status(response)) {
                result.statue = Statue.SUCCESS;
            } else {
                result.statue = Statue.ERROR;
                if (!response.isNull("msg")) {
                    result.message = response.getString("msg");
                } else if (!response.isNull("message")) {
                    result.message = response.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.statue = Statue.PARSER_ERROR;
        }
        return result;
    }

    /**
     * Posts to the fixed path "upload/header". Success also needs a non-null data field, whose
     * string form becomes result.data; code 1 without data is reported as ERROR.
     */
    public ResultModel<String> postHeader(String header, BsoftNameValuePair... nameValuePairs) {
        ResultModel<String> result = new ResultModel<String>();
        String json = null;
        try {
            json = postHeader("upload/header", header, nameValuePairs);
            if (json == null) {
                result.statue = Statue.NET_ERROR;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.NET_ERROR;
            return result;
        }
        try {
            JSONObject response = new JSONObject(json);
            if (status(response)) {
                if (!response.isNull("data")) {
                    result.statue = Statue.SUCCESS;
                    result.data = response.getString("data");
                } else {
                    result.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        result.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        result.message = response.getString("message");
                    }
                }
            } else {
                result.statue = Statue.ERROR;
                if (!response.isNull("msg")) {
                    result.message = response.getString("msg");
                } else if (!response.isNull("message")) {
                    result.message = response.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.statue = Statue.PARSER_ERROR;
        }
        return result;
    }

    /**
     * The reply only goes to status, so that -500 and -501 still trigger the logout broadcast;
     * nothing is returned to the caller.
     */
    public void get(String method, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            json = post(method, nameValuePairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            try {
                status(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signed post whose data is mapped onto clazz. doFilter handles -6, -500 and -501 first, and
     * its result replaces the local one; code 1 gives SUCCESS and any other code gives ERROR with
     * the server message.
     */
    public ResultModel parserData(Class clazz, String method, BsoftNameValuePair... nameValuePairs) {
        ResultModel result = new ResultModel();
        String json = null;
        try {
            json = post(method, nameValuePairs);
            if (json == null) {
                result.statue = Statue.NET_ERROR;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.NET_ERROR;
            return result;
        }
        try {
            JSONObject response = new JSONObject(json);
            int code = getCode(response);
            ResultModel fList = doFilter(code, response);
            if (fList != null) {
                result = fList;
            } else {
                if (code == 1) {
                    result.statue = Statue.SUCCESS;
                    if (!response.isNull("data")) {
                        String tempData = response.getString("data");
                        // Only text that starts with "{" is parsed into clazz; anything else, such
                        // as a bare string, a number or an array, is stored as the raw String, so
                        // data is not always a clazz instance.
                        if (tempData.startsWith("{")) {
                            JSONObject jsonObject = new JSONObject(response.getString("data"));
                            /*关键字修改 package*/
                            if (jsonObject.has("package")) {
                                // The value moves to "packagevalue" because package is a reserved
                                // word in Java and no field can have that name, so a target class
                                // reads it through a packagevalue field.
                                jsonObject.put("packagevalue", jsonObject.get("package"));
                                jsonObject.remove("package");
                            }
                            result.data = JSON.parseObject(jsonObject.toString(), clazz);
                        } else {
                            result.data = tempData;
                        }
                    } else {
                        // Code 1 with null data still counts as SUCCESS; only the message marks it
                        // as empty, and data stays null.
                        result.message = "数据为空";
                    }
                } else {
                    result.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        result.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        result.message = response.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            // This also catches fastjson errors, so data whose shape does not fit clazz ends as
            // PARSER_ERROR.
            e.printStackTrace();
            result.statue = Statue.PARSER_ERROR;
        }
        return result;
    }

    /**
     * Same flow as parserData, except that data is always parsed as a JSON array of clazz into
     * result.list.
     */
    public ResultModel parserArray(Class clazz, String method, BsoftNameValuePair... nameValuePairs) {
        ResultModel result = new ResultModel();
        String json = null;
        try {
            json = post(method, nameValuePairs);
            if (json == null) {
                result.statue = Statue.NET_ERROR;
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.NET_ERROR;
            return result;
        }
        try {
            JSONObject response = new JSONObject(json);
            int code = getCode(response);
            ResultModel fList = doFilter(code, response);
            if (fList != null) {
                result = fList;
            } else {
                if (code == 1) {
                    result.statue = Statue.SUCCESS;
                    if (!response.isNull("data")) {
                        result.list = JSON.parseArray(response.getString("data"), clazz);
                    } else {
                        result.message = "数据为空";
                    }
                } else {
                    result.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        result.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        result.message = response.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.statue = Statue.PARSER_ERROR;
        }
        return result;
    }

    /**
     * Returns a ready result for the account codes, or null when code needs no special handling.
     * -6 becomes FORBID with the server message; -500 and -501 broadcast the logout action, -501
     * setting login to 1, and both become DEVICEID_ERROR.
     */
    private ResultModel doFilter(int code, JSONObject response) {
        ResultModel result;
        if (code == -6) {//禁止登陆（账号失效）
            result = new ResultModel();
            result.statue = Statue.FORBID;
            if (!response.isNull("msg")) {
                try {
                    result.message = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!response.isNull("message")) {
                try {
                    result.message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (code == -500) {//账号在其他设备登陆，发送退出登录广播
            PushInfoVo info = new PushInfoVo();
            info.description = "您的账号在其他设备上登录,请重新登录!";
            info.title = "提示";
            Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
            logoutIntent.putExtra("pushInfo", info);
            AppContext.getContext().sendBroadcast(logoutIntent);
            result = new ResultModel();
            result.statue = Statue.DEVICEID_ERROR;
        } else if (code == -501) {//账号验证失败，请重新登录
            PushInfoVo info = new PushInfoVo();
            info.description = "账号验证失败，请重新登录!";
            info.title = "提示";
            info.login = 1;
            Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
            logoutIntent.putExtra("pushInfo", info);
            AppContext.getContext().sendBroadcast(logoutIntent);
            result = new ResultModel();
            result.statue = Statue.DEVICEID_ERROR;
        } else {
            result = null;
        }
        return result;
    }
}

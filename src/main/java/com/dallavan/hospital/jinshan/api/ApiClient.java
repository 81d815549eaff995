/*
 * Wraps an AppHttpClient to call the server API under baseUrl and turns its JSON replies into
 * ResultModel values. Form calls go through postForm, which adds signed parameters in
 * buildSignedParams; JSON, header and file uploads skip that signature, and the header and file
 * paths add only the stored sn. The ForObject, ForList and status methods parse the reply and read
 * its code, and handleSpecialCode (-6, -500, -501) or checkResult (-500, -501) reacts to special
 * codes first. Otherwise code 1 becomes SUCCESS and the rest become ERROR with the server's msg or
 * message. Codes -500 and -501 also broadcast the logout action carrying a PushInfoVo.
 */
package com.dallavan.hospital.jinshan.api;

import com.dallavan.hospital.jinshan.R;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.AppHttpClient;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端接口调用类
 */
public class ApiClient {
    /**
     * Prefix joined to each path by plain string concatenation, so a path "user/info" is sent to
     * baseUrl followed directly by "user/info"; it is public, static and not final, so reassigning
     * it redirects every later call.
     */
    public static String baseUrl = ServerSetting.at("https://app-server.example:8445/api/");
    /**
     * Transport used by every post method; it is set once in the constructor and nothing here
     * replaces it.
     */
    AppHttpClient httpClient;

    public ApiClient(AppHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * 从Android Context获取全局唯一的ApiClient实例
     *
     * @return api client实例
     */
    public static ApiClient getInstance() {
        // Looks the client up under a custom service name, first on the current context and then
        // on its application context; Android returns null for names it does not know, so a result
        // needs a context that answers this name, and if neither does the call throws
        // IllegalStateException instead of returning null.
        Context context = AppContext.getContext();
        ApiClient rst = (ApiClient) context.getSystemService("com.dallavan.app.httpapi");
        if (rst == null)
            rst = (ApiClient) context.getApplicationContext().getSystemService("com.dallavan.app.httpapi");
        if (rst == null)
            throw new IllegalStateException("api not available");
        return rst;
    }

    /**
     * 对返回的结果做识别处理，以决定是否通知用户重新登录
     *
     * @param ret 接口返回的JSON
     * @return code为1时返回true
     */
    public boolean checkResult(JSONObject ret) {
        // A null ret gives false. The two logout codes are tested before the success check and
        // return false right after broadcasting, so callers just see a failed result; the -501
        // notice also sets login to 1, which the -500 notice leaves unset.
        boolean result = false;
        if (ret != null) {
            if (ret.optInt("code") == -500) {
                PushInfoVo pushInfoVo = new PushInfoVo();
                pushInfoVo.description = "您的账号在其他设备上登陆,请重新登录!";
                pushInfoVo.title = "提示";
                Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
                intent.putExtra("pushInfo", pushInfoVo);
                AppContext.getContext().sendBroadcast(intent);
                return false;
            } else if (ret.optInt("code") == -501) {
                PushInfoVo pushInfoVo = new PushInfoVo();
                pushInfoVo.description = "账号验证失败，请重新登录!";
                pushInfoVo.title = "提示";
                pushInfoVo.login = 1;
                Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
                intent.putExtra("pushInfo", pushInfoVo);
                AppContext.getContext().sendBroadcast(intent);
                return false;
            }
            // The default -1 makes a reply with no code a failure, and only exactly 1 succeeds,
            // e.g. {"code":0} gives false.
            result = (ret.optInt("code", -1) == 1);
        }
        return result;
    }


    /**
     * 获取调整图片尺寸的url
     *
     * @param url 原始图片路径
     * @return 调整后尺寸的图片地址
     */
    public static String resizeImageUrl(String url) {
        // With no size and type 0 nothing is inserted, so the url comes back unchanged, or null
        // when it is empty.
        return resizeImageUrl(url, null, 0);
    }

    /**
     * 获取调整图片尺寸的url
     *
     * @param url             原始图片路径
     * @param addImageUrlType 图片类型
     * @return 调整后尺寸的图片地址
     */
    public static String resizeImageUrl(String url, int addImageUrlType) {
        return resizeImageUrl(url, null, addImageUrlType);
    }

    /**
     * 获取调整图片尺寸的url
     *
     * @param url 原始url
     * @return 调整后的url
     */
    public static String resizeImageUrl(String url, String fixedSize, int addImageUrlType) {
        // An empty url gives null before any sizing is tried; type 4 overrides any fixedSize the
        // caller passed.
        if (StringUtil.isEmpty(url)) return null;
        // 类型4按屏幕宽度选择尺寸
        if (addImageUrlType == 4) {
            // e.g. a 720-pixel-wide screen picks _750x500, a 1080-pixel one _1200x800.
            if (BaseApplication.getWidthPixels() <= 750) {
                fixedSize = "_750x500";
            } else {
                fixedSize = "_1200x800";
            }
        }
        if (StringUtil.isEmpty(fixedSize)) return url;
        // Inserts the suffix just before the last dot, so dir.v2/pic.jpg with _750x500 becomes
        // dir.v2/pic_750x500.jpg; the url must contain a dot here, since lastIndexOf returns -1
        // without one and substring then throws.
        return url.substring(0, url.lastIndexOf(".")) + fixedSize + url.substring(url.lastIndexOf("."), url.length());

    }

    /**
     * 把接口调用必须的参数添加进去，并计算签名
     */
    private ArrayList<BsoftNameValuePair> buildSignedParams(BsoftNameValuePair... params) {
        // The five fixed pairs (timestamp, utype, device, token, sn) go in even when a stored
        // value is empty, while caller pairs are kept only with a non-empty value, e.g.
        // ("name","") is dropped and ("id","7") is kept and logged.
        ArrayList<BsoftNameValuePair> allParams = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // time-stamp
        String timestamp = System.currentTimeMillis() + "";
        // Current epoch milliseconds as text; it is among the signed values, so each call produces
        // a different sign.
        allParams.add(new BsoftNameValuePair("timestamp", timestamp));
        allParams.add(new BsoftNameValuePair("utype", "1"));
        allParams.add(new BsoftNameValuePair("device", TPreferences.getInstance().getStringData("deviceId")));
        allParams.add(new BsoftNameValuePair("token", TPreferences.getInstance().getStringData("token")));
        allParams.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
        List<String> printParam = new ArrayList<>();

        if (params != null && params.length > 0) {
            for (BsoftNameValuePair param : params) {
                //只包含值不为空的参数
                if (!StringUtil.isEmpty(param.getValue())) {
                    allParams.add(param);
                    printParam.add("\n" + param.getName() + "=" + param.getValue());
                }
            }
        }

        printParam.add("\n");
        // Logs only the caller's kept pairs, not the fixed pairs or the sign.
        com.orhanobut.logger.Logger.d(printParam);
        // sign
        Collections.sort(allParams);
        // The concatenation order follows BsoftNameValuePair's own ordering; only values are
        // joined, with no names or separators, and the MD5 of that text is appended after the
        // loop, so sign itself is never part of what is signed.
        for (BsoftNameValuePair param : allParams) {
            sb.append(param.getValue());
        }
        String sign = MD5.getMD5(sb.toString());
        allParams.add(new BsoftNameValuePair("sign", sign));
        return allParams;
    }

    /**
     * 调用接口
     *
     * @return 返回的文本，出错时为null
     */
    public String postForm(String path, BsoftNameValuePair... params) {
        // Any exception from signing or the HTTP call is caught and turned into null, so callers
        // can only detect failure by a null return; the full URL and the reply are logged along
        // the way.
        try {
            com.orhanobut.logger.Logger.d((Object) (baseUrl + path));
            final String responseText = httpClient.doHttpPost(baseUrl + path,
                    buildSignedParams(params));
            com.orhanobut.logger.Logger.json(responseText);
            return responseText;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 调用头像上传接口
     */
    public ResultModel<String> uploadHeader(String path, BsoftNameValuePair... params) {
        // Sends through postWithHeader with method upload/header and the path argument as the file
        // name; postWithHeader catches its own exceptions and returns null, and a null reply skips
        // all parsing, so the model then comes back in whatever state ResultModel starts with.
        ResultModel<String> resultModel = new ResultModel<>();
        String responseText;
        try {
            responseText = postWithHeader("upload/header", path, params);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = Statue.NET_ERROR;
            return resultModel;
        }
        if (responseText != null) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseText);
                // checkResult has already broadcast logout for -500 and -501, so those replies
                // land in the ERROR branch; only code 1 with a non-null data field gives SUCCESS,
                // and data is kept as its raw string.
                if (checkResult(response)) {
                    if (!response.isNull("data")) {
                        resultModel.statue = Statue.SUCCESS;
                        resultModel.data = response.getString("data");

                    } else {
                        resultModel.statue = Statue.ERROR;
                        if (!response.isNull("msg")) {
                            resultModel.message = response.getString("msg");
                        } else if (!response.isNull("message")) {
                            resultModel.message = response.getString("message");
                        }
                    }

                } else {
                    resultModel.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        resultModel.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        resultModel.message = response.getString("message");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultModel.statue = Statue.PARSER_ERROR;
            }
        }
        return resultModel;
    }


    /**
     * 调用JSON格式接口
     *
     * @return 返回的文本，出错时为null
     */
    public String postJson(String path, String json) {
        // Same shape as postForm, but the json string is posted as the body unchanged: no
        // timestamp, token, sn or sign is added.
        try {
            com.orhanobut.logger.Logger.d((Object) (baseUrl + path));
            final String responseText = httpClient.doHttpPostJson(baseUrl + path, json);
            com.orhanobut.logger.Logger.json(responseText);
            return responseText;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String postWithHeader(String method, String fileName, BsoftNameValuePair... params) {
        try {
            // Only the stored sn is placed before the caller's pairs; nothing is filtered or
            // signed, so empty values are sent as given.
            ArrayList<BsoftNameValuePair> paramsList = new ArrayList<>();
            paramsList.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (params != null && params.length > 0) {
                Collections.addAll(paramsList, params);
            }
            return httpClient.doHttpPostHeader(baseUrl + method, fileName, paramsList);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String postFiles(String path, String[] fileNames, String key, BsoftNameValuePair... params) {
        try {
            // As in postWithHeader, sn comes first and the caller's pairs follow unfiltered and
            // unsigned.
            ArrayList<BsoftNameValuePair> paramsList = new ArrayList<>();
            paramsList.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (params != null && params.length > 0) {
                Collections.addAll(paramsList, params);
            }
            return httpClient.doHttpPostFiles(baseUrl + path, fileNames, key, paramsList);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 调用接口，并返回后台传回的对象
     */
    public ResultModel postForObject(Class clazz, String path, BsoftNameValuePair... params) {
        // postForm swallows its own errors, so a failed call shows up as a null reply, which skips
        // parsing and returns this fresh model as created.
        ResultModel resultModel = new ResultModel<>();
        String responseText;
        try {
            responseText = postForm(path, params);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = Statue.NET_ERROR;
            return resultModel;
        }
        if (responseText != null) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseText);
                //解析网络返回码
                int code = getResultCode(response);
                //解析特殊网络返回码   -6   -500   -501
                ResultModel handleResultModel = handleSpecialCode(code, response);
                // A non-null model from handleSpecialCode replaces resultModel entirely, so codes
                // -6, -500 and -501 never reach the branches below; a missing code arrives from
                // getResultCode as -88 and falls through to ERROR.
                if (handleResultModel != null) {
                    return handleResultModel;
                }else if (code == 1) {
                    resultModel.statue = Statue.SUCCESS;
                    if (!response.isNull("data")) {
                        String dataString = response.getString("data");
                        // Only object text is mapped to clazz; anything else, such as plain text
                        // or array text, is stored raw as data. package is a Java keyword, so no
                        // field of clazz can carry that name; the key is renamed first, e.g.
                        // {"package":"x","id":1} is mapped as {"id":1,"packagevalue":"x"}.
                        if (dataString.startsWith("{")) {
                            JSONObject dataObj = new JSONObject(response.getString("data"));
                            if (dataObj.has("package")) {
                                dataObj.put("packagevalue", dataObj.get("package"));
                                dataObj.remove("package");
                            }
                            resultModel.data = JSON.parseObject(dataObj.toString(), clazz);
                            // The server message is copied only in this object branch; raw data
                            // text leaves message as the model had it.
                            if (!response.isNull("msg")) {
                                resultModel.message = response.getString("msg");
                            } else if (!response.isNull("message")) {
                                resultModel.message = response.getString("message");
                            }
                        } else {
                            resultModel.data = dataString;
                        }
                    } else {
                        // Code 1 without data still counts as SUCCESS, with a fixed empty-data
                        // message and no data.
                        resultModel.message = "数据为空";
                    }
                } else {
                    resultModel.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        resultModel.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        resultModel.message = response.getString("message");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultModel.statue = Statue.PARSER_ERROR;
            }
        }
        return resultModel;
    }

    public int getResultCode(JSONObject jsonObject) {
        // -88 is returned when the object is null or code cannot be read as an int; it matches
        // neither a special code nor 1, so callers treat it as a plain ERROR.
        int code = -88;
        if (jsonObject != null) {
            try {
                code = jsonObject.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Fills and returns the model the caller passes in rather than a new one. Status comes from
     * checkResult, so -500 and -501 broadcast logout but end as ERROR here, not DEVICEID_ERROR; -6
     * is an ordinary ERROR, and any data field is ignored.
     */
    public ResultModel<NullModel> postFilesForStatus(ResultModel<NullModel> resultModel, String path, String[] fileNames, String type, BsoftNameValuePair... params) {
        String responseText;
        try {
            responseText = postFiles(path, fileNames, type, params);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = Statue.NET_ERROR;
            return resultModel;
        }
        if (responseText != null) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseText);
                if (checkResult(response)) {
                    resultModel.statue = Statue.SUCCESS;
                } else {
                    resultModel.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        resultModel.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        resultModel.message = response.getString("message");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultModel.statue = Statue.PARSER_ERROR;
            }
        }
        return resultModel;
    }

    /**
     * Parses exactly as postForObject does, including the package rename and the special codes;
     * only the request differs, since postJson sends it without the signed parameters.
     */
    public ResultModel postJsonForObject(Class clazz, String path, String json) {
        ResultModel resultModel = new ResultModel<>();
        String responseText;
        try {
            responseText = postJson(path, json);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = Statue.NET_ERROR;
            return resultModel;
        }
        if (responseText != null) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseText);
                //解析网络返回码
                int code = getResultCode(response);
                //解析特殊网络返回码   -6   -500   -501
                ResultModel handleResultModel = handleSpecialCode(code, response);
                if (handleResultModel != null) {
                    return handleResultModel;
                } else if (code == 1) {
                    resultModel.statue = Statue.SUCCESS;
                    if (!response.isNull("data")) {
                        String dataString = response.getString("data");
                        if (dataString.startsWith("{")) {
                            JSONObject dataObj = new JSONObject(response.getString("data"));
                            if (dataObj.has("package")) {
                                dataObj.put("packagevalue", dataObj.get("package"));
                                dataObj.remove("package");
                            }
                            resultModel.data = JSON.parseObject(dataObj.toString(), clazz);
                            if (!response.isNull("msg")) {
                                resultModel.message = response.getString("msg");
                            } else if (!response.isNull("message")) {
                                resultModel.message = response.getString("message");
                            }
                        } else {
                            resultModel.data = dataString;
                        }
                    } else {
                        resultModel.message = "数据为空";
                    }
                } else {
                    resultModel.statue = Statue.ERROR;
                    if (!response.isNull("msg")) {
                        resultModel.message = response.getString("msg");
                    } else if (!response.isNull("message")) {
                        resultModel.message = response.getString("message");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultModel.statue = Statue.PARSER_ERROR;
            }
        }
        return resultModel;
    }

    /**
     * 调用接口，并返回后台传回的对象列表
     */
    public ResultModel postForList(Class clazz, String path, BsoftNameValuePair... params) {
        // A null reply returns this model unparsed, and special codes return handleSpecialCode's
        // model in its place.
        ResultModel resultModel = new ResultModel<>();
        String responseText;
        try {
            responseText = postForm(path, params);
        } catch (Exception e) {
            e.printStackTrace();
            resultModel.statue = Statue.NET_ERROR;
            return resultModel;
        }
        if (responseText != null) {
            JSONObject response = null;
            try {
                response = new JSONObject(responseText);
                //解析网络返回码
                int code = getResultCode(response);
                //解析特殊网络返回码   -6   -500   -501
                ResultModel handleResultModel = handleSpecialCode(code, response);
                if (handleResultModel != null) {
                    return handleResultModel;
                }else  if (code == 1) {
                    resultModel.statue = Statue.SUCCESS;
                    if (!response.isNull("data")) {
                        // fastjson parses the data text as an array of clazz; text it cannot read
                        // that way ends as PARSER_ERROR through the catch below.
                        resultModel.list = JSON.parseArray(response.getString("data"), clazz);
                    } else {
                        resultModel.message = "数据为空";
                    }
                    // Two extra fields come along on success: schService is copied as text into
                    // otherData and canCancel into hasnextpage, each skipped when absent or null.
                    if (!response.isNull("schService")) {
                        resultModel.otherData = response.getString("schService");
                    }
                    if (!response.isNull("canCancel")) {
                        resultModel.hasnextpage = response.getBoolean("canCancel");
                    }
                } else {
                    resultModel.statue = Statue.ERROR;
                }
                // Runs for success and error alike and after the empty-data message, so a server
                // msg, preferred over message, replaces it; e.g. code 1 with no data but msg "ok"
                // ends with message "ok".
                if (!response.isNull("msg")) {
                    resultModel.message = response.getString("msg");
                } else if (!response.isNull("message")) {
                    resultModel.message = response.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultModel.statue = Statue.PARSER_ERROR;
            }
        }
        return resultModel;
    }

    /**
     * Returns a new model for the three special codes and null for any other, which tells the
     * caller to continue its own parsing. -6 becomes FORBID with the server's text; -500 and -501
     * broadcast the logout action with a PushInfoVo and become DEVICEID_ERROR with no message, and
     * -501 also sets login to 1.
     */
    private ResultModel handleSpecialCode(int code, JSONObject response) {
        if(code == -6){
            ResultModel rstModel = new ResultModel();
            rstModel.statue = Statue.FORBID;
            if (!response.isNull("msg")) {
                try {
                    // A failed read is only logged and leaves message unset; the FORBID model is
                    // still returned.
                    rstModel.message = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!response.isNull("message")) {
                try {
                    rstModel.message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return rstModel;
        }else if (code == -500) {
            PushInfoVo pushInfoVo = new PushInfoVo();
            pushInfoVo.description = "您的账号在其他设备上登录,请重新登录!";
            pushInfoVo.title = "提示";
            Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
            intent.putExtra("pushInfo", pushInfoVo);
            AppContext.getContext().sendBroadcast(intent);
            ResultModel rstModel = new ResultModel();
            rstModel.statue = Statue.DEVICEID_ERROR;
            return rstModel;
        } else if (code == -501) {
            PushInfoVo pushInfoVo = new PushInfoVo();
            pushInfoVo.description = "账号验证失败，请重新登录!";
            pushInfoVo.title = "提示";
            pushInfoVo.login = 1;
            Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
            intent.putExtra("pushInfo", pushInfoVo);
            AppContext.getContext().sendBroadcast(intent);
            ResultModel rstModel = new ResultModel();
            rstModel.statue = Statue.DEVICEID_ERROR;
            return rstModel;
        }
        return null;
    }

    /**
     * 2 maps to the warning icon; 1 and every other value, unknown ones included, map to the
     * normal icon.
     */
    public static int getStatusIcon(int statue) {
        if (statue == 1) {
            return R.drawable.ic_status_normal;
        }
        if (statue == 2) {
            return R.drawable.ic_status_warn;
        }
        return R.drawable.ic_status_normal;
    }
}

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

    public static String url = ServerSetting.at("http://203.0.113.10:8088/api/");

    public static HttpApi getInstance() {
        Context localContext = AppContext.getContext();
        HttpApi api = (HttpApi) localContext.getSystemService("com.dallavan.app.httpapi.old");
        if (api == null)
            api = (HttpApi) localContext.getApplicationContext().getSystemService("com.dallavan.app.httpapi.old");
        if (api == null)
            throw new IllegalStateException("api not available");
        return api;
    }

    public static int getDefaultDoctorHeader(int gender) {
        int id = R.drawable.doc_header_man;
        if (gender == 1)
            id = R.drawable.doc_header_man;
        else if (gender == 2)
            id = R.drawable.doc_header_woman;

        return id;
    }

    public static String getImageSuffix() {
        String suffix = "_720x0";
        if (AppApplication.getWidthPixels() <= 750)
            suffix = "_720x0";
        else
            suffix = "_1280x0";
        return suffix;
    }

    public static String getUrl(String url) {
        return getImageUrl(url, null, 0);
    }

    public static String getImageUrl(String url, int type) {
        return getImageUrl(url, null, type);
    }

    public static String getImageUrl(String url, String suffix, int type) {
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
            if (!StringUtil.isEmpty(suffix)) {
                url = url.substring(0, url.lastIndexOf(".")) + suffix + url.substring(url.lastIndexOf("."), url.length());
            }
        }
        return url;
    }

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

    public String postHeader(String method, String header, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
            pa.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(pa, nameValuePairs);
            }
            json = httpClient.doHttpPostHeader(url + method, header, pa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String postEhr(String method, String[] recipes, String[] reports, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
            pa.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(pa, nameValuePairs);
            }
            json = httpClient.doHttpPostEhr(url + method, recipes, reports, pa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String postFiles(String method, String[] filePaths, String fileNames, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
            pa.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));
            if (nameValuePairs != null && nameValuePairs.length > 0) {
                Collections.addAll(pa, nameValuePairs);
            }
            json = httpClient.doHttpPostFiles(url + method, filePaths, fileNames, pa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private ArrayList<BsoftNameValuePair> getPair(BsoftNameValuePair... nameValuePairs) {
        ArrayList<BsoftNameValuePair> pa = new ArrayList<BsoftNameValuePair>();
        StringBuilder signSb = new StringBuilder();
        String timestamp = System.currentTimeMillis() + "";
        pa.add(new BsoftNameValuePair("timestamp", timestamp));
        pa.add(new BsoftNameValuePair("utype", "1"));
        pa.add(new BsoftNameValuePair("device", TPreferences.getInstance().getStringData("deviceId")));
        pa.add(new BsoftNameValuePair("token", TPreferences.getInstance().getStringData("token")));
        pa.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));

        ArrayList<String> loggerArray = new ArrayList<>();
        if (nameValuePairs != null && nameValuePairs.length > 0) {
            for (BsoftNameValuePair nameValuePair : nameValuePairs) {
                if (!StringUtil.isEmpty(nameValuePair.getValue())) {
                    pa.add(nameValuePair);
                    loggerArray.add("\n" + nameValuePair.getName() + "=" + nameValuePair.getValue());
                }
            }
        }
        loggerArray.add("\n");
        Logger.d(loggerArray);
        Collections.sort(pa);
        // 签名：按排序后的参数值拼接取MD5
        for (BsoftNameValuePair dallavanNameValuePair : pa) {
            signSb.append(dallavanNameValuePair.getValue());
        }
        String sign = MD5.getMD5(signSb.toString());
        pa.add(new BsoftNameValuePair("sign", sign));
        return pa;
    }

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
     * @param ob
     */
    public int getCode(JSONObject ob) {
        int code = -88;
        if (ob != null) {
            try {
                code = ob.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 判断是否要退出i帐号
     *
     * @param ob
     */
    public boolean status(JSONObject ob) {
        if (ob == null) {
            return false;
        } else {
            if (ob.optInt("code") == -500) {
                PushInfoVo info = new PushInfoVo();
                info.description = "您的账号在其他设备上登陆,请重新登录!";
                info.title = "提示";
                Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
                logoutIntent.putExtra("pushInfo", info);
                AppContext.getContext().sendBroadcast(logoutIntent);
                return false;
            } else if (ob.optInt("code") == -501) {
                PushInfoVo info = new PushInfoVo();
                info.description = "账号验证失败，请重新登录!";
                info.title = "提示";
                info.login = 1;
                Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
                logoutIntent.putExtra("pushInfo", info);
                AppContext.getContext().sendBroadcast(logoutIntent);
                return false;
            } else {
                if (ob.optInt("code", -1) == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public ResultModel<NullModel> postEhr(ResultModel<NullModel> mList, String _method, String[] recipes, String[] reports, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            json = postEhr(_method, recipes, reports, nameValuePairs);
            if (json == null) {
                mList.statue = Statue.NET_ERROR;
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.NET_ERROR;
            return mList;
        }
        try {
            JSONObject ob = new JSONObject(json);
            if (status(ob)) {
                mList.statue = Statue.SUCCESS;
            } else {
                mList.statue = Statue.ERROR;
                if (!ob.isNull("msg")) {
                    mList.message = ob.getString("msg");
                } else if (!ob.isNull("message")) {
                    mList.message = ob.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mList.statue = Statue.PARSER_ERROR;
        }
        return mList;
    }

    public ResultModel<NullModel> postFiles(ResultModel<NullModel> mList, String _method, String[] filePaths, String fileNames, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            json = postFiles(_method, filePaths, fileNames, nameValuePairs);
            if (json == null) {
                mList.statue = Statue.NET_ERROR;
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.NET_ERROR;
            return mList;
        }
        try {
            JSONObject ob = new JSONObject(json);
            if (status(ob)) {
                mList.statue = Statue.SUCCESS;
            } else {
                mList.statue = Statue.ERROR;
                if (!ob.isNull("msg")) {
                    mList.message = ob.getString("msg");
                } else if (!ob.isNull("message")) {
                    mList.message = ob.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mList.statue = Statue.PARSER_ERROR;
        }
        return mList;
    }

    public ResultModel<String> postHeader(String header, BsoftNameValuePair... nameValuePairs) {
        ResultModel<String> mList = new ResultModel<String>();
        String json = null;
        try {
            json = postHeader("upload/header", header, nameValuePairs);
            if (json == null) {
                mList.statue = Statue.NET_ERROR;
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.NET_ERROR;
            return mList;
        }
        try {
            JSONObject ob = new JSONObject(json);
            if (status(ob)) {
                if (!ob.isNull("data")) {
                    mList.statue = Statue.SUCCESS;
                    mList.data = ob.getString("data");
                } else {
                    mList.statue = Statue.ERROR;
                    if (!ob.isNull("msg")) {
                        mList.message = ob.getString("msg");
                    } else if (!ob.isNull("message")) {
                        mList.message = ob.getString("message");
                    }
                }
            } else {
                mList.statue = Statue.ERROR;
                if (!ob.isNull("msg")) {
                    mList.message = ob.getString("msg");
                } else if (!ob.isNull("message")) {
                    mList.message = ob.getString("message");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mList.statue = Statue.PARSER_ERROR;
        }
        return mList;
    }

    public void get(String _method, BsoftNameValuePair... nameValuePairs) {
        String json = null;
        try {
            json = post(_method, nameValuePairs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) {
            try {
                JSONObject ob = new JSONObject(json);
                status(ob);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ResultModel parserData(Class clazz, String _method, BsoftNameValuePair... nameValuePairs) {
        ResultModel mList = new ResultModel();
        String json = null;
        try {
            json = post(_method, nameValuePairs);
            if (json == null) {
                mList.statue = Statue.NET_ERROR;
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.NET_ERROR;
            return mList;
        }
        try {
            JSONObject ob = new JSONObject(json);
            int code = getCode(ob);
            ResultModel fList = doFilter(code, ob);
            if (fList != null) {
                mList = fList;
            } else {
                if (code == 1) {
                    mList.statue = Statue.SUCCESS;
                    if (!ob.isNull("data")) {
                        String tempData = ob.getString("data");
                        if (tempData.startsWith("{")) {
                            JSONObject jsonObject = new JSONObject(ob.getString("data"));
                            /*关键字修改 package*/
                            if (jsonObject.has("package")) {
                                jsonObject.put("packagevalue", jsonObject.get("package"));
                                jsonObject.remove("package");
                            }
                            mList.data = JSON.parseObject(jsonObject.toString(), clazz);
                        } else {
                            mList.data = tempData;
                        }
                    } else {
                        mList.message = "数据为空";
                    }
                } else {
                    mList.statue = Statue.ERROR;
                    if (!ob.isNull("msg")) {
                        mList.message = ob.getString("msg");
                    } else if (!ob.isNull("message")) {
                        mList.message = ob.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.PARSER_ERROR;
        }
        return mList;
    }

    public ResultModel parserArray(Class clazz, String _method, BsoftNameValuePair... nameValuePairs) {
        ResultModel mList = new ResultModel();
        String json = null;
        try {
            json = post(_method, nameValuePairs);
            if (json == null) {
                mList.statue = Statue.NET_ERROR;
                return mList;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.NET_ERROR;
            return mList;
        }
        try {
            JSONObject ob = new JSONObject(json);
            int code = getCode(ob);
            ResultModel fList = doFilter(code, ob);
            if (fList != null) {
                mList = fList;
            } else {
                if (code == 1) {
                    mList.statue = Statue.SUCCESS;
                    if (!ob.isNull("data")) {
                        mList.list = JSON.parseArray(ob.getString("data"), clazz);
                    } else {
                        mList.message = "数据为空";
                    }
                } else {
                    mList.statue = Statue.ERROR;
                    if (!ob.isNull("msg")) {
                        mList.message = ob.getString("msg");
                    } else if (!ob.isNull("message")) {
                        mList.message = ob.getString("message");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mList.statue = Statue.PARSER_ERROR;
        }
        return mList;
    }

    private ResultModel doFilter(int code, JSONObject ob) {
        ResultModel mList;
        if (code == -6) {//禁止登陆（账号失效）
            mList = new ResultModel();
            mList.statue = Statue.FORBID;
            if (!ob.isNull("msg")) {
                try {
                    mList.message = ob.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!ob.isNull("message")) {
                try {
                    mList.message = ob.getString("message");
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
            mList = new ResultModel();
            mList.statue = Statue.DEVICEID_ERROR;
        } else if (code == -501) {//账号验证失败，请重新登录
            PushInfoVo info = new PushInfoVo();
            info.description = "账号验证失败，请重新登录!";
            info.title = "提示";
            info.login = 1;
            Intent logoutIntent = new Intent("com.dallavan.hospital.logout.action");
            logoutIntent.putExtra("pushInfo", info);
            AppContext.getContext().sendBroadcast(logoutIntent);
            mList = new ResultModel();
            mList.statue = Statue.DEVICEID_ERROR;
        } else {
            mList = null;
        }
        return mList;
    }
}

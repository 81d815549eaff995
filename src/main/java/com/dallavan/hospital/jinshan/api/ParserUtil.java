/*
 * Turns a server JSON reply into an ApiResult. It reads the integer "code" and first lets
 * handleResultCode catch the special codes -6, -500 and -501. On code 1 it fills list or data
 * according to TYPE; on any other code it copies the error message. parserData runs the same parse
 * and copies the result into a ResultModel. The class is a stateless singleton, and the two
 * session-failure codes also broadcast a logout intent.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.AppContext;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.util.LogUtil;

public class ParserUtil {

    public enum TYPE {
        LIST,   //获取列表基本方式
        OBJECT,//获取具体对象
        BASE   //获取data原值，稍后自行解析
    }

    /**
     * The holder class is initialized on the first call, and the JVM makes that initialization
     * thread-safe.
     */
    public static ParserUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ParserUtil INSTANCE = new ParserUtil();
    }

    private ParserUtil() {
    }


    /**
     * 将返回的json结果集解析
     *
     * @param text json串
     * @param clazz 转换对象的类型
     * @param type JSONArray对应 LIST,JSONObject  对应 OBJECT, 其他 BASE
     * @return ApiResult对象
     *      ApiResult里面的参数：
     *          data: clazz对象 或 data字段原值
     *          list: clazz的列表
     *          code:
     *              1 为正确
     *              2 为json解析异常
     *              3 为返回的code不是1的时候
     *              -6 与 4 见 handleResultCode
     *          msg: 错误信息
     */
    @SuppressWarnings("rawtypes")
    public ApiResult parseResponse(String text, Class clazz, TYPE type) {
        LogUtil.logObject(text);
        LogUtil.logString(text);
        ApiResult apiResult = new ApiResult();
        // Null text returns the new ApiResult with none of its fields set here.
        if (null != text) {
            try {
                // Malformed text, or a mismatch between data and clazz, throws and ends in the
                // catch as PARSER_ERROR.
                JSONObject json = JSON.parseObject(text);
                int code = getCode(json);
                // Checked before the success test so special codes short-circuit. For example,
                // code -501 broadcasts a logout and returns DEVICEID_ERROR.
                ApiResult errorResult = handleResultCode(code, json);
                if (null != errorResult)
                    return errorResult;

                //1为成功
                if (code == 1) {
                    apiResult.code = Statue.SUCCESS;
                    if (json.containsKey("data")) {
                        switch (type) {
                            case LIST:
                                // LIST expects data to be a JSON array, with each element mapped
                                // to clazz.
                                apiResult.list = JSON.parseArray(json.getString("data"), clazz);
                                break;
                            case OBJECT:
                                apiResult.data = JSON.parseObject(json.getString("data"), clazz);
                                break;
                            case BASE:
                                // BASE keeps the value fastjson parsed for "data" as is, for the
                                // caller to interpret.
                                apiResult.data = json.get("data");
                                break;
                        }
                    } else {
                        // An empty msg falls through to "message". For example,
                        // {"code":1,"msg":""} with no "message" key gets the fixed "数据为空" text.
                        if (json.containsKey("msg") && !json.getString("msg").isEmpty()) {
                            apiResult.msg = json.getString("msg");
                        } else if (json.containsKey("message") && !json.getString("message").isEmpty()) {
                            apiResult.msg = json.getString("message");
                        } else {
                            apiResult.msg = "数据为空";
                        }
                    }
                } else {
                    // Every code other than 1 that was not intercepted lands here, including the
                    // -88 that marks a missing code. Unlike the success branch, an empty msg is
                    // kept.
                    apiResult.code = Statue.ERROR;
                    if (json.containsKey("msg")) {
                        apiResult.msg = json.getString("msg");
                    } else if (json.containsKey("message")) {
                        apiResult.msg = json.getString("message");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                apiResult.code = Statue.PARSER_ERROR;
            }
        }
        return apiResult;
    }

    /**
     * 同parseResponse，结果放进ResultModel：statue 取 code（与Statue的取值一致），message 取 msg，
     * data、list 原样带过去
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public ResultModel parserData(String text, Class clazz, TYPE type) {
        ApiResult apiResult = parseResponse(text, clazz, type);
        ResultModel resultModel = new ResultModel();
        // The statue field takes the Statue value chosen in parseResponse.
        resultModel.statue = apiResult.code;
        resultModel.message = apiResult.msg;
        resultModel.data = apiResult.data;
        resultModel.list = apiResult.list;
        return resultModel;
    }

    private int getCode(JSONObject jsonObject) {
        if (null != jsonObject && jsonObject.containsKey("code")) {
            return jsonObject.getIntValue("code");
        }
        // -88 is neither 1 nor an intercepted code, so a reply without "code" ends as ERROR.
        return -88;
    }

    /**
     * 如果找到对应的ERROR则返回ApiResult,否则返回null
     */
    private ApiResult handleResultCode(int code, JSONObject jsonObject) {
        if (code == -6) {
            ApiResult failApiResult = new ApiResult();
            // FORBID takes its message only from the "msg" key, never from "message".
            failApiResult.code = Statue.FORBID;
            if (jsonObject.containsKey("msg"))
                failApiResult.msg = jsonObject.getString("msg");
            return failApiResult;
        } else if (code == -500) {
            PushInfoVo pushInfoVo = new PushInfoVo();
            pushInfoVo.description = "您的账号在其他设备上登陆,请重新登录!";
            pushInfoVo.title = "提示";
            // The notice travels as the "pushInfo" extra of the logout broadcast. The returned
            // result carries no message.
            Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
            intent.putExtra("pushInfo", pushInfoVo);
            AppContext.getContext().sendBroadcast(intent);

            ApiResult failApiResult = new ApiResult();
            failApiResult.code = Statue.DEVICEID_ERROR;
            return failApiResult;
        } else if (code == -501) {
            PushInfoVo pushInfoVo = new PushInfoVo();
            pushInfoVo.description = "账号验证失败，请重新登录!";
            pushInfoVo.title = "提示";
            // This flag and the text are the only differences from the -500 notice.
            pushInfoVo.login = 1;

            Intent intent = new Intent("com.dallavan.hospital.pub.logout.action");
            intent.putExtra("pushInfo", pushInfoVo);
            AppContext.getContext().sendBroadcast(intent);


            ApiResult failApiResult = new ApiResult();
            failApiResult.code = Statue.DEVICEID_ERROR;
            return failApiResult;
        }
        // Null tells parseResponse to continue its normal code handling.
        return null;
    }

}

/*
 * Keeps one process-wide OkHttp and Retrofit setup for form posts whose responses are read as
 * plain strings. getInstance builds it once, createBaseApi creates the service that post depends
 * on, and post turns the signed parameter list into a form map.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;

import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit客户端，地址为 Constants.HttpApiUrl（BuildConfig.httpUrl + "/api/"）。
 * 用法：RetrofitClient.getInstance(context).createBaseApi().post(path, 参数...)，得到以字符串返回响应的Call，
 * 由调用方 enqueue 并自行解析。参数由 ApiClient2.buildParams 加上 timestamp、utype、device、token、sn
 * 并签名（sign），值为空的参数不发送。
 */
public class RetrofitClient {

    private static RetrofitClient instance;

    private final Retrofit retrofit;
    private BaseApiService apiService;

    /**
     * 第一次调用时用context（取其ApplicationContext）创建唯一实例
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding on to an activity
            // passed in by a caller.
            instance = new RetrofitClient(context.getApplicationContext());
        }
        return instance;
    }

    private RetrofitClient(Context context) {
        // No cache or AppNetworkInterceptor is attached to this client, so every call goes to the
        // network.
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new AppCookieJar(context))
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(ServerSetting.at(Constants.HttpApiUrl))
                .build();
    }

    /**
     * 创建（首次）BaseApiService，之后即可调用 post
     */
    public RetrofitClient createBaseApi() {
        if (apiService == null) {
            apiService = retrofit.create(BaseApiService.class);
        }
        return this;
    }

    /**
     * 表单POST到 path（相对于基础地址），参数加上公共参数并签名（ApiClient2.buildParams）
     */
    public Call<String> post(String path, BsoftNameValuePair... params) {
        // A name that appears twice keeps only its last value in this map.
        Map<String, String> body = new HashMap<>();
        for (BsoftNameValuePair pair : ApiClient2.buildParams(params)) {
            // FieldMap rejects null values, so a missing common value is signed but not sent.
            if (pair.getValue() != null) {
                body.put(pair.getName(), pair.getValue());
            }
        }
        // apiService is null until createBaseApi has run, so calling post before it throws
        // NullPointerException.
        return apiService.post(path, body);
    }
}

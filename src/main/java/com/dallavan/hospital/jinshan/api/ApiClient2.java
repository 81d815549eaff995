/*
 * Sends signed form POSTs through one shared Retrofit and OkHttp stack. getInstance builds the
 * single instance on first use. Its constructor configures OkHttp (disk cache, logging, cookies,
 * platform trust store, HTTP/1.1 only) and stores the Retrofit object in a static field.
 * initApiService must run before postRequest, because postRequest calls the service that
 * initApiService creates. Each request goes through buildParams, which adds fixed session fields,
 * drops empty caller values, sorts and signs, and then through encodeParams, which URL-encodes the
 * values into the form map.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.util.StringUtil2;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 接口请求客户端
 **/
public class ApiClient2 {

    /**
     * Set only by initApiService and null until then, so postRequest depends on that call having
     * happened first.
     */
    private PostFormService apiService;

    private static Context appContext;
    /**
     * Static so that createService can reach the Retrofit object the constructor built; every
     * constructor run overwrites it.
     */
    private static Retrofit retrofit;
    private static OkHttpClient httpClient;


    /**
     * Used both as the Retrofit base URL and in the debug log line written by postRequest.
     */
    private static String baseUrl = ServerSetting.at("https://www.hospital.example:8445/api/");
    /**
     * The context is stored only when it is non-null, and the first call must supply one. The
     * holder creates the instance on first access, and the constructor then reads
     * appContext.getCacheDir(). Later contexts replace appContext but do not rebuild the client.
     */
    public static ApiClient2 getInstance(Context context) {
        if (context != null) {
            appContext = context;
        }
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class, and so creates the instance, only on the first read
     * of instance. This makes creation lazy and one-time.
     */
    private static class SingletonHolder {
        private static ApiClient2 instance = new ApiClient2(appContext);
    }

    private ApiClient2(Context context) {
        this(context, baseUrl, null);
    }

    private File cacheDir;
    private Cache cache = null;

    private ApiClient2(Context context, String baseurl, Map<String, String> headers) {
        if (TextUtils.isEmpty(baseurl)) {
            baseurl = baseUrl;
        }
        if (cacheDir == null) {
            cacheDir = new File(appContext.getCacheDir(), "http_cache");
        }
        try {
            if (cache == null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes under the app's cache directory. If creating
                // the cache throws, cache stays null and the client is built without a cache.
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e("OKHttp", "Could not create http cache", e);
        }
        // logging interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BASIC writes only request and response lines, so headers and bodies are not logged.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // 使用系统默认的证书校验
        X509TrustManager trustManager = null;
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, and the
            // first manager it returns is taken as the X509 one.
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // 初始化sslContext
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Connections time out after 40 s, and reads and writes after 30 min each. The pool keeps
        // at most 8 idle connections, each for 15 s.
        httpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .cookieJar(new AppCookieJar(appContext))
                .cache(cache)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new AppNetworkInterceptor(appContext))
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.MINUTES)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();

        Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.client(httpClient);
        retrofit.addConverterFactory(ScalarsConverterFactory.create()); //转换返回结果
        retrofit.baseUrl(baseurl);

        ApiClient2.retrofit = retrofit.build();
    }

    //region---------------初始化service-------

    public ApiClient2 initApiService() {

        // The service is created once and reused, so repeated calls return this same client
        // without rebuilding it.
        if (apiService == null) {
            apiService = createService(PostFormService.class);
        }

        return this;
    }

    public <T> T createService(Class<T> serviceClass) {
        if (serviceClass == null)
            throw new RuntimeException("Api service is null!");
        // Returns a proxy backed by whichever Retrofit object the static field currently holds.
        return retrofit.create(serviceClass);
    }
//endregion------------------------------------------------------------------


    //region  ------@FormData

    public retrofit2.Call<String> postRequest(String method, BsoftNameValuePair... params) {

        // Logs the full endpoint URL before the body is built.
        com.orhanobut.logger.Logger.d((Object) (baseUrl + method));
        ArrayList<BsoftNameValuePair> valueBuilder = buildParams(params);
        HashMap<String,String> body = encodeParams(valueBuilder);
        // buildParams signs the raw values, and encoding happens only afterwards, so the signature
        // covers the unencoded values.
        return apiService.postForm(method, body);
    }



    /**
     * 统一加url编码
     */
    private HashMap<String,String> encodeParams(ArrayList<BsoftNameValuePair> params) {
        HashMap<String,String> encodeParams = new HashMap<>();
        // 将参数都经过url编码
        try {
            for (BsoftNameValuePair nameValue : params) {
                // Pairs with a null name or value are dropped. If two pairs share a name, the
                // later one overwrites the earlier one in the map. Values are form-encoded as
                // UTF-8, so "a b&c" becomes "a+b%26c".
                if(nameValue.getName()!=null&&nameValue.getValue()!=null)
                encodeParams.put(nameValue.getName(), URLEncoder.encode(nameValue.getValue(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeParams;
    }




    /**
     * 构建参数和签名
     */
    static ArrayList<BsoftNameValuePair> buildParams(BsoftNameValuePair... params) {

        ArrayList<BsoftNameValuePair> valueBuilder = new ArrayList<>();

        StringBuffer logBuilder = new StringBuffer();

        // 当前时间戳
        String timestamp = System.currentTimeMillis()+"";
        // The five fixed fields go in first and are always signed, without the emptiness check
        // that caller pairs get. The timestamp is the current epoch time in milliseconds, written
        // as a decimal string.
        valueBuilder.add(new BsoftNameValuePair("timestamp", timestamp));
        valueBuilder.add(new BsoftNameValuePair("utype", "1"));//用户类型
        valueBuilder.add(new BsoftNameValuePair("device", TPreferences.getInstance().getStringData("deviceId")));//设备ID
        valueBuilder.add(new BsoftNameValuePair("token", TPreferences.getInstance().getStringData("token")));//token
        valueBuilder.add(new BsoftNameValuePair("sn", TPreferences.getInstance().getStringData("sn")));//sn


        ArrayList<Object> logCats = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (BsoftNameValuePair pair : params) {
                // A caller pair whose value StringUtil2.isEmpty reports as empty is dropped here,
                // so it is neither signed nor sent.
                if (!StringUtil2.isEmpty(pair.getValue())) {
                    valueBuilder.add(pair);
                    logCats.add("\n" + pair.getName() + "=" + pair.getValue());
                }
            }
        }
        logCats.add("\n");
        // Only caller pairs are logged, one per line; fixed fields such as the token are not.
        com.orhanobut.logger.Logger.d(logCats);
        // 参数排序
        Collections.sort(valueBuilder);

        // 将参数都拼接起来
        for (BsoftNameValuePair nameValue : valueBuilder) {
            // Values are joined with no separators and no names; sorted values "1" and "abc" give
            // "1abc".
            logBuilder.append(nameValue.getValue());
        }

        // 签名
        BsoftNameValuePair sign = new BsoftNameValuePair("sign", com.dallavan.hospital.jinshan.util.SignUtil.sign(logBuilder.toString()));
        // The sign pair is added after the concatenation, so it is not part of its own input, and
        // it ends up last in the list.
        valueBuilder.add(sign);

        return valueBuilder;
    }


    /**
     * Forwards each OkHttp log line to Logcat at debug level under the tag HttpLogInfo.
     */
    private class HttpLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            Log.d("HttpLogInfo", message);
        }
    }

}

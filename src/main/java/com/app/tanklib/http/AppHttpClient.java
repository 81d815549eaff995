/*
 * Sends blocking POST requests through one OkHttpClient and returns the response body as text.
 * Each public method builds a body (form fields, a JSON string, or a multipart form of parameters
 * plus files) and passes it to execute, which runs the call on the calling thread and closes the
 * response. Null parameter values are sent as empty strings, and null file paths are skipped.
 */
package com.app.tanklib.http;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP请求客户端（OkHttp）：表单、JSON和多文件上传的POST，返回响应文本
 */
public class AppHttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private OkHttpClient client;

    public AppHttpClient() {
        // One client per AppHttpClient instance; OkHttp pools connections per client, so reusing
        // an instance reuses its connections.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 表单提交（application/x-www-form-urlencoded），值为null时按空字符串发送
     */
    public String doHttpPost(String url, List<BsoftNameValuePair> params) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (BsoftNameValuePair pair : params) {
                // FormBody rejects null values, so a null value is sent as an empty string
                // instead.
                builder.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return execute(url, builder.build());
    }

    /**
     * 以JSON文本作为请求体提交
     */
    public String doHttpPostJson(String url, String json) throws IOException {
        // A null json string is sent as an empty body that still carries the JSON content type.
        return execute(url, RequestBody.create(JSON, json == null ? "" : json));
    }

    /**
     * 上传头像：文件放在"header"字段，连同其他参数以multipart提交
     */
    public String doHttpPostHeader(String url, String filePath, List<BsoftNameValuePair> params) throws IOException {
        MultipartBody.Builder builder = newMultipart(params);
        // The file part comes after all parameter parts, because newMultipart adds the parameters
        // first.
        addFile(builder, "header", filePath);
        return execute(url, builder.build());
    }

    /**
     * 上传多个文件：每个文件都放在key字段下，连同其他参数以multipart提交
     */
    public String doHttpPostFiles(String url, String[] filePaths, String key, List<BsoftNameValuePair> params) throws IOException {
        MultipartBody.Builder builder = newMultipart(params);
        if (filePaths != null) {
            for (String path : filePaths) {
                // Every file uses the same field name: for paths a.jpg and b.jpg with key "files",
                // two parts both named files are sent.
                addFile(builder, key, path);
            }
        }
        return execute(url, builder.build());
    }

    /**
     * 上传健康档案：处方图片放在"recipes"字段，报告图片放在"reports"字段
     */
    public String doHttpPostEhr(String url, String[] recipes, String[] reports, List<BsoftNameValuePair> params) throws IOException {
        MultipartBody.Builder builder = newMultipart(params);
        if (recipes != null) {
            // Recipe parts come before report parts, and all of them follow the parameter fields.
            for (String path : recipes) {
                addFile(builder, "recipes", path);
            }
        }
        if (reports != null) {
            for (String path : reports) {
                addFile(builder, "reports", path);
            }
        }
        return execute(url, builder.build());
    }

    private MultipartBody.Builder newMultipart(List<BsoftNameValuePair> params) {
        // FORM gives multipart/form-data, in which each part carries a Content-Disposition name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (BsoftNameValuePair pair : params) {
                builder.addFormDataPart(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return builder;
    }

    private void addFile(MultipartBody.Builder builder, String name, String path) {
        // A null path adds nothing, so the path arrays may contain null entries.
        if (path == null) {
            return;
        }
        File file = new File(path);
        // The part's filename is the last path segment. The file is read only when the request is
        // written, so a missing file fails with an IOException during execute, not here.
        builder.addFormDataPart(name, file.getName(), RequestBody.create(FILE, file));
    }

    /**
     * 执行POST请求并返回响应文本（服务器的错误码也在返回的JSON里）；网络错误抛出IOException
     */
    private String execute(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // Blocks until the response arrives, so this must not be called on the Android main
        // thread.
        Response response = client.newCall(request).execute();
        try {
            // Non-2xx responses are not treated as errors: their body text is returned like any
            // other. string() reads the whole body into memory.
            return response.body() == null ? null : response.body().string();
        } finally {
            // Closing in finally releases the connection even if reading the body throws.
            response.close();
        }
    }
}

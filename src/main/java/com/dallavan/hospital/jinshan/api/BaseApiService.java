/*
 * Declares Retrofit endpoints that each take their full target through @Url and return the raw
 * response body as a String Call: form posts from a field map, optionally with headers, posts with
 * a body object, and a multipart upload whose parts come from a RequestBody map while plain
 * arguments go as query parameters.
 */
package com.dallavan.hospital.jinshan.api;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface BaseApiService {
    //基本的Post请求，上传普通表单
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, String> maps);

    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> maps);

    @POST
    Call<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body Object obj);

    //基本的Post请求，上传实体
    @POST
    Call<String> post(@Url String url, @Body Object obj);

    /**
     * @param url              上传路径
     * @param fileUpload       参数以name key 包装reqBody
     * @param postArgumentsMap 额外传递的普通文本信息
     * @return
     */
    @Multipart
    @POST
    Call<String> uploadFiles(@Url String url, @PartMap Map<String, RequestBody> fileUpload,
                             @QueryMap Map<String, String> postArgumentsMap);

}

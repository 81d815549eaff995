package com.dallavan.hospital.jinshan.api;

import retrofit2.Call;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostFormService {

    /**
     * The full URL is given per call; map entries are sent as form-encoded fields (ApiClient2 has
     * already URL-encoded the values).
     */
    @POST
    @FormUrlEncoded
    Call<String> postForm(@Url String url, @FieldMap(encoded = true) Map<String, String> map);

}

package com.alsatec.center.core.action;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CollectApi {
    /**
     * Sends one kind of collected data (type) as a JSON string in content, with the device info in
     * head_info, in the same form as the feedback call.
     */
    @POST("/fineos-base-api/collect/")
    @FormUrlEncoded
    @Headers({"Accept: application/json","User-ID: 0"})
    Call<ResponseBody> submitData(@Field("head_info") String headInfo, @Field("type") String type, @Field("content") String content);
}

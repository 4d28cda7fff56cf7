/*
 * Retrofit description of the feedback endpoint: a form-encoded POST that sends device info, type,
 * content and contact as fields, with fixed Accept and User-ID headers.
 */
package com.alsatec.center.feedback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FeedbackApi {
    @POST("/fineos-base-api/feedback/")
    @FormUrlEncoded
    @Headers({"Accept: application/json","User-ID: 0"})
    Call<ResponseBody> submitFeedback(@Field("head_info") String headInfo, @Field("type")String type, @Field("content")String content, @Field("contact")String contact);

}

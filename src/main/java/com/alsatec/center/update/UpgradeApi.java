/*
 * Retrofit description of the upgrade check: a form-encoded POST with the device info JSON as
 * head_info, whose JSON reply Gson turns into an UpdateInfo.
 */
package com.alsatec.center.update;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UpgradeApi {
    @POST("/fineos-base-api/upgrade/")
    @FormUrlEncoded
    @Headers({"Accept: application/json","User-ID: 0"})
    Call<UpdateInfo> checkUpgrade(@Field("head_info") String headInfo);
}

/*
 * Retrofit endpoint definitions, each a form-encoded POST whose parameters become form fields. The
 * relative paths resolve against the base URL of the Retrofit instance that creates the
 * implementation.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.gs.AdType;
import com.valbedor.slidetoanswer.callscreenos10.gs.Theme;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.Field;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("getNewThemes/")
    Call<Theme> getThemes(@Field("token") String token, @Field("package") String packageName, @Field("limit") String limit);

    @FormUrlEncoded
    @POST("getadstype/")
    Call<AdType> GetAdsType(@Field("token") String token);

    @FormUrlEncoded
    @POST("getads/")
    Call<Ad> getAds(@Field("token") String token, @Field("adType") String adType, @Field("package") String packageName, @Field("limit") String limit);

    /**
     * Posts an ad id with the token to countads/; the reply is parsed into the same Ad type that
     * getAds returns.
     */
    @FormUrlEncoded
    @POST("countads/")
    Call<Ad> setCount(@Field("token") String token, @Field("adid") String adId);
}

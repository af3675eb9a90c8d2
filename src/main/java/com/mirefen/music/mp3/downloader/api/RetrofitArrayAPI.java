/*
 * Retrofit endpoints: one fetches the app configuration as ConfApp, the other searches by query
 * parameter q.
 */
package com.mirefen.music.mp3.downloader.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitArrayAPI {
    @GET("s/exampleshareid/app_conf.json?dl=1")
    Call<ConfApp> getConfApp();

    @GET("api/search")
    Call<SearchResponse> getSearchFile(@Query("q") String q);
}

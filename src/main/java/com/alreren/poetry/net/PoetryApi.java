/*
 * Declares the poem service endpoints for Retrofit. All four share one PHP path, with the c
 * parameter choosing the action and the @Query values appended as URL parameters. Each returns the
 * raw body wrapped in an Observable, which ApiSubscriber parses.
 */
package com.alreren.poetry.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PoetryApi {
    @GET("e/extend/api/index.php?m=news&c=newslist")
    Observable<ResponseBody> listByTag(@Query("biaoqian") String biaoqian, @Query("offset") int offset, @Query("count") int count);

    @GET("e/extend/api/index.php?m=news&c=authorlist")
    Observable<ResponseBody> listByAuthor(@Query("zuozhe") String zuozhe, @Query("offset") int offset, @Query("count") int count);

    @GET("e/extend/api/index.php?m=news&c=onec")
    Observable<ResponseBody> getPoetryById(@Query("id") String id);

    @GET("e/extend/api/index.php?m=news&c=search")
    Observable<ResponseBody> searchPoetry(@Query("zuozhe") String zuozhe, @Query("title") String title, @Query("offset") int offset, @Query("count") int count);
}

/*
 * Builds one OkHttp client and one Retrofit instance, exposes the PoetryApi created from them, and
 * runs requests with fixed threading. The logging choice is read only once, in the constructor,
 * while retryCount is read on every request. Callers reach the shared instance through
 * getInstance.
 */
package com.alreren.poetry.net;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Taken from the poetry.baseUrl system property if it is set, else the default. Retrofit
     * requires it to end in a slash so the relative paths in PoetryApi resolve.
     */
    private final String baseUrl = System.getProperty("poetry.baseUrl", "http://poetry.example/");

    private boolean loggingEnabled = false;
    /**
     * Passed to retry(): 0 means an error goes straight to the observer with no resubscription,
     * while 2 would rerun the request up to twice.
     */
    private int retryCount = 0;

    private PoetryApi poetryApi;

    private Retrofit retrofit;
    private static RetrofitClient instance;

    private OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    public RetrofitClient() {
        // Passes each request through unchanged.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        });

        // 日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        // 新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.i("net", message);
            }
        });
        loggingInterceptor.setLevel(level);
        if (loggingEnabled) {
            clientBuilder.addInterceptor(loggingInterceptor);
        }

        // Each phase of a call may take up to 30 seconds before a SocketTimeoutException, which
        // ApiSubscriber reports as a timeout.
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(clientBuilder.build())
                .build();

        poetryApi = retrofit.create(PoetryApi.class);
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            // The second null check under the lock stops a second instance from being built when
            // two callers pass the first check together.
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }


    public PoetryApi getPoetryApi() {
        return poetryApi;
    }

    /**
     * Subscribing starts the call on an IO thread, while the observer's methods run on the Android
     * main thread so they may update views.
     */
    public <T> void request(Observable<T> observable, Observer<T> observer) {
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(retryCount)
                .subscribe(observer);
    }

}

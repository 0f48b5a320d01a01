/*
 * Static helpers that build a PoetryApi call from the shared RetrofitClient and start it through
 * request. The HTTP call runs off the main thread, and the given ApiSubscriber receives the result
 * on it. Nothing is returned; results arrive only through the subscriber.
 */
package com.alreren.poetry.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class PoetryRequests {

    public static void search(String title, String zuozhe, int offset, int count, ApiSubscriber subscriber) {
        // Arguments are reordered here, because the API method takes the author before the title.
        Observable<ResponseBody> observable = RetrofitClient.getInstance().getPoetryApi().searchPoetry(zuozhe, title, offset, count);
        RetrofitClient.getInstance().request(observable, subscriber);
    }

    public static void listByTag(String tag, int offset, int count, ApiSubscriber subscriber) {
        Observable<ResponseBody> observable = RetrofitClient.getInstance().getPoetryApi().listByTag(tag, offset, count);
        RetrofitClient.getInstance().request(observable, subscriber);
    }

    public static void loadByAuthor(String zuozhe, int offset, int count, ApiSubscriber subscriber) {
        Observable<ResponseBody> observable = RetrofitClient.getInstance().getPoetryApi().listByAuthor(zuozhe, offset, count);
        RetrofitClient.getInstance().request(observable, subscriber);
    }

    public static void loadById(String id, ApiSubscriber subscriber) {
        Observable<ResponseBody> observable = RetrofitClient.getInstance().getPoetryApi().getPoetryById(id);
        RetrofitClient.getInstance().request(observable, subscriber);
    }
}

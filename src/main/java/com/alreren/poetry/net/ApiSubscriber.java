/*
 * Bridges an RxJava stream of raw HTTP bodies to a ResponseCallback. On subscribe it hands the
 * Disposable to the callback and shows an optional loading dialog. Each emitted body is read as
 * JSON and routed to onSuccess or onFailure by its "success" flag. Transport and HTTP errors
 * become short user-facing messages for onFailure. Both onError and onComplete hide the dialog and
 * drop it, so it is shown at most once per subscription.
 */
package com.alreren.poetry.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

import com.alreren.poetry.ui.toast.ToastDialog;

/**
 * 拦截成功的请求，有错误返回的请求
 */

public class ApiSubscriber<T> implements Observer<T> {

    private Disposable disposable;

    private ToastDialog loadingDialog;
    private boolean loadingEnabled = true;

    private ResponseCallback callback;

    public ApiSubscriber(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the dialog only when loading is enabled and a dialog has been set; otherwise it does
     * nothing.
     */
    private void showLoading() {
        if (loadingEnabled && loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingEnabled && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        callback.onSubscribe(d);
        this.disposable = d;
        showLoading();
    }

    public void handleResponse(ResponseBody response) {
        try {
            // string() reads the whole body and closes it, so the text is read once into body and
            // reused for logging, parsing and onSuccess.
            String body = response.string();
            Log.e("body", body);
            JSONObject jsonObject = new JSONObject(body);
            // If the body is not JSON, or lacks "success" (or "msg" on failure), the exception is
            // caught and passed to onFailure.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                callback.onSuccess(body);
            } else {
                // For example, {"success":false,"msg":"x"} calls onFailure("x"); on success the
                // raw JSON string, not a parsed object, goes to onSuccess.
                String msg = jsonObject.getString("msg");
                callback.onFailure(msg);
                Log.e("ApiSubscriber", "errorMsg: " + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("error:" + e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // The cast requires T to be ResponseBody, which holds for every Observable that PoetryApi
        // returns.
        handleResponse((ResponseBody) t);
    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e instanceof SocketTimeoutException) {
                callback.onFailure("请求超时");
            } else if (e instanceof ConnectException) {
                callback.onFailure("网络连接超时");
            } else if (e instanceof SSLHandshakeException) {
                callback.onFailure("安全证书异常");
            } else if (e instanceof HttpException) {
                // HttpException is raised for non-2xx responses; only 504 and 404 get their own
                // messages.
                int code = ((HttpException) e).code();
                if (code == 504) {
                    callback.onFailure("网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    callback.onFailure("请求的地址不存在");
                } else {
                    callback.onFailure("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                callback.onFailure("域名解析失败");
            } else {
                callback.onFailure("error:" + e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs even if a callback throws, so loading is always hidden after an error.
            Log.e("ApiSubscriber", "error:" + e.getMessage());
            hideLoading();
            // Clearing the dialog makes any later hide call do nothing.
            loadingDialog = null;
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
        loadingDialog = null;
    }

}

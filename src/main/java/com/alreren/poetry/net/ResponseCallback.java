/*
 * Receives a request's Disposable, then either the raw JSON or an error message.
 */
package com.alreren.poetry.net;

import io.reactivex.disposables.Disposable;

public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String errorMsg);

    void onSubscribe(Disposable d);
}

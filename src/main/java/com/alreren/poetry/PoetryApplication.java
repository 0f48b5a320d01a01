/*
 * Hands the application context to ToastUtils at startup, so any later toast has a context.
 */
package com.alreren.poetry;

import android.app.Application;

import com.alreren.poetry.utils.ToastUtils;

public class PoetryApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
    }
}

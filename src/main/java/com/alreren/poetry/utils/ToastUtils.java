package com.alreren.poetry.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    /**
     * Called once by the Application, so toasts need no Activity.
     */
    public static void init(Context context) {
        ToastUtils.context = context.getApplicationContext();
    }

    public static void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

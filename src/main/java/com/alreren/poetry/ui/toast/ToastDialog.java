/*
 * A dialog that shows only a spinning progress bar and can't be cancelled, used as the loading
 * indicator while a poem loads.
 */
package com.alreren.poetry.ui.toast;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class ToastDialog extends Dialog {
    public ToastDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}

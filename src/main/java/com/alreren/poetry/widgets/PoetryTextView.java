/*
 * A TextView subclass with only the constructor that layout inflation calls, so it is created from
 * XML.
 */
package com.alreren.poetry.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 诗词正文
 */
public class PoetryTextView extends TextView {
    public PoetryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

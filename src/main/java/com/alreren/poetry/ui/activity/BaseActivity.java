/*
 * An AppCompatActivity subclass with no members of its own, which other activities can extend.
 */
package com.alreren.poetry.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}

/*
 * Template activity that breaks setup into overridable no-op steps, which run after the base
 * onCreate has emitted CREATE, plus an optional layout.
 */
package com.alletec.redmarch.common.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

/**
 * onCreate runs a fixed order: parseArguments, layout, initView, initListener, initData, each
 * given the saved state bundle.
 */
public abstract class BaseWrapperActivity extends BaseActivity {
    @Override
    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseArguments runs before any layout is set, so views from the layout do not exist yet
        // at that step.
        parseArguments(savedInstanceState);
        // A layout id of 0 or less skips setContentView here.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        initView(savedInstanceState);
        initListener(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void parseArguments(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void initListener(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }
}

package com.alletec.redmarch.common.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

/**
 * onCreate runs a fixed order: parseArguments, layout, initViews, initListeners, loadData, each
 * given the saved state bundle.
 */
public abstract class BaseWrapperActivity extends BaseActivity {
    @Override
    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(savedInstanceState);
        // A layout id of 0 or less skips setContentView, leaving the subclass to set its own view.
        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId());
        }
        initViews(savedInstanceState);
        initListeners(savedInstanceState);
        loadData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public void parseArguments(Bundle savedInstanceState) {
    }

    public void loadData(Bundle savedInstanceState) {
    }

    public void initListeners(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {
    }
}

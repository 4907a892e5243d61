/*
 * Shows a bottom-sheet style dialog inside a full Activity. onCreate draws the window edge to edge
 * with transparent bars and sets a fixed container layout. It then calls the subclass hooks in a
 * fixed order: onCreated, then onIntentData, then the subclass layout is inflated and handed to
 * onBindViewAction. Once that view has been laid out, its height drives a slide-up animation. A
 * back press or a touch outside it slides it down and finishes the Activity when the animation
 * ends. A single progress dialog can be shown, and it is dismissed before a new one appears and on
 * destroy.
 */
package com.alletec.redmarch.live.fChannel.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alletec.redmarch.live.R;

import app.dialog.DialogHelper;

public abstract class AbstractDialogActivity extends Activity {

    public static final String TAG          = "AbstractDialogActivity";
    public static final String KEY_DATA     = "KEY_DATA";
    public int                 childViewHeight;
    public View                dialogView;
    public boolean             isHiding     = false;
    public Dialog              progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window calls need API 21, so older devices keep their default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
        setContentView(R.layout.view_live_abstract_dialog_activity);
        // Subclasses rely on this order: objects built in onCreated already exist when
        // onIntentData gets the bundle, and both run before the dialog view is inflated and bound.
        onCreated();
        // When no bundle was put under KEY_DATA, onIntentData receives null.
        Bundle data = getIntent().getBundleExtra(KEY_DATA);
        onIntentData(data);
        setupDialogView();
    }

    public abstract int getLayoutId();

    public abstract void onBindViewAction(View view);

    public abstract void onCreated();

    public abstract void onDestroyed();

    public abstract void onIntentData(Bundle data);

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before onDestroyed so it does not outlive the Activity
        // window.
        dismissProgressDialog();
        onDestroyed();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behavior with the slide-down; finish is called only from that
        // animation's end listener.
        hidenAmimation();
    }

    /**
     * Both measure specs are UNSPECIFIED with size 0, so the view reports the size it wants; index
     * 0 holds the width and index 1 the height.
     */
    private int[] measureView(View child) {
        int[] size = new int[2];
        child.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        size[0] = child.getMeasuredWidth();
        size[1] = child.getMeasuredHeight();
        return size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHiding) {
            hidenAmimation();
        }
        return true;
    }

    private void setupDialogView() {
        ConstraintLayout parentLayout = (ConstraintLayout) findViewById(R.id.live_abstract_parent_layout);
        // With a non-null root, inflate attaches the layout to parentLayout and returns
        // parentLayout, so dialogView and the slide animation refer to the container.
        dialogView = LayoutInflater.from(this).inflate(getLayoutId(), parentLayout);
        onBindViewAction(dialogView);
        // An empty click listener makes this first child consume taps, so they never reach
        // onTouchEvent and cannot close the dialog.
        parentLayout.getChildAt(0).setOnClickListener(v -> {
            //不可关掉 拦截点击
        });
        // post runs after the layout pass, so getHeight gives the laid-out height; showAmimation
        // measures the view instead if this is still 0.
        dialogView.post(() -> {
            childViewHeight = dialogView.getHeight();
            showAmimation();
        });
    }

    public void showAmimation() {
        if (childViewHeight == 0) {
            Log.d(TAG, "没有获取到childViewHeight，直接测量获取...");
            childViewHeight = measureView(dialogView)[1];
        }
        // The view starts shifted down by its full height, e.g. 600 px, and the animator brings
        // translationY from 600 to 0 over 450 ms.
        dialogView.setTranslationY(childViewHeight);
        ValueAnimator animator = ValueAnimator.ofFloat(childViewHeight, 0);
        animator.setTarget(dialogView);
        animator.setDuration(450);
        animator.addUpdateListener(animation -> {
            dialogView.setTranslationY((float) animation.getAnimatedValue());
        });
        animator.start();
    }

    public synchronized void hidenAmimation() {
        // Set before animating so that onTouchEvent ignores touches while the view slides out.
        isHiding = true;
        // Reverses the show animation, from 0 to childViewHeight, in 250 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, childViewHeight);
        animator.setTarget(dialogView);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> dialogView.setTranslationY((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // The earlier dialog is dismissed first, so at most one progress dialog is showing, and
        // the new one is kept in progressDialog for later dismissal.
        dismissProgressDialog();
        progressDialog = DialogHelper.createProgressDefault(this, R.style.CommonDialog, message, cancelable, null);
        progressDialog.show();
    }
}

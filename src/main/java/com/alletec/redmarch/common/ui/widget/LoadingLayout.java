/*
 * Shows a loading state made of an SVGA animation, a title and an optional picture, inflated from
 * one layout into this vertical, centred LinearLayout. The first showLoading call decodes the
 * loading animation from assets, caches the parsed entity in videoEntity and plays it; later calls
 * replay the cached entity without parsing again. hideLoading stops and hides the animation view.
 * It also runs when the view is detached and when a static picture replaces the animation.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.svga.LiveSvgaImageView;

import com.opensource.svgaplayer.SVGACallback;

public class LoadingLayout extends LinearLayout {
    public LiveSvgaImageView svgaView;
    public TextView titleView;
    public ImageView picView;

    public SVGAVideoEntity videoEntity;

    public LoadingLayout(Context context) {
        super(context);
        initView(context);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the three lookups below find children of this layout;
        // an id missing from that layout leaves its field null.
        LinearLayout.inflate(context, R.layout.common_view_loading, this);
        svgaView = findViewById(R.id.common_loading_svga);
        titleView = findViewById(R.id.common_loading_title);
        picView = findViewById(R.id.common_loading_pic);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void playVideo(SVGAVideoEntity svgaVideoEntity) {
        // Returns without replaying while svgaView.d() is true.
        if (svgaView.d()) {
            return;
        }
        svgaView.setVisibility(VISIBLE);
        svgaView.setVideoItem(svgaVideoEntity);
        svgaView.i();

        // The callback is set after playback starts; when the animation finishes it clears the
        // view's drawable, callback and animation and hides it.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgaView.s(true);
                svgaView.setImageDrawable(null);
                svgaView.setCallback(null);
                svgaView.clearAnimation();
                svgaView.setVisibility(GONE);
            }
        });
    }

    public void hideLoading() {
        svgaView.f();
        svgaView.clearAnimation();
        svgaView.setVisibility(GONE);
    }

    public void showLoading() {
        // The picture is hidden first so the picture and the animation never show together from
        // this call.
        picView.setVisibility(GONE);
        svgaView.setVisibility(VISIBLE);
        // A cached entity is played directly, with no second parse.
        if (videoEntity != null) {
            playVideo(videoEntity);
            return;
        }
        // The parsed result arrives in onComplete, which both caches the entity and starts
        // playback; until then the SVGA view is visible but shows nothing.
        SVGAParser parser = new SVGAParser(getContext());
        parser.decodeFromAssets(
                "svga/loading.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        videoEntity = videoItem;
                        playVideo(videoItem);

                    }

                    // A parse failure is ignored: nothing is cached, so the next showLoading call
                    // parses again, and the SVGA view stays visible.
                    @Override
                    public void onError() {
                    }
                });


    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the view leaves the window.
        hideLoading();
    }

    /**
     * Shows a static picture in place of the animation; the title is left as it was.
     */
    public void setImageViewResource(int drawable) {
        picView.setImageResource(drawable);
        picView.setVisibility(VISIBLE);
        hideLoading();
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}

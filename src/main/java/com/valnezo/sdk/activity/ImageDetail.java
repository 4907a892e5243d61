/*
 * Shows either a GIF or a video for a promotion. onCreate picks the mode by which intent extra is
 * non-empty, and gif_url takes precedence over video_url. The GIF path builds an ImageDetailView
 * sized by loadGif that closes on a header tap through BackClickListener. The video path builds a
 * VideoPlayerView wired to VideoEventListener for playback reports and to VideoControlListener for
 * fullscreen and promotion clicks, which may replace promotionGuid through the static setter. For
 * video, onPause saves or hands off player state, onResume restores it, and finish reports a
 * close.
 */
package com.valnezo.sdk.activity;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.valnezo.core.api.model.item.PromotionOpen;
import com.valnezo.sdk.ValnezoSdk;
import base.utils.display.DensityUtils;
import com.valnezo.sdk.ui.layer.VideoLayer;
import com.valnezo.sdk.util.ActivityHelper;
import com.valnezo.sdk.util.EventTracker;
import com.valnezo.sdk.widget.page.ImageDetailView;
import com.valnezo.sdk.widget.page.VideoPlayerView;

import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 详情页面
 * 包括 GIF 详情，视频详情
 *
 */
@Keep2
public class ImageDetail extends Activity {

    /**
     * 多媒体类型
     */
    public enum MediaType {
        GIF, VIDEO
    }

    public TraceContext _nbs_trace;

    /**
     * 多媒体类型
     */
    public MediaType mediaType;

    /**
     * 普通 gif 详情页
     */
    public ImageDetailView detailView;

    /**
     * 视频播放视图
     */
    public VideoPlayerView videoView;

    /**
     * The three saved fields are written by onPause only for video that is not finishing, and are
     * read back in onResume. For GIF pages they stay false and 0.
     */
    public boolean savedVideoFullscreen;

    public boolean savedVideoPlaying;

    public int savedVideoProgress;

    public String promotionGuid;

    public String promotionRootId;

    public static String getPromotionGuid(ImageDetail detail) {
        return detail.promotionGuid;
    }

    public static String getPromotionRootId(ImageDetail detail) {
        return detail.promotionRootId;
    }

    /**
     * Returns the stored value. VideoControlListener uses it to swap in the guid returned when a
     * promotion is opened.
     */
    public static String setPromotionGuid(ImageDetail detail, String promotionGuid) {
        detail.promotionGuid = promotionGuid;
        return promotionGuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(ImageDetail.class.getName());
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        // 拉取 intent 参数
        Intent intent = getIntent();
        final String gifUrl = intent.getStringExtra("gif_url");
        String gifId = intent.getStringExtra("gif_id");
        final String videoUrl = intent.getStringExtra("video_url");
        // 获取 promotoinID 参数
        promotionGuid = intent.getStringExtra("promotion_guid");
        promotionRootId = intent.getStringExtra("promotion_root_id");

        // If neither extra is set, mediaType stays null. The GIF view is still built and still
        // closes on tap, but nothing is loaded.
        if (!TextUtils.isEmpty(gifUrl)) {
            // 是一个 gif 图片
            mediaType = MediaType.GIF;
            HashMap<String, Object> params = new HashMap<>(1);
            params.put("gif_id", gifId);
            ValnezoSdk.reportEvent("gifDetail", params);
        } else if (!TextUtils.isEmpty(videoUrl)) {
            // 视频播放
            mediaType = MediaType.VIDEO;

            // Both sizes default to -1, so missing sizes compare as equal, which
            // VideoControlListener treats as not landscape.
            int videoWidth = intent.getIntExtra("video_width", -1);
            int videoHeight = intent.getIntExtra("video_height", -1);
            String videoTitle = intent.getStringExtra("video_title");
            // VideoControlListener writes these two extras back into the intent. An onCreate that
            // reads this intent again then starts in fullscreen at the saved progress.
            boolean enteringFullscreen = intent.getBooleanExtra("is_entering_video_fullscreen", false);
            int videoProgress = intent.getIntExtra("saved_video_progress", 0);
            PromotionOpen promotion = (PromotionOpen) intent.getSerializableExtra("promotion_open");
            videoView = new VideoPlayerView(this, new VideoEventListener(this));
            setContentView(videoView);
            playVideo(videoView, videoUrl, videoTitle,
                    videoWidth, videoHeight, videoProgress, enteringFullscreen, promotion);

            ActivityTraceHelper.onCreateEnd();
            // Returns early so the GIF view below is never created for video.
            return;
        }

        // 构建 GIF 详情视图
        detailView = new ImageDetailView(this, promotionGuid, promotionRootId);
        setContentView(detailView);

        if (mediaType != MediaType.VIDEO) {
            // 拦截单击事件，直接关闭页面
            detailView.header.layout.setClickable(true);
            detailView.header.layout.setOnClickListener(new BackClickListener(this));

            if (mediaType == MediaType.GIF) {
                loadGif(gifUrl);
            }
        }
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void finish() {
        // 发送关闭点击事件
        if(mediaType == MediaType.VIDEO) {
            ValnezoSdk.reportPromotionEvent(promotionGuid, "close", "video", null, promotionRootId);
        }
        super.finish();
    }

    @Override
    public void onPause() {
        // 没有视频播放的情况下，执行父类 onPause 并返回
        if(mediaType != MediaType.VIDEO) {
            super.onPause();
            return;
        }

        // 存在视频播放的情况下
        if (isFinishing()) {
            // 页面结束时通知对应的 VideoLayer
            long videoLayerKey = getIntent().getLongExtra("video_layer_key", 0);
            // 0 is the default for a missing extra and means no layer. The layer is held weakly,
            // so one that has been collected is skipped silently.
            if (videoLayerKey != 0) {
                WeakReference<VideoLayer> videoLayerRef = VideoLayer.layers.get(videoLayerKey);
                if (videoLayerRef != null) {
                    VideoLayer videoLayer = videoLayerRef.get();
                    if (videoLayer != null) {
                        ValnezoSdk.notifyVideoLayerClosed(videoLayer);
                    }
                }
            }
        } else {
            // Saved only when pausing without finishing, for example when another activity covers
            // this one, so onResume can put the player back.
            savedVideoProgress = videoView.getProgress();
            savedVideoPlaying = videoView.isPlaying();
            savedVideoFullscreen = videoView.isFullscreen();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(ImageDetail.class.getName());
        super.onResume();
        // A player paused at progress 0 is not restored. For GIF pages both values keep their
        // defaults, so the null videoView is never touched.
        if (savedVideoProgress > 0 || savedVideoPlaying) {
            videoView.restoreState(savedVideoProgress, savedVideoPlaying, savedVideoFullscreen);
        }
        ActivityTraceHelper.onResumeEnd();
    }

    /**
     * 播放视频
     *
     * @param videoView          视频播放控制视图
     * @param videoUrl           视频地址地址
     * @param videoTitle         视频标题
     * @param videoWidth         视频宽度
     * @param videoHeight        视频高度
     * @param savedVideoProgress 视频播放的当前进度
     * @param enteringFullscreen 是否正在进入全屏状态
     */
    private void playVideo(final VideoPlayerView videoView, final String videoUrl,
                           final String videoTitle,
                           final int videoWidth, final int videoHeight,
                           int savedVideoProgress, boolean enteringFullscreen,
                           final PromotionOpen promotion) {
        // 记录下视频基本信息
        videoView.setVideoInfo(videoTitle, videoWidth, videoHeight);

        // Fullscreen is entered before the URL is set whenever the intent marks the page as opened
        // into fullscreen.
        if (enteringFullscreen) {
            videoView.enterFullscreen();
        }

        // 设置视频路径
        videoView.setVideoUrl(videoUrl, savedVideoProgress);

        // Autoplay happens only when EventTracker.isOpenable returns false for the promotion.
        // Otherwise playback waits for the user.
        if(!EventTracker.isOpenable(promotion)) {
            videoView.play();
        }

        // The listener captures enteringFullscreen, which later decides how it leaves fullscreen.
        videoView.setFullscreenListener(new VideoControlListener(this, videoView, videoWidth, videoHeight, enteringFullscreen, promotion));

        videoView.requestLayout();
    }

    /**
     * 加载 GIF
     *
     * @param gifUrl gif 图片地址
     */
    private void loadGif(String gifUrl) {
        // Each side is the intent size times 2.5, truncated, but never less than the value
        // returned for 120dp. If that value is 240, width 40 gives 100 and becomes 240, while
        // width 200 gives 500 and stays. A missing extra gives 0 and so the minimum.
        int minSize = DensityUtils.dpToPx(this, 120.0F);
        int gifWidth = getIntent().getIntExtra("gif_width", 0);
        gifWidth = (int) (gifWidth * 2.5F);
        gifWidth = Math.max(gifWidth, minSize);
        int gifHeight = getIntent().getIntExtra("gif_height", 0);
        gifHeight = (int) (gifHeight * 2.5F);
        gifHeight = Math.max(gifHeight, minSize);
        detailView.gifView.load(gifUrl, gifWidth, gifHeight, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, ImageDetail.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(ImageDetail.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(ImageDetail.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(ImageDetail.class.getName());
        super.onStop();
    }
}

/*
 * Full-screen transparent popup that shows an image loaded from imageUrl in a centered panel, with
 * the panel height taken from the screen width and a height ratio. The content stays hidden until
 * its first pre-draw, then slides up from below while the backdrop darkens over half a second.
 * Close dismisses the popup. Tapping the image passes the packet id, sender and source to
 * ImageDialogHelper.showText and then dismisses. The never-show option updates the remind cache
 * for this packet and dismisses. show() displays the popup over the activity's decor view only
 * while the activity is not finishing.
 */
package app.live.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.StateTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import app.anim.view.ViewAnimHelper;
import app.sdk.ClickTracker;
import app.ui.view.ViewUtils;
import app.live.comment.cache.RedPacketRemindCache;
import h.d0.a.l.g.image.ImageDialogHelper;
import base.utils.Logger;
import app.image.loader.ImageLoaderDelegate;

public class RedPacketDialog extends PopupWindow {
    public static final String TAG = "LiveRedPacketDialog";

    public Context context;

    public FrameLayout rootLayout;
    public View contentView;
    public RelativeLayout panel;

    public RoundedImageView avatarView;
    public StateTextView neverShowView;

    public long redPacketId;
    public float heightRatio;

    public String imageUrl;
    public long senderId;
    public String senderName;

    public String sourceParam;

    public int panelMaxHeight = 300;

    public boolean canDismiss;

    /**
     * A ratio of zero or below falls back to 1, so this input never makes the panel height zero or
     * negative. The ratio must be set before initView, which reads it.
     */
    public RedPacketDialog(final Context context, long redPacketId, float heightRatio, String imageUrl, String sourceParam, boolean canDismiss) {
        super(context);
        this.context = context;
        this.redPacketId = redPacketId;
        this.heightRatio = heightRatio;
        if (this.heightRatio <= 0) {
            this.heightRatio = 1.0f;
        }
        this.imageUrl = imageUrl;
        this.sourceParam = sourceParam;
        this.canDismiss = canDismiss;
        initView(context);
    }

    /**
     * The sender fields are assigned after initView has run. This works because the image click
     * handler reads them only when tapped.
     */
    public RedPacketDialog(final Context context, long redPacketId, long senderId, String senderName, float heightRatio, String imageUrl, String sourceParam, boolean canDismiss) {
        this(context, redPacketId, heightRatio, imageUrl, sourceParam, canDismiss);
        this.senderId = senderId;
        this.senderName = senderName;
    }

    private void initView(Context context) {
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        contentView = View.inflate(context, R.layout.dialog_live_red_packet, null);

        // The popup's content is the full-screen root. The inflated layout sits inside it, so the
        // root's background serves as the dimming backdrop.
        setContentView(rootLayout);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(true);
        // Being focusable, with a background drawable set, lets the back key dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));

        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(contentView, layoutParams);

        panel = contentView.findViewById(R.id.parentPanel);
        avatarView = contentView.findViewById(R.id.image);
        neverShowView = contentView.findViewById(R.id.never_show_tv);

        // The never-show option appears only when the remind cache reports it for this packet id.
        if (RedPacketRemindCache.getInstance().isShowNeverRemind(redPacketId)) {
            neverShowView.setVisibility(View.VISIBLE);
        } else {
            neverShowView.setVisibility(View.GONE);
        }

        // Panel height is (screen width − 76 dp) × heightRatio. Example: on a 1080 px screen at
        // density 3, 76 dp is 228 px, so a ratio of 1.5 gives 852 × 1.5 = 1278 px. LinearLayout
        // params require the panel's parent to be a LinearLayout.
        LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 76.0f)) * heightRatio));
        panel.setLayoutParams(rlLayoutParams);
        // Kept invisible until the slide-in starts, so it is not seen at its laid-out position
        // before being moved down.
        contentView.setVisibility(View.INVISIBLE);

        // Slides the content up from below the screen while the background darkens
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the animation is set up only on the first pre-draw.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                int bottom = contentView.getBottom();
                int height = contentView.getHeight();
                // The start offset is the view's bottom plus its height. Example: a view laid out
                // with bottom 1500 and height 900 starts 2400 px lower.
                int maxTop = (int) (bottom + height);

                ViewAnimHelper.setTranslationY(contentView, maxTop);

                Animation animationIn = new Animation() {

                    @Override
                    public void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        // Backdrop alpha rises from 0 to 100 of 255 while the offset shrinks to
                        // zero, both linearly over the 500 ms.
                        rootLayout.setBackgroundColor(Color.argb((int) (interpolatedTime * 100), 0, 0, 0));
                        ViewAnimHelper.setTranslationY(contentView, maxTop * (1.0f - interpolatedTime));
                    }
                };
                animationIn.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Snaps to exactly zero in case the last frame left a small offset.
                        ViewAnimHelper.setTranslationY(contentView, 0);
                    }
                });
                animationIn.setInterpolator(new LinearInterpolator());
                animationIn.setDuration(500);
                contentView.startAnimation(animationIn);

                // Returning false skips this frame, so the content is not drawn once before the
                // offset takes effect.
                return false;
            }
        });

        contentView.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                dismiss();
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                ImageDialogHelper.showText(RedPacketDialog.this.context, RedPacketDialog.this.redPacketId, RedPacketDialog.this.senderId, RedPacketDialog.this.senderName, RedPacketDialog.this.sourceParam);
                dismiss();
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        neverShowView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                // Passes false for this packet to the remind cache before closing.
                RedPacketRemindCache.getInstance().updateCancelNeverRemind(RedPacketDialog.this.redPacketId, false);
                RedPacketDialog.this.dismiss();
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // RGB_565 uses half the memory per pixel of ARGB_8888 but drops alpha; a failed load shows
        // the default cover.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565).centerInside()
                .errorResId(R.drawable.ic_default_radio_cover).build();
        ImageLoaderDelegate.getInstance().loadWithOptions(this.imageUrl, avatarView, options);
    }

    public void show() {
        // The context must be a BaseActivity. Any other context, or any exception while showing,
        // is caught and only logged, and the popup does not appear.
        try {
            final BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinishing()) {
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}

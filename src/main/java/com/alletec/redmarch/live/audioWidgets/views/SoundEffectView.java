/*
 * Shows eight fixed sound-effect slots, each made of an icon button, a name label and a spectrum
 * animation that takes the button's place while its effect plays. Construction registers with
 * EventBus, inflates the layout and collects buttons and animation views into lists indexed 0 to
 * 7, then starts an asynchronous sound copy; when it completes, songs are reloaded from SongCache
 * on the main thread and bound to the slots in order. A click restores any slot still marked as
 * playing, passes the file path to RtcManager and starts playback and the animation; playing and
 * currentIndex hold that slot until an AudioEffectFinishedEvent arrives on the main thread and
 * onPlayFinished puts the button back. slideIn and slideOut move the view horizontally by its
 * width.
 */
package com.alletec.redmarch.live.audioWidgets.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.common.ui.widget.VectorDrawableImageView;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.rtcmanager.RtcManager;
import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import androidx.annotation.AnyRes;

import app.util.ToastUtils;
import modules.app.base.events.AudioEffectFinishedEvent;
import app.live.soundcache.SongCache;
import app.live.soundasset.CopyCallback;
import app.live.soundasset.SoundAssets;
import sdk.platform.AppContext;
import app.common.AppExecutors;
import app.base.util.FileUtils;
import util.log.Logger2;
import app.sdk.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundEffectView extends LinearLayout {
    /**
     * animViews and effectButtons are parallel, both indexed by slot 0 to 7, and currentIndex
     * picks from both.
     */
    public List<VectorDrawableImageView> animViews = new ArrayList<>();
    public List<IconFontTextView> effectButtons = new ArrayList<>();

    public VectorDrawableImageView animView1;
    public VectorDrawableImageView animView2;
    public VectorDrawableImageView animView3;
    public VectorDrawableImageView animView4;
    public VectorDrawableImageView animView5;
    public VectorDrawableImageView animView6;
    public VectorDrawableImageView animView7;
    public VectorDrawableImageView animView8;

    public IconFontTextView effectButton1;
    public IconFontTextView effectButton2;
    public IconFontTextView effectButton3;
    public IconFontTextView effectButton4;
    public IconFontTextView effectButton5;
    public IconFontTextView effectButton6;
    public IconFontTextView effectButton7;
    public IconFontTextView effectButton8;

    /**
     * Empty until the asset copy finishes, then replaced as a whole by the cache reload; slot n
     * shows songs.get(n).
     */
    public List<SongInfo> songs = new ArrayList<>();

    public TextView nameLabel1;
    public TextView nameLabel2;
    public TextView nameLabel3;
    public TextView nameLabel4;
    public TextView nameLabel5;
    public TextView nameLabel6;
    public TextView nameLabel7;
    public TextView nameLabel8;

    /**
     * Set by a successful click and cleared by onPlayFinished; a click checks it to decide whether
     * a previous slot must be restored first.
     */
    public boolean playing = false;

    /**
     * Slot of the most recently started effect; starts at 0 and is read by onPlayFinished whether
     * or not anything played.
     */
    public int currentIndex;

    // sound-effect file name -> icon-font glyph
    public static final Map effectIcons = new HashMap() {{
        put("么么哒.mp3", "\ue93a");
        put("乌鸦.mp3", "\ue92c");
        put("尴尬.mp3", "\ue933");
        put("掌声.mp3", "\ue92f");
        put("欢呼.mp3", "\ue931");
        put("灵异.mp3", "\ue92e");
        put("群人大笑.mp3", "\ue927");
        put("魔性笑声.mp3", "\ue932");
    }};

    public SoundEffectView(Context context) {
        this(context, null);
    }

    public SoundEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so registration, inflation and the song load run once per
        // instance.
        initView();
    }

    private int resolveRes(@AnyRes int id) {
        return id;
    }

    private void initView() {
        // onAttachedToWindow also registers, so both places check first, because EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        inflate(getContext(), R.layout.live_view_fchannel_sound_effect, this);

        effectButton1 = (IconFontTextView) findViewById(R.id.iftv_sound_effect1);
        effectButton2 = (IconFontTextView) findViewById(R.id.iftv_sound_effect2);
        effectButton3 = (IconFontTextView) findViewById(R.id.iftv_sound_effect3);
        effectButton4 = (IconFontTextView) findViewById(R.id.iftv_sound_effect4);
        effectButton5 = (IconFontTextView) findViewById(R.id.iftv_sound_effect5);
        effectButton6 = (IconFontTextView) findViewById(R.id.iftv_sound_effect6);
        effectButton7 = (IconFontTextView) findViewById(R.id.iftv_sound_effect7);
        effectButton8 = (IconFontTextView) findViewById(R.id.iftv_sound_effect8);
        // The order of these adds fixes the slot index that bindItems and click handling use.
        effectButtons.add(effectButton1);
        effectButtons.add(effectButton2);
        effectButtons.add(effectButton3);
        effectButtons.add(effectButton4);
        effectButtons.add(effectButton5);
        effectButtons.add(effectButton6);
        effectButtons.add(effectButton7);
        effectButtons.add(effectButton8);

        animView1 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim1);
        animView2 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim2);
        animView3 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim3);
        animView4 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim4);
        animView5 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim5);
        animView6 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim6);
        animView7 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim7);
        animView8 = (VectorDrawableImageView) findViewById(R.id.vdiv_sound_effect_anim8);
        animViews.add(animView1);
        animViews.add(animView2);
        animViews.add(animView3);
        animViews.add(animView4);
        animViews.add(animView5);
        animViews.add(animView6);
        animViews.add(animView7);
        animViews.add(animView8);

        nameLabel1 = (TextView) findViewById(R.id.tv_sound_effect_name1);
        nameLabel2 = (TextView) findViewById(R.id.tv_sound_effect_name2);
        nameLabel3 = (TextView) findViewById(R.id.tv_sound_effect_name3);
        nameLabel4 = (TextView) findViewById(R.id.tv_sound_effect_name4);
        nameLabel5 = (TextView) findViewById(R.id.tv_sound_effect_name5);
        nameLabel6 = (TextView) findViewById(R.id.tv_sound_effect_name6);
        nameLabel7 = (TextView) findViewById(R.id.tv_sound_effect_name7);
        nameLabel8 = (TextView) findViewById(R.id.tv_sound_effect_name8);

        // Asynchronous: click handlers, names and icons are not set until the copy callback runs.
        loadSongList();
    }

    /**
     * Captures the slot index, its animation view and its song, so each button's handler works on
     * its own slot.
     */
    private void bindItemClick(View view, final int index, final VectorDrawableImageView animView, final SongInfo songInfo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                Logger2.info("bqta  点击音效模块某个音效:%s", songInfo.getName().replace(".mp3", ""));
                // stop the effect that is still playing before starting another
                if (playing) {
                    // Puts the previously playing slot back first, e.g. slot 2 playing and slot 5
                    // tapped: slot 2's animation stops and hides, button 2 shows, then slot 5
                    // starts.
                    VectorDrawableImageView currentAnimView = animViews.get(currentIndex);
                    stopAnim(currentAnimView);
                    currentAnimView.setVisibility(GONE);
                    effectButtons.get(currentIndex).setVisibility(VISIBLE);
                }
                // Playback starts only when the file exists on disk; otherwise a toast is shown
                // and no new slot is marked.
                if (FileUtils.isFileExists(songInfo.getPath())) {
                    // The path is imported before playback starts, so the engine plays this file.
                    RtcManager.INSTANCE.importAudioEffectPath(songInfo.path);
                    RtcManager.INSTANCE.startAudioEffectPlay();
                    playing = true;
                    currentIndex = index;
                    // Swaps the tapped button for its animation view, which is the state
                    // onPlayFinished undoes.
                    view.setVisibility(GONE);
                    animView.setVisibility(VISIBLE);
                    startAnim(animView);
                } else {
                    ToastUtils.showLongToast(AppContext.getContext(), getResources().getString(R.string.live_file_not_found));
                }

                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindItems() {
        // All eight slots are expected; with fewer songs the first failing get throws and is
        // logged, e.g. 5 songs bind clicks to slots 0 to 4, then songs.get(5) throws before any
        // name or icon is set.
        try {
            bindItemClick(effectButton1, 0, animView1, songs.get(0));
            bindItemClick(effectButton2, 1, animView2, songs.get(1));
            bindItemClick(effectButton3, 2, animView3, songs.get(2));
            bindItemClick(effectButton4, 3, animView4, songs.get(3));
            bindItemClick(effectButton5, 4, animView5, songs.get(4));
            bindItemClick(effectButton6, 5, animView6, songs.get(5));
            bindItemClick(effectButton7, 6, animView7, songs.get(6));
            bindItemClick(effectButton8, 7, animView8, songs.get(7));

            // Labels show the file name with ".mp3" removed.
            nameLabel1.setText(songs.get(0).getName().replace(".mp3", ""));
            nameLabel2.setText(songs.get(1).getName().replace(".mp3", ""));
            nameLabel3.setText(songs.get(2).getName().replace(".mp3", ""));
            nameLabel4.setText(songs.get(3).getName().replace(".mp3", ""));
            nameLabel5.setText(songs.get(4).getName().replace(".mp3", ""));
            nameLabel6.setText(songs.get(5).getName().replace(".mp3", ""));
            nameLabel7.setText(songs.get(6).getName().replace(".mp3", ""));
            nameLabel8.setText(songs.get(7).getName().replace(".mp3", ""));

            // Icons are looked up by the full name, extension included, to match the map keys.
            effectButton1.setText((String) effectIcons.get(songs.get(0).getName()));
            effectButton2.setText((String) effectIcons.get(songs.get(1).getName()));
            effectButton3.setText((String) effectIcons.get(songs.get(2).getName()));
            effectButton4.setText((String) effectIcons.get(songs.get(3).getName()));
            effectButton5.setText((String) effectIcons.get(songs.get(4).getName()));
            effectButton6.setText((String) effectIcons.get(songs.get(5).getName()));
            effectButton7.setText((String) effectIcons.get(songs.get(6).getName()));
            effectButton8.setText((String) effectIcons.get(songs.get(7).getName()));
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private void startAnim(final VectorDrawableImageView view) {
        // Both helpers use the same vector resource; stop goes through replaceVectorRes instead of
        // the start call.
        view.setVectorResAndStart(R.drawable.live_playing_spectrum_vector_anim_18_1);
    }

    private void stopAnim(final VectorDrawableImageView view) {
        view.replaceVectorRes(R.drawable.live_playing_spectrum_vector_anim_18_1);
    }

    public void loadSongList() {
        SoundAssets.copySoundsAsync(new CopyCallback() {
            @Override
            public void onComplete() {
                // Posting to the main handler makes the cache reload and view binding run on the
                // main thread, whichever thread onComplete is called on.
                AppExecutors.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        songs = SongCache.getInstance().reloadSongs();
                        bindItems();
                    }
                });
            }
        });
    }


    /**
     * Restores slot currentIndex: hides and stops its animation and shows its button again.
     */
    public void onPlayFinished() {
        playing = false;
        VectorDrawableImageView currentAnimView = animViews.get(currentIndex);
        stopAnim(currentAnimView);
        currentAnimView.setVisibility(GONE);
        effectButtons.get(currentIndex).setVisibility(VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and reattach, which unregistered the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops finish events from reaching a view that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread so onPlayFinished can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundEffectPlayFinishEvent(AudioEffectFinishedEvent event) {
        onPlayFinished();
    }

    public void slideOut() {
        // Slides from its place to one width to the right, then becomes GONE when the animation
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, getWidth());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    public void slideIn() {
        final int width;
        // Measured with unspecified specs to get a width even before layout; visibility is not
        // changed here, so after slideOut the caller must make the view visible.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        width = getMeasuredWidth();

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", width, 0);
        animator.setDuration(500);
        animator.start();

    }

    public OnCloseClickListener closeListener;

    public interface OnCloseClickListener {
        void onClose();
    }

    public void setOnClickCloseButtonListener(OnCloseClickListener listener) {
        this.closeListener = listener;
    }
}

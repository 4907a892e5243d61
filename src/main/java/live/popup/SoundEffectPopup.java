/*
 * Shows a sound effect console in a focusable PopupWindow over a dimming mask and implements the
 * console fragment's SoundConsoleListener. Effect type changes go to RtcManager.INSTANCE,
 * strengths are kept in memory in effectVolumes, and the monitor switch is stored through
 * LivePreferences. An unconsumed touch on the content, pulling the close layout or pressing back
 * dismisses the popup. show attaches the mask, and the dismiss listener removes it and reports
 * hidden to the callback.
 */
package live.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.PullUpCloseFLayout;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment;
import com.alletec.redmarch.rtcmanager.RtcManager;

import app.live.util.LivePreferences;
import util.log.Logger2;
import share.ui.ShareOptionsPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundEffectPopup implements View.OnKeyListener, LiveSoundConsoleFragment.SoundConsoleListener {
    public PopupWindow popupWindow;
    public MoreOptionPopup.SelectionCallback callback;
    public boolean hidden;
    public BaseActivity activity;
    public View maskView;
    public LiveSoundConsoleFragment consoleFragment;

    /**
     * Strength per effect type, held in memory for this instance only; types never set fall back
     * to the defaults in getStrength.
     */
    public Map<String, Float> effectVolumes = new HashMap<>();

    public SoundEffectPopup(BaseActivity activity, List<ShareOptionsPopup.ShareItem> optionsItems, MoreOptionPopup.MoreOptionItemListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.live_view_record_sound_effect_popwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looked up by id in the activity's fragment manager and used without a null check, so the
        // activity must already hold this fragment before the popup is built.
        consoleFragment = (LiveSoundConsoleFragment) fragmentManager.findFragmentById(R.id.fragment_live_sound);
        // The switch starts from the stored monitor preference.
        consoleFragment.setSwitchState(LivePreferences.isListenEffect());

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that no child consumes reach this listener and dismiss the shown popup;
                // returning false leaves the event unconsumed.
                if (contentView != null && contentView.isShown()) {
                    dismiss();
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.PopWindowBottomFade);
        this.activity = activity;
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transparent)));
        contentView.setOnKeyListener(this);
        // Focus lets the window receive the back key that onKey handles.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        PullUpCloseFLayout closeFLayout = contentView.findViewById(R.id.close_layout);
        closeFLayout.setOnCloseListener(new PullUpCloseFLayout.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        maskView = new View(activity);
        maskView.setBackgroundColor(activity.getResources().getColor(R.color.black_70));
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs on every dismissal, so the mask is removed here whichever path closed the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss(hidden);
                }
                FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
                container.removeView(maskView);
            }
        });
    }

    private void setupPopup() {
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.share_popup_window_animation);

        afterSetup();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void afterSetup() {

    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public int getPopupHeight() {
        if (popupWindow != null)
            return popupWindow.getHeight();
        return 0;
    }

    public int getPopupWidth() {
        if (popupWindow != null)
            return popupWindow.getWidth();
        return 0;
    }

    public boolean isShowing() {
        if (popupWindow != null)
            return popupWindow.isShowing();
        return false;
    }

    public void setPopupHeight(int height) {
        if (popupWindow != null)
            popupWindow.setHeight(height);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void setPopupWidth(int width) {
        if (popupWindow != null)
            popupWindow.setWidth(width);
    }

    public void show(View parent, int gravity, int x, int y) {
        //所有的设置全部完成后再显示
        FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
        if (maskView.getParent() == null) {
            container.addView(maskView);
        }

        // Reset for each showing; the dismiss listener passes this value to callback.
        hidden = false;
        // A failed show is logged, not rethrown, and the mask is taken away again.
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            Logger2.error(e);
            container.removeView(maskView);
        }
    }

    @Override
    public float getStrength(String type) {
        // A stored value wins over the defaults; for example, after setStrength with
        // "RECORD_SOUND_CONSOLE_SHUIREN" and 0.8 this returns 0.8, and before that it returns
        // 0.27.
        Float value = effectVolumes.get(type);
        if (value == null) {
            // default strength for effects whose strength was never set
            float defaultValue;
            // A null type finds no stored value and then makes the string switch throw
            // NullPointerException; any other unknown type gets 0.5.
            switch (type) {
                case "RECORD_SOUND_CONSOLE_MUSIC_MELODY":
                    defaultValue = 0.482f;
                    break;
                case "RECORD_SOUND_CONSOLE_HORSE":
                    defaultValue = 0.482f;
                    break;
                case "RECORD_SOUND_CONSOLE_SHUIREN":
                    defaultValue = 0.27f;
                    break;
                case "RECORD_SOUND_CONSOLE_NAOHEIBAN":
                    defaultValue = 0.482f;
                    break;
                default:
                    defaultValue = 0.5f;
            }
            return defaultValue;
        } else {
            return value;
        }
    }

    @Override
    public void setStrength(String type, float value) {
        // Selects the effect type in RtcManager and only remembers the strength; the value itself
        // is not passed on.
        RtcManager.INSTANCE.setSoundConsoleType(type);
        effectVolumes.put(type, value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Turns voice monitoring on or off and persists the choice, so isEnabled and a later
        // popup's switch read the same preference.
        RtcManager.INSTANCE.enableVoiceMonitor(enabled);
        LivePreferences.setListenEffect(enabled);
    }

    @Override
    public boolean isEnabled() {
        return LivePreferences.isListenEffect();
    }

    @Override
    public void setEffect(String type) {
        RtcManager.INSTANCE.setSoundConsoleType(type);
    }

    @Override
    public void setEffectStrength(String type, float value) {
        // Same steps as setStrength: select the type, then store the value.
        RtcManager.INSTANCE.setSoundConsoleType(type);
        effectVolumes.put(type, value);
    }

    public void hideConsole() {
        // Delegates to the fragment's syncSwitchState when a fragment is held.
        if (consoleFragment != null)
            consoleFragment.syncSwitchState();
    }
}

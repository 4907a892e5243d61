/*
 * Keeps one static RecordDialog and offers show, dismiss and touch forwarding for it through a
 * single shared instance. showDialog stops voice playback and opens a new dialog for targetId only
 * when the context is a FragmentActivity; the other calls act on whichever dialog was last shown.
 */
package app.audio.recorder;

import android.content.Context;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.dorvinia.lizhifm.kit.base.voice.IM5KitPlayer;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordDialogManager {
    /**
     * Still points at the last dialog after it is dismissed; dismissDialog and dispatchTouch skip
     * the call only when it is null.
     */
    public static RecordDialog dialog;
    public static final RecordDialogManager instance = new RecordDialogManager();

    public final void showDialog(@NotNull Context context, @NotNull String targetId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        // Stop any voice playback before recording starts
        IM5KitPlayer.Companion.stop();
        // For other contexts nothing is shown and the previous dialog stays in the field.
        FragmentActivity activity = (FragmentActivity) (context instanceof FragmentActivity ? context : null);
        if (activity != null) {
            RecordDialog recordDialog = new RecordDialog(targetId);
            dialog = recordDialog;
            if (recordDialog != null) {
                recordDialog.show(activity.getSupportFragmentManager(), "RecordDialog");
            }
        }

    }

    public final void dismissDialog() {
        androidx.fragment.app.DialogFragment current = dialog;
        if (current != null) {
            current.dismiss();
        }

    }

    public final void dispatchTouch(@Nullable MotionEvent ev) {
        RecordDialog current = dialog;
        if (current != null) {
            current.dispatchTouch(ev);
        }

    }

    private RecordDialogManager() {
    }
}

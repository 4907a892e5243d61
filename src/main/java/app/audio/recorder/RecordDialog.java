/*
 * Hosts a RecordView in a bottom dialog and turns a finished recording into a private voice
 * message to targetId. onCreateView builds the view and its listener, and both listener callbacks
 * dismiss the dialog, after which onDismiss releases the view. Touches reach the view from outside
 * through dispatchTouch, as RecordDialogManager sends them. Lifecycle overrides report to
 * PageTracker around their super calls, and findCachedView memoises view lookups until
 * onDestroyView clears them.
 */
package app.audio.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.base.fragment.BottomDialogFragment;
import app.im.util.ToastUtils;

import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.dorvinia.lizhifm.kit.base.widget.RecordView;

import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.io.File;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class RecordDialog extends BottomDialogFragment {
    @NotNull
    public final String targetId;
    /**
     * Null until onCreateView runs with a context, so each use checks it first.
     */
    public RecordView recordView;
    public TraceContext statsHelper;
    /**
     * Lazily created map from view id to the view found for it; see findCachedView.
     */
    public HashMap viewCache7;

    public RecordDialog(@NotNull String targetId) {
        super();
        Intrinsics.checkParameterIsNotNull(targetId, "targetId");
        this.targetId = targetId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityTrace.startFragmentTrace(RecordDialog.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(RecordDialog.class.getName());
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog", container);
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Without a context no view is built, onCreateView returns null, and dispatchTouch and
        // onDismiss find no view to act on.
        if (getContext() != null) {
            Context context = requireContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
            RecordView view = new RecordView(context);
            this.recordView = view;
            if (view != null) {
                view.setOnRecordListener(new RecordView.OnRecordListener() {
                    @Override
                    public void onCancel() {
                        RecordDialog.this.dismiss();
                    }

                    @Override
                    public void onRecordFinish(int duration, @Nullable String path) {
                        // Closes the dialog first, whatever the outcome, so a rejected recording
                        // and a sent one both end the session.
                        RecordDialog.this.dismiss();
                        boolean isPathEmpty = true;
                        // A duration below 1, such as 0, is rejected with a toast and nothing is
                        // sent.
                        if (duration < 1) {
                            ToastUtils.showShortToast("录音时长太短");
                        } else if (path != null && new File(path).length() <= 0L) {
                            ToastUtils.showShortToast("文件异常");
                        } else {
                            // isPathEmpty stays true for a null or empty path, so with duration 3
                            // and path null neither a toast nor a message follows.
                            if (path != null && path.length() != 0) {
                                isPathEmpty = false;
                            }

                            if (!isPathEmpty) {
                                SendMessageUtils.INSTANCE.sendVoiceMessage(IM5ConversationType.PRIVATE, RecordDialog.this.getTargetId(), path, duration);
                            }
                        }
                    }
                });
            }
        }

        View result = this.recordView;
        PageTracker.onCreateViewEnd(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog");
        return result;
    }

    @Override
    public void onDismiss(@NotNull DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        super.onDismiss(dialog);
        RecordView view = this.recordView;
        if (view != null) {
            view.release();
        }

    }

    /**
     * Forwards events from outside the dialog to the RecordView, and drops them while no view
     * exists.
     */
    public final void dispatchTouch(@Nullable MotionEvent ev) {
        RecordView view = this.recordView;
        if (view != null) {
            view.dispatchTouchEvent(ev);
        }

    }

    @NotNull
    public final String getTargetId() {
        return this.targetId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so none outlive the view hierarchy just destroyed.
        this.clearViewCache();
    }

    @Override
    public void onPause() {
        PageTracker.getInstance().onPause(RecordDialog.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog");
        super.onResume();
        PageTracker.onResumeEnd(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog");
        super.onStart();
        PageTracker.onStartEnd(RecordDialog.class.getName(), "com.dorvinia.lizhifm.kit.base.voice.RecordDialog");
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache7;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache7 == null) {
            this.viewCache7 = new HashMap<>();
        }

        View view = (View) this.viewCache7.get(id);
        // A miss asks getView(); when the root is gone it returns null without caching, and a null
        // findViewById result is stored but looked up again next time, since get then returns
        // null.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache7.put(id, view);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, RecordDialog.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}

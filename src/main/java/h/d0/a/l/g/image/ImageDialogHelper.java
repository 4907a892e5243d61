/*
 * Shows an image dialog described by the server after an optional delay, or opens its link when it
 * has no image. showDelayed checks its inputs and the remind cache, disables chat input, then
 * posts a DelayedDialogTask on the handler. When that task runs, it uses RedPacketDialog or
 * ViewBinder.LinkRouter depending on whether the image URL is empty. show is the shortcut that
 * uses a main-looper handler and no EditText.
 */
package h.d0.a.l.g.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.util.AgreementHelper;
import app.util.ViewBinder;
import app.util.WeakRunnable;
import app.live.chat.ui.RedPacketDialog;
import app.live.comment.cache.RedPacketRemindCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.util.StringUtils;

public class ImageDialogHelper {

    public static void show(@NonNull Context context
            , long liveId
            , String content
            , LZModelsPtlbuf.imageDialog info) {
        showDelayed(context, null, liveId, content, new Handler(Looper.getMainLooper()), info);
    }

    public static void showDelayed(Context context,
                                   @Nullable EditText chatEditText,
                                   long liveId,
                                   String content,
                                   Handler handler,
                                   LZModelsPtlbuf.imageDialog info) {

        if (context == null || handler == null || info == null) {
            return;
        }

        // Continues only when the cache's isShowNeverRemind returns true for this dialog id.
        // Otherwise nothing is disabled or posted.
        if (!(RedPacketRemindCache.getInstance().isShowNeverRemind(info.getId()))) {
            // 不需要展示
            return;
        }

        // 设置聊天输入文本框不可用
        if (chatEditText != null) {
            // A given EditText takes priority, and the Activity's input is disabled only when none
            // is given. A non-Activity context with no EditText disables nothing.
            AgreementHelper.disableInput(chatEditText, true);
        } else if (context instanceof Activity) {
            // 设置聊天输入文本框不可用
            AgreementHelper.disableActivityInput((Activity) context, true);
        }

        int delay = info.hasDelay() ? info.getDelay() : 0;

        long dialogId = info.getId();
        boolean showNeverRemind = info.getShowNeverRemind();
        // A missing aspect defaults to 1.
        float aspect = info.hasAspect() ? info.getAspect() : 1;
        String pic = info.getImage();
        String link = info.getAction();

        Runnable task = new DelayedDialogTask(context, dialogId, liveId, content, aspect, pic, link, showNeverRemind);
        // The delay is in seconds plus a fixed 100 ms, so delay 3 gives 3100 ms. An empty image
        // always gives 100 ms whatever the delay, because the link is opened instead of a dialog.
        long delayMillis = StringUtils.isEmpty(pic) ? 0 + 100 : delay * 1000 + 100;
        handler.postDelayed(task, delayMillis);
    }

    public static void showImmediate(Context context,
                                     long dialogId,
                                     long liveId,
                                     String content,
                                     float aspect,
                                     String pic,
                                     String link,
                                     boolean showNeverRemind) {
        new RedPacketDialog(context, dialogId, liveId, content, aspect, pic, link, showNeverRemind).show();
    }

    public static void showText(Context context,
                                long dialogId,
                                long liveId,
                                String content,
                                String link) {

        // Only link is used. The dialog id, live id and content are accepted but not read.
        ViewBinder.LinkRouter.open(context, link);
    }

    /**
     * Captures every dialog field when the task is posted, so running it needs no protobuf. The
     * context is passed to WeakRunnable, which supplies it to onReferentReady.
     */
    public static class DelayedDialogTask extends WeakRunnable<Context> {
        public long dialogId;
        public long liveId;
        public String content;
        public float aspect;
        public String pic;
        public String link;
        public boolean showNeverRemind;

        public DelayedDialogTask(Context context,
                                 long dialogId,
                                 long liveId,
                                 String content,
                                 float aspect,
                                 String pic,
                                 String link,
                                 boolean showNeverRemind) {
            super(context);
            this.dialogId = dialogId;
            this.liveId = liveId;
            this.content = content;
            this.aspect = aspect;
            this.pic = pic;
            this.link = link;
            this.showNeverRemind = showNeverRemind;
        }


        @Override
        public void onReferentReady(@NonNull Context context) {
            if(StringUtils.isEmpty(pic)){
                showText(context, dialogId, liveId, content, link);
            }else{
                showImmediate(context, dialogId, liveId, content, aspect, pic, link, showNeverRemind);
            }

        }
    }


}

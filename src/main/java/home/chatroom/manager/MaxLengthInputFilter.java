/*
 * Caps edited text at maxLength UTF-16 chars, trimming input that would overflow and showing a
 * throttled toast that names the limit. The activity is held weakly so the filter does not keep it
 * alive, and the toast is skipped once the activity is gone.
 */
package home.chatroom.manager;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import app.util.ToastThrottler;
import com.alletec.redmarch.home.R;

import java.lang.ref.WeakReference;

//文本超过最长限制处理
public class MaxLengthInputFilter implements InputFilter {
    public final int maxLength;
    public WeakReference<Activity> activityRef;

    public MaxLengthInputFilter(Activity activity, int maxLength) {
        this.activityRef = new WeakReference<>(activity);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep;
        // Room left once dest's dstart..dend range is replaced: with maxLength 10, an 8-char field
        // and "abcd" typed at the end, keep is 2 and "ab" is returned; a full field gives 0, and
        // the insert is dropped.
        keep = this.maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            if (this.activityRef.get() != null) {
                ToastThrottler.getInstance().showLongToast(this.activityRef.get(), this.activityRef.get().getString(R.string.home_chatroom_max_msg_length, new Object[]{this.maxLength}));
            }
            return "";
        }

        if (keep >= end - start) {
            return null; // keep original
        }

        keep += start;
        // do not cut a surrogate pair in half
        if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
            return "";
        }
        if (this.activityRef.get() != null) {
            ToastThrottler.getInstance().showLongToast(this.activityRef.get(), this.activityRef.get().getString(R.string.home_chatroom_max_msg_length, new Object[]{this.maxLength}));
        }

        return source.subSequence(start, keep);
    }
}

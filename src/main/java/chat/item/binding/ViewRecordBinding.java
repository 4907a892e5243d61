/*
 * Holds typed references to the seven required child views of the recording layout, plus its root.
 * bind resolves every child by ID, stops at the first one that is absent and reports it. The
 * inflate overloads inflate the layout and pass it to bind, so every instance they return has all
 * children set.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorvinia.lizhifm.kit.base.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.kit.base.widget.MicPhoneAnimView;

public final class ViewRecordBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView animBottom;

    @NonNull
    public final IconFontTextView iconRecord;

    @NonNull
    public final RelativeLayout layoutBottom;

    @NonNull
    public final MicPhoneAnimView micPhoneView;

    @NonNull
    public final TextView tvCancelRecordHint;

    @NonNull
    public final TextView tvRecordHint;

    @NonNull
    public final TextView tvTimer;

    /**
     * Argument order fixes which TextView becomes which field. The first becomes
     * tvCancelRecordHint, the second tvRecordHint and the third tvTimer, matching the order in
     * which bind looks them up.
     */
    public ViewRecordBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull IconFontTextView iconFontTextView,
            @NonNull RelativeLayout relativeLayout, @NonNull MicPhoneAnimView micPhoneAnimView,
            @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
        this.rootView = constraintLayout;
        this.animBottom = imageView;
        this.iconRecord = iconFontTextView;
        this.layoutBottom = relativeLayout;
        this.micPhoneView = micPhoneAnimView;
        this.tvCancelRecordHint = textView;
        this.tvRecordHint = textView2;
        this.tvTimer = textView3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewRecordBinding bind(@NonNull View view) {
        // id is updated before each lookup, so the exception at the end names whichever view was
        // missing first. For instance, a layout that contains the first three views but lacks
        // micPhoneView reports micPhoneView, and the three text views are never looked up.
        int id = R.id.anim_bottom;
        ImageView imageView = view.findViewById(id);
        if (imageView != null) {
            id = R.id.icon_record;
            IconFontTextView iconFontTextView = view.findViewById(id);
            if (iconFontTextView != null) {
                id = R.id.layout_bottom;
                RelativeLayout relativeLayout = view.findViewById(id);
                if (relativeLayout != null) {
                    id = R.id.micPhoneView;
                    MicPhoneAnimView micPhoneAnimView = view.findViewById(id);
                    if (micPhoneAnimView != null) {
                        id = R.id.tv_cancel_record_hint;
                        TextView textView = view.findViewById(id);
                        if (textView != null) {
                            id = R.id.tv_record_hint;
                            TextView textView2 = view.findViewById(id);
                            if (textView2 != null) {
                                id = R.id.tv_timer;
                                TextView textView3 = view.findViewById(id);
                                if (textView3 != null) {
                                    // The root is cast, not looked up, so a root that is not a
                                    // ConstraintLayout throws ClassCastException here.
                                    return new ViewRecordBinding((ConstraintLayout) view, imageView, iconFontTextView, relativeLayout, micPhoneAnimView, textView, textView2, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a failed lookup. The message carries the resource name of that view's
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewRecordBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root is neither given container layout params nor attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation never attaches. The separate addView does, and it needs a non-null viewGroup
        // whenever attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.view_record, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

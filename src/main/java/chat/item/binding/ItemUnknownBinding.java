/*
 * Wraps the root of the unknown-message item layout, which has no child views to bind. bind only
 * checks and casts the root, while both inflate overloads follow the same inflate-then-bind path
 * as the other item bindings.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dorvinia.lizhifm.kit.base.R;

public final class ItemUnknownBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    public ItemUnknownBinding(@NonNull ConstraintLayout constraintLayout) {
        this.rootView = constraintLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemUnknownBinding bind(@NonNull View view) {
        // The only check is for a null view, which reports the field name rootView. A non-null
        // view that is not a ConstraintLayout fails with ClassCastException instead.
        if (view != null) {
            return new ItemUnknownBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemUnknownBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemUnknownBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent supplies layout params only. Attaching happens through addView, so viewGroup
        // must be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.itemview_unknow, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}

/*
 * Holds typed references to the views of the dialog_photo_select layout: a divider and text views
 * for album, camera and cancel, under a ConstraintLayout root. Callers either inflate the layout
 * through one of the two inflate methods or hand an already inflated view to bind, and both routes
 * end in bind, which finds each child and builds the instance. The fields are final, so a binding
 * stays tied to the one view tree it was made from.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvinia.lizhifm.kit.base.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DialogPhotoSelectBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView tvAlbum;

    @NonNull
    public final TextView tvCamera;

    @NonNull
    public final TextView tvCancel;

    /**
     * Stores the given views with no checks; the NonNull annotations are not enforced at run time,
     * so callers other than bind must pass real views.
     */
    public DialogPhotoSelectBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
                                    @NonNull TextView tvAlbum, @NonNull TextView tvCamera,
                                    @NonNull TextView tvCancel) {
        this.rootView = rootView;
        this.divider = divider;
        this.tvAlbum = tvAlbum;
        this.tvCamera = tvCamera;
        this.tvCancel = tvCancel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent, so the root's layout_* attributes get no parent to build params from
        // and the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPhotoSelectBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater use it only for layout params; attaching
        // is done by hand below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_photo_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPhotoSelectBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.tv_album;
            TextView tvAlbum = (TextView) rootView.findViewById(id);
            if (tvAlbum == null) {
                break missingId;
            }

            id = R.id.tv_camera;
            TextView tvCamera = (TextView) rootView.findViewById(id);
            if (tvCamera == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view given to bind is not a
            // ConstraintLayout.
            return new DialogPhotoSelectBinding((ConstraintLayout) rootView, divider, tvAlbum,
                    tvCamera, tvCancel);
        }
        // id still holds the last id tried, which is the one that failed; for example, if divider
        // and tv_album were found, it holds tv_camera.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

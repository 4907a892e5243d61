/*
 * Binds the fragment_chat_list layout, whose root is a CustomConstraintLayout holding a
 * SwipeRecyclerView and a SwipeRefreshLayout. Both inflate overloads inflate the layout and pass
 * the result to bind, which finds the two children by id and builds the binding, throwing with the
 * id's resource name when one is absent.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.widget.CustomConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FragmentChatListBinding implements ViewBinding {

    @NonNull
    public final CustomConstraintLayout rootView;

    /**
     * Refers to the same object as rootView, since bind passes the root for both parameters.
     */
    @NonNull
    public final CustomConstraintLayout contentLayout;

    @NonNull
    public final SwipeRecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public FragmentChatListBinding(@NonNull CustomConstraintLayout rootView,
                                   @NonNull CustomConstraintLayout contentLayout,
                                   @NonNull SwipeRecyclerView recyclerView,
                                   @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public CustomConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself; when attachToParent is true it is added
        // with addView, so parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatListBinding bind(@NonNull View rootView) {
        // The root itself doubles as the content layout.
        int id;
        missingId: {
            // This cast runs before any lookup and throws ClassCastException if the root is not a
            // CustomConstraintLayout; no id check can fail for this field.
            CustomConstraintLayout contentLayout = (CustomConstraintLayout) rootView;
            id = R.id.recycler_view;
            SwipeRecyclerView recyclerView = (SwipeRecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // If both children are found, the result holds the root twice plus the two children;
            // if recycler_view is absent, refresh_layout is never looked up and the message names
            // recycler_view.
            return new FragmentChatListBinding(contentLayout, contentLayout,
                    recyclerView, refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

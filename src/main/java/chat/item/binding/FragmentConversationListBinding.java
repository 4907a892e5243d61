/*
 * Binds the fragment_conversation_list layout: a ConstraintLayout root with a SwipeRecyclerView
 * and a SwipeRefreshLayout found by id. The inflate overloads produce the view and delegate to
 * bind, which is the single place where children are located and checked, so every route yields
 * either a fully populated binding or an exception.
 */
package chat.item.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dorvinia.lizhifm.kit.base.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FragmentConversationListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SwipeRecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public FragmentConversationListBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull SwipeRecyclerView recyclerView,
                                           @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConversationListBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching, leaving the root
        // without parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConversationListBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_conversation_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConversationListBinding bind(@NonNull View rootView) {
        // Holds whichever id is being looked up, so after a break it is the id of the first view
        // not found; recycler_view is checked before refresh_layout.
        int id;
        missingId: {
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

            return new FragmentConversationListBinding((ConstraintLayout) rootView, recyclerView,
                    refreshLayout);
        }
        // getResourceName turns the int id into its full resource name, so the message names the
        // missing view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

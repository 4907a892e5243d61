/*
 * Shows user search results in search item views and makes each one open a user profile page when
 * clicked. On a click, the target action comes from a JSON string supplied by the user info
 * provider, not from the card. The card only supplies the user name and id. Other users get their
 * id added as a query parameter. Each click is wrapped in start and end tracking calls on both the
 * early-return path and the normal path.
 */
package app.live.home.adapter;

import common.list.adapter.ListItem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.base.models.bean.action.Action;
import com.alletec.redmarch.home.search.models.bean.LiveSearchItem;

import app.action.ActionEngine;
import app.navigation.api.ServiceLocator;
import app.navigation.api.UserInfoProvider;
import app.runtime.core.SessionManager;
import app.search.model.UserSearchCard;
import app.sdk.ClickTracker;

import common.list.adapter.ListItem;

import ui.dialog.adapter.BaseBindingDelegate;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveSearchAdapter extends BaseBindingDelegate<UserSearchCard, LiveSearchAdapter.LiveSearchHolder> {


    public static final class LiveSearchHolder extends RecyclerView.ViewHolder {

        @NotNull
        public LiveSearchItem liveSearchItem;

        @NotNull
        public final LiveSearchItem getLiveSearchItem() {
            return this.liveSearchItem;
        }

        /**
         * The holder keeps the item view it was created with, and bind reuses it for every card.
         */
        public LiveSearchHolder(@NotNull LiveSearchItem mLiveSearchItem) {
            super(mLiveSearchItem);
            this.liveSearchItem = mLiveSearchItem;
        }

        public final void setLiveSearchItem(@NotNull LiveSearchItem set) {
            this.liveSearchItem = set;
        }

        public final void bind(@NotNull final UserSearchCard liveSearchCard) {
            liveSearchItem.setData(liveSearchCard);
            // A new click listener replaces the old one on each bind, so a recycled view always
            // acts on its current card.
            liveSearchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    ClickTracker.onClickStart(it, this);
                    UserInfoProvider userInfoProvider = ServiceLocator.userInfoProvider;
                    // A null or empty action string makes the click only record tracking, and no
                    // page opens.
                    String action = userInfoProvider.getUserInfoAction();
                    if (!TextUtils.isEmpty(action)) {
                        Action jumpAction;
                        try {
                            // The action is parsed again on every click, so the URL changes made
                            // below never carry over to the next click. Malformed JSON ends the
                            // click with an unchecked exception.
                            jumpAction = Action.parseJson(new JSONObject(action), "个人主页");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The name is null unless the user, its inner user and the innermost user
                        // are all present. It is then passed as the page title.
                        final String userName = liveSearchCard.getUser() != null && liveSearchCard.getUser().user != null
                                && liveSearchCard.getUser().user.user != null
                                ? liveSearchCard.getUser().user.user.name
                                : null;
                        // The id is read with the same null chain as the name, so a missing link
                        // anywhere gives null.
                        final Long userId = liveSearchCard.getUser() == null ? null
                                : liveSearchCard.getUser().user != null && liveSearchCard.getUser().user.user != null
                                ? liveSearchCard.getUser().user.user.userId
                                : null;
                        // The signed-in user's id from the current session is compared against the
                        // card's id.
                        long mySelfUserId = SessionManager.INSTANCE.getSession().getUserId();
                        // The outer null check keeps the unboxing of userId off null. Another
                        // user's id is appended, e.g. id 42 gives "?userId=42". A null id opens
                        // nothing.
                        if (userId != null) {
                            // When the ids match, the action opens with its URL unchanged, which
                            // shows the user's own profile without a query parameter.
                            if (mySelfUserId != userId) {
                                jumpAction.url = (jumpAction.url + "?userId=") + userId;
                            }
                            ActionEngine.getInstance().openWithTitle(jumpAction, LiveSearchHolder.this.getLiveSearchItem().getContext(), userName);
                        }
                    } else {
                        ClickTracker.onClickEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        return;
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        // The inflater is not used; the view is built in code with a null second argument.
        LiveSearchItem liveSearchItem = new LiveSearchItem(parent.getContext(), null);
        return new LiveSearchHolder(liveSearchItem);
    }

    @Override
    public void bindItem(@NotNull LiveSearchHolder holder, @NotNull UserSearchCard liveSearchCard, int position) {
        // The returned item is discarded, so this call has no effect on binding.
        holder.getLiveSearchItem();
        holder.bind(liveSearchCard);
    }

    /**
     * Payload updates are ignored, so only a full bind changes what a row shows.
     */
    public void bindPayload(@NotNull RecyclerView.ViewHolder holder, @NotNull ListItem item) {
    }
}

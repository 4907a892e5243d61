/*
 * Shows one live user's avatar, name and channel id, with a back control and one action button
 * whose label and confirmation text depend on the channel type read from the shared admin session.
 * Callers create it through newInstance, which stores the user and channel id before the fragment
 * is attached. onCreateView takes its view from the base class and hands it to bindViews, which
 * looks up the child views, wires both click handlers and fills in the text. Confirming the dialog
 * passes the user's id, the session's channel id and the channel type to the presenter's addAdmin.
 * Lifecycle overrides report timing to PageTracker around the base calls.
 */
package app.live.channel.waiting;

import app.sdk.ClickTracker;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.ui.fragment.BaseFragment;
import app.util.LiveImageLoader;
import live.fchannel.contract.FChannelAdminContract;
import app.live.fchannel.mic.AdminPresenter;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class AdminInfoFragment extends BaseFragment implements FChannelAdminContract.AdminView {

    /**
     * Holder for the static factory; newInstance puts the user and channel id into plain fields
     * through the setters, not into fragment arguments.
     */
    public static final class Companion {
        @NotNull
        public final AdminInfoFragment newInstance(@Nullable LZModelsPtlbuf.liveUser liveuser, @Nullable String channelId) {
            AdminInfoFragment newFragment = new AdminInfoFragment();
            newFragment.setLiveUser(liveuser);
            newFragment.setChannelId(channelId);
            return newFragment;
        }

        public Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Shared session singleton captured once at construction; only its channel id is read, at the
     * moment the dialog is confirmed.
     */
    public final FChannelSession session = FChannelSession.getInstance();

    /**
     * Its channel type chooses the button label, the dialog title and text, and the type sent to
     * addAdmin; its local admin type picks between the two guest texts.
     */
    public final FChannelAdminSession adminSession = FChannelAdminSession.getInstance();

    public LZModelsPtlbuf.liveUser liveUser;

    @Nullable
    public ImageView avatarView;

    @Nullable
    public TextView adminNameView;

    @Nullable
    public IconFontTextView bandView;

    @Nullable
    public TextView backView;

    @Nullable
    public TextView setView;

    public String channelId;

    /**
     * Created lazily by findCachedViewById and emptied in onDestroyView, so lookups never outlive
     * the view they came from.
     */
    public HashMap<Integer, View> viewCache;

    public TraceContext traceContext;

    @NotNull
    public FChannelAdminContract.AdminPresenter presenter = new AdminPresenter(this);

    @NotNull
    public static final AdminInfoFragment newInstance(@Nullable LZModelsPtlbuf.liveUser liveuser, @Nullable String channelId) {
        return Companion.newInstance(liveuser, channelId);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The PageTracker begin and end calls bracket the base onCreateView, so the timing they
        // record covers inflation and bindViews.
        PageTracker.onCreateViewBegin(AdminInfoFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment", container);
        // The base class may return null, in which case bindViews returns at once and every view
        // field stays null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        PageTracker.onCreateViewEnd(AdminInfoFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment");
        return view;
    }

    /**
     * Reads liveUser, channelId and the admin session's channel type at the moment it runs, so
     * values changed afterwards are not shown until it runs again.
     */
    public final void bindViews(@Nullable View contentView) {
        if (contentView == null) {
            return;
        }
        this.avatarView = (ImageView) contentView.findViewById(R.id.fchannel_admin_info_avatar);
        this.adminNameView = (TextView) contentView.findViewById(R.id.tv_admin_name);
        this.bandView = (IconFontTextView) contentView.findViewById(R.id.tv_admin_band);
        this.backView = (TextView) contentView.findViewById(R.id.tv_admin_info_back);
        this.setView = (TextView) contentView.findViewById(R.id.tv_admin_set);
        TextView textView = this.backView;
        if (textView != null) {
            // Going back pops the host activity's fragment back stack.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Each onClickEnter is matched by onClickExit and trackViewOnClick on every
                    // exit path of the handler, including the early return below.
                    ClickTracker.onClickEnter(view, this);
                    FragmentActivity activity = getActivity();
                    activity.getSupportFragmentManager().popBackStack();
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        TextView viewSet = this.setView;
        if (viewSet != null) {
            viewSet.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ClickTracker.onClickEnter(view, this);
                    // Without a user there is nothing to act on, so only the tracking calls run.
                    if (liveUser == null) {
                        ClickTracker.onClickExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // addAdmin takes a list, so the single id is wrapped; a user with id 42 yields
                    // the list [42].
                    final List<Long> userIds = new ArrayList<>();
                    long userId = liveUser.getId();
                    userIds.add(Long.valueOf(userId));
                    Context context = getContext();
                    String contentStr;
                    String title;
                    // 4: super admin, 8: admin, 2: host, 16: guest
                    if (adminSession.getChannelType() == 4) {
                        // Each branch formats the user's name into a type-specific content string
                        // and picks the matching title.
                        contentStr = String.format(context.getResources().getString(R.string.live_channel_set_superadmin_content), liveUser.getName());
                        title = context.getResources().getString(R.string.live_channel_set_superadmin_tittle);
                    } else if (adminSession.getChannelType() == 8) {
                        contentStr = String.format(context.getResources().getString(R.string.live_channel_set_admin_content), liveUser.getName());
                        title = context.getResources().getString(R.string.live_channel_set_admin_tittle);
                    } else if (adminSession.getChannelType() == 2) {
                        contentStr = String.format(context.getResources().getString(R.string.live_channel_set_host_content), liveUser.getName());
                        title = context.getResources().getString(R.string.live_channel_set_host_tittle);
                    } else if (adminSession.getChannelType() == 16) {
                        // Bit 2 of the user's local admin type picks the alternate text: a local
                        // type of 6 (binary 110) gives 6 & 2 = 2, so the cancel-host text is used,
                        // while 4 gives 0 and the plain guest text.
                        if ((adminSession.getLocalAdminType(userId) & 2) > 0) {
                            contentStr = String.format(context.getResources().getString(R.string.live_channel_set_guestcancelhost_content), liveUser.getName());
                        } else {
                            contentStr = String.format(context.getResources().getString(R.string.live_channel_set_guest_content), liveUser.getName());
                        }
                        title = context.getResources().getString(R.string.live_channel_set_guest_tittle);
                    } else {
                        // Any other channel type leaves the title and content empty, but the
                        // dialog is still built and shown.
                        title = "";
                        contentStr = "";
                    }
                    // The cancel button gets no action (null); only the confirm button runs the
                    // Runnable.
                    Dialog dialog = DialogHelper.createRunnableDialog(
                            context, title, contentStr,
                            context.getResources().getString(R.string.live_channel_set_admin_cancel),
                            null,
                            context.getResources().getString(R.string.live_channel_set_admin_confirm),
                            new Runnable() {
                                @Override
                                public final void run() {
                                    // Runs only on confirm and reads the channel id and type at
                                    // that moment, not at click time; userIds is the final list
                                    // captured above.
                                    getPresenter().addAdmin(session.getChannelId(), adminSession.getChannelType(), userIds);
                                }
                            });
                    // The cast requires the fragment's context to be a BaseActivity.
                    new ActivityDialog((BaseActivity) context, dialog).show();
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // The button label follows the same type-to-title mapping as the dialog titles; other
        // types leave it empty.
        String title = "";
        if (adminSession.getChannelType() == 4) {
            title = getBaseActivity().getResources().getString(R.string.live_channel_set_superadmin_tittle);
        } else if (adminSession.getChannelType() == 8) {
            title = getBaseActivity().getResources().getString(R.string.live_channel_set_admin_tittle);
        } else if (adminSession.getChannelType() == 2) {
            title = getBaseActivity().getResources().getString(R.string.live_channel_set_host_tittle);
        } else if (adminSession.getChannelType() == 16) {
            title = getBaseActivity().getResources().getString(R.string.live_channel_set_guest_tittle);
        }

        if (setView != null) {
            setView.setText(title);
        }
        // liveUser is set through newInstance or setLiveUser and is not restored when the system
        // recreates the fragment, so the avatar and name are only bound when a user is set.
        if (liveUser != null) {
            // Loads the portrait with the default cover drawable passed to radius and the memory
            // cache skipped; avatarView may be null here.
            LiveImageLoader.newBuilder().setUrl(liveUser.getPortrait()).radius(R.drawable.default_user_cover).dontTransform().skipMemoryCache().centerInside().into(avatarView);
            if (adminNameView != null) {
                adminNameView.setText(liveUser.getName());
            }
        }
        if (bandView != null) {
            // String concatenation appends channelId after the ic_id text, so a null channelId
            // shows as the text "null".
            bandView.setText(getBaseActivity().getResources().getString(R.string.ic_id) + channelId);
        }
    }

    @Nullable
    public final TextView getBackView() {
        return backView;
    }

    @Nullable
    public final IconFontTextView getBandView() {
        return bandView;
    }

    @Nullable
    public final TextView getAdminNameView() {
        return adminNameView;
    }

    @Nullable
    public final TextView getSetView() {
        return setView;
    }

    @Nullable
    public final ImageView getAvatarView() {
        return avatarView;
    }

    @NotNull
    public final FChannelAdminContract.AdminPresenter getPresenter() {
        return presenter;
    }

    public final void setChannelId(@Nullable String channelId) {
        this.channelId = channelId;
    }

    public final void setLiveUser(@Nullable LZModelsPtlbuf.liveUser liveUser) {
        this.liveUser = liveUser;
    }

    public final void setBackView(@Nullable TextView backView) {
        this.backView = backView;
    }

    public final void setBandView(@Nullable IconFontTextView bandView) {
        this.bandView = bandView;
    }

    public final void setAdminNameView(@Nullable TextView adminNameView) {
        this.adminNameView = adminNameView;
    }

    public final void setSetView(@Nullable TextView setView) {
        this.setView = setView;
    }

    public final void setAvatarView(@Nullable ImageView avatarView) {
        this.avatarView = avatarView;
    }

    public final void setPresenter(@NotNull FChannelAdminContract.AdminPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the base teardown keeps findCachedViewById from returning views
        // of the destroyed layout.
        clearViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base setup falls inside the measured span.
        ActivityTrace.startTracing(AdminInfoFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(AdminInfoFragment.class.getName());
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(AdminInfoFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment");
        super.onStart();
        PageTracker.onStartEnd(AdminInfoFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment");
    }

    @Override
    public void onPause() {
        // Visibility is reported before the base pause runs.
        PageTracker.getInstance().onPause(AdminInfoFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(
                AdminInfoFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment"
        );
        super.onResume();
        PageTracker.onResumeEnd(
                AdminInfoFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminInfoFragment"
        );
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, AdminInfoFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public int getLayoutId() {
        // Layout resource identifier for this screen's admin info view.
        return R.layout.live_fragemnt_fchannel_admin_info;
    }

    @Override
    public void showMgrUsers(
            @NotNull List<LZModelsPtlbuf.fChannelMgrUsers> managers,
            @NotNull List<LZModelsPtlbuf.fChannelBadge> badges
    ) {

    }

    @Override
    public void showUserRoles(@NotNull List<LZModelsPtlbuf.fChannelUserRole> users) {

    }

    @Override
    public void showAdminState(boolean isAdmin) {

    }

    @Override
    public void showBanState(boolean isAdmin) {
        // A true flag finishes the whole host activity through getBaseActivity, not just this
        // fragment.
        if (isAdmin) {
            getBaseActivity().finish();
        }
    }

    @Override
    public void showLiveUser(@NotNull LZModelsPtlbuf.liveUser liveuser) {
        // Only replaces the stored user; views already bound keep the old avatar and name until
        // bindViews runs again.
        this.liveUser = liveuser;
    }

    public void clearViewCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns null without caching when the fragment has no view yet; a null lookup result is
     * stored, but since get then returns null it is looked up again on the next call.
     */
    public View findCachedViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View cacheView = viewCache.get(resId);
        if (cacheView == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            cacheView = root.findViewById(resId);
            viewCache.put(resId, cacheView);
        }
        return cacheView;
    }
}

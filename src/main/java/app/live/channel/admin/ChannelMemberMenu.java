/*
 * Builds the bottom-sheet menus shown when a channel member taps another user, plus a role menu
 * that grants or revokes channel roles. showUserMenu is the entry point: it fetches the viewer's
 * own role bits asynchronously and offers user card, mic invite and, for bit 1 or bit 4,
 * authorization. The authorization entry leads to showRoleMenu, which fetches the target's bits
 * and offers a set or cancel entry per role. Each set or cancel choice opens a confirmation dialog
 * whose confirm action asks FChannelSeatPresenter to add or remove that role in the current
 * channel.
 */
package app.live.channel.admin;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;

import app.session.store.LoginManager;
import app.model.LiveUser;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import ui.dialog.MarginBottomDialog;
import live.channel.model.LabelValue;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import app.live.fchannel.mic.ChannelOperatePresenter;
import app.live.fchannel.mic.FChannelSeatPresenter;
import live.bottomdialog.LiveBottomListDialog;
import app.navigation.api.NavigationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// role bits: 2 host, 4 super admin, 8 admin, 16 guest
public class ChannelMemberMenu {

    /**
     * Compared against one masked bit, e.g. (iType & 8) == ROLE_NONE, so here it means that single
     * role bit is clear, not that the user holds no roles.
     */
    public static final int ROLE_NONE = 0;

    public ChannelOperatePresenter operatePresenter;

    public FChannelSeatPresenter channelPresenter;

    public Context context;

    public ActivityDialog confirmDialog;

    public ActivityDialog menuDialog;

    /**
     * context is cast to BaseActivity wherever a dialog is shown, so it must be a BaseActivity;
     * the two presenters created here are torn down by release().
     */
    public ChannelMemberMenu(Context context) {
        this.context = context;
        operatePresenter = new ChannelOperatePresenter();
        channelPresenter = new FChannelSeatPresenter(null);
    }

    /**
     * Picks the message and the cancel string for role bits 4, 8, 2 or 16, formatting the user
     * name into the message; any other role value still shows the dialog with both left empty.
     * Confirming removes just that one role from the single user.
     */
    private void showCancelRoleDialog(int role, long userId, String userName) {
        String content = "";
        String cancel = "";
        if (role == 4) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_cancel_superadmin_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_cancel_superadmin_tittle);
        } else if (role == 8) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_cancel_admin_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_cancel_admin_tittle);
        } else if (role == 2) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_cancel_host_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_cancel_host_tittle);
        } else if (role == 16) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_cancel_guest_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_cancel_guest_tittle);
        }
        Dialog dialog = DialogHelper.createRunnableDialog(context, cancel, content, context.getResources()
            .getString(R.string.live_channel_cancel_admin_cancel), null,
            context.getResources()
                .getString(R.string.live_channel_cancel_admin_confirm), () -> {
                // The channel id is read when the user confirms, not when the dialog is built, so
                // it follows the session if the channel changes while the dialog is open.
                channelPresenter.removeSeatAdmin(FChannelSession.getInstance()
                    .getChannelId(), role, Collections.singletonList(userId));
            });
        new ActivityDialog((BaseActivity) context, dialog).show();
    }

    /**
     * Mirror of showCancelRoleDialog that grants the role through addSeatAdmin; only the guest
     * case also looks at the target's existing roles.
     */
    private void showSetRoleDialog(int role, long userId, String userName) {
        String content = "";
        String cancel = "";
        if (role == 4) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_set_superadmin_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_set_superadmin_tittle);
        } else if (role == 8) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_set_admin_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_set_admin_tittle);
        } else if (role == 2) {
            content = String.format(context.getResources()
                .getString(R.string.live_channel_set_host_content), userName);
            cancel = context.getResources()
                .getString(R.string.live_channel_set_host_tittle);
        } else if (role == 16) {
            // Synchronous local lookup of the target's bits: if host bit 2 is set, e.g. iType 10 =
            // 8 | 2, the guestcancelhost message is used instead of the plain guest one.
            int iType = FChannelAdminSession.getInstance()
                .getLocalAdminType(userId);
            if ((iType & 2) > 0) {
                content = String.format(context.getResources()
                    .getString(R.string.live_channel_set_guestcancelhost_content), userName);
            } else {
                content = String.format(context.getResources()
                    .getString(R.string.live_channel_set_guest_content), userName);
            }
            cancel = context.getResources()
                .getString(R.string.live_channel_set_guest_tittle);
        }
        Dialog dialog = DialogHelper.createRunnableDialog(context, cancel, content, context.getResources()
            .getString(R.string.live_channel_set_admin_cancel), null,
            context.getResources()
                .getString(R.string.live_channel_set_admin_confirm), () -> {
                channelPresenter.addSeatAdmin(FChannelSession.getInstance()
                    .getChannelId(), role, Collections.singletonList(userId));
            });
        new ActivityDialog((BaseActivity) context, dialog).show();
    }

    /**
     * role is whatever the caller passed to showUserMenu; only its bit 1 is read, to decide
     * whether the super admin entry is listed. The target's bits arrive in the callback, so the
     * menu appears only after requestAdministerType answers.
     */
    private void showRoleMenu(LiveUser user, int role) {
        if (context == null) {
            return;
        }
        FChannelAdminSession.getInstance()

            .requestAdministerType(user.userId, (l, iType) -> {
                List<LabelValue> list = new ArrayList<>();
                // Each label flips between a set and a cancel string on the target's bit, e.g.
                // iType 2 gives the cancel-host label while the manager and guest labels read as
                // set.
                String hostTitle = (iType & 2) == ROLE_NONE ? context.getString(R.string.live_channel_set_host) : context.getString(R.string.live_channel_cancel_host);
                list.add(new LabelValue(hostTitle, 0));
                if ((role & 1) > 0) {
                    String superManagerTitle = (iType & 4) == ROLE_NONE ? context.getString(R.string.live_channel_set_super_manager) : context.getString(R.string.live_channel_cancel_super_manager);
                    list.add(new LabelValue(superManagerTitle, 1));
                }
                String managerTitle = (iType & 8) == ROLE_NONE ? context.getString(R.string.live_channel_set_manager) : context.getString(R.string.live_channel_cancel_manager);
                list.add(new LabelValue(managerTitle, 2));
                String guestTitle = (iType & 16) == ROLE_NONE ? context.getString(R.string.live_channel_set_guest) : context.getString(R.string.live_channel_cancel_guest);
                list.add(new LabelValue(guestTitle, 3));
                list.add(new LabelValue(context.getString(R.string.cancel), 4));
                // Clicks are dispatched by list position: 0 acts on bit 2, 1 on bit 4, 2 on bit 8,
                // 3 on bit 16, choosing set or cancel from the iType snapshot this callback
                // received.
                AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
                    // With no operatePresenter the menu just closes, and the click is still
                    // reported to the tracker.
                    if (operatePresenter == null) {
                        confirmDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    if (position == 0) {
                        if ((iType & 2) == ROLE_NONE) {
                            showSetRoleDialog(2, user.userId, user.name);
                        } else {
                            showCancelRoleDialog(2, user.userId, user.name);
                        }
                    } else if (position == 1) {
                        if ((iType & 4) == ROLE_NONE) {
                            showSetRoleDialog(4, user.userId, user.name);
                        } else {
                            showCancelRoleDialog(4, user.userId, user.name);
                        }
                    } else if (position == 2) {
                        if ((iType & 8) == ROLE_NONE) {
                            showSetRoleDialog(8, user.userId, user.name);
                        } else {
                            showCancelRoleDialog(8, user.userId, user.name);
                        }
                    } else if (position == 3) {
                        if ((iType & 16) == ROLE_NONE) {
                            showSetRoleDialog(16, user.userId, user.name);
                        } else {
                            showCancelRoleDialog(16, user.userId, user.name);
                        }
                    } else if (position == 4) {
                        // Cancel returns to the user menu; showUserMenu's already-showing guard
                        // does not stop this because menuDialog was dismissed when the
                        // authorization entry was picked.
                        showUserMenu(user, role);
                    }
                    // confirmDialog was assigned before this list was shown, so it refers to this
                    // menu unless a later showRoleMenu call has replaced it.
                    confirmDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                };
                LiveBottomListDialog dialog = new LiveBottomListDialog(context, list, itemClickListener, false);
                confirmDialog = new ActivityDialog((BaseActivity) context, dialog);
                confirmDialog.show();
            });
    }

    /**
     * Does nothing without a context or user, or while an earlier user menu is still showing, so
     * repeated taps do not stack menus; role is passed on untouched to showRoleMenu.
     */
    public void showUserMenu(LiveUser user, int role) {
        if (context == null || user == null) {
            return;
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            return;
        }
        // A logged-out viewer gets uid 0; tapping one's own entry skips the menu and opens one's
        // own user card.
        long uid = LoginManager.getInstance()
            .isLoggedIn() ? LoginManager.getInstance()
            .getUserId() : 0;
        if (uid == user.userId) {
            openUserCard(uid);
            return;
        }
        // Fetches the viewer's own bits, not the target's: the authorization entry appears only
        // when bit 1 or bit 4 is set, e.g. iType 4 shows it and iType 8 does not.
        FChannelAdminSession.getInstance()
            .requestAdministerType(uid, (l, iType) -> {
                List<LabelValue> list = new ArrayList<>();
                list.add(new LabelValue(context.getString(R.string.live_gift_receiver_info_label), 0));
                list.add(new LabelValue(context.getString(R.string.live_channel_invite_mic), 1));
                if ((iType & 1) > 0 || (iType & 4) > 0) {
                    list.add(new LabelValue(context.getString(R.string.live_channel_set_authorization), 2));
                }
                list.add(new LabelValue(context.getString(R.string.cancel), 3));
                MarginBottomDialog dialog = new LiveBottomListDialog(context, list, (parent, view, position, id) -> {
                    if (position == 0) {
                        openUserCard(user.userId);
                    } else if (position == 1) {
                        if (operatePresenter != null) {
                            operatePresenter.inviteOnMic(FChannelSession.getInstance()
                                .getChannelId(), 0, user.userId);
                        }
                    } else if (position == 2) {
                        showRoleMenu(user, role);
                    }
                    // The menu closes after every row, so a later showUserMenu call is not blocked
                    // by its already-showing guard.
                    menuDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }, false);
                dialog.setHeaderVisible(false);
                menuDialog = new ActivityDialog((BaseActivity) context, dialog);
                menuDialog.show();
            });
    }

    /**
     * Opens the user info card through the navigation route with the id as the userId extra;
     * MicUserWaitingFragment uses the same route.
     */
    private void openUserCard(long userId) {
        NavigationHelper.navigateWithValue("/live/userInfoCard", "userId", userId);
    }

    /**
     * Destroys both presenters and dismisses and drops both menu dialogs; the set and cancel
     * confirmation dialogs are not held in fields, so they are not touched here.
     */
    public void release() {
        if (operatePresenter != null) {
            operatePresenter.onDestroy();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (channelPresenter != null) {
            channelPresenter.onDestroy();
        }
    }
}

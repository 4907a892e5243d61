/*
 * Turns taps on a channel's seat views into menus, confirmation dialogs and presenter calls. The
 * listener from createSeatGuestListener first asks FChannelAdminSession for the tapping user's
 * role bits. It then opens the tapped user's info card, the occupied-seat menu (showMicMenu), the
 * empty-seat menu (showGuestLockMenu) or the audio-permission flow for taking a seat. From the
 * seat menu the role menu (showGuestMenu) is reached, and its choices open set or cancel
 * confirmations that call addSeatAdmin or removeSeatAdmin on the presenter. The seat and lock
 * menus share pendingDialog, the role menu uses menuDialog, and release dismisses both and
 * destroys the presenter.
 */
package app.live.channel.admin;

import sdk.platform.AppContext;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelSeatGuestItemView;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.model.LiveUser;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.util.LivePermission;
import app.util.ToastThrottler;
import live.channel.model.LabelValue;
import app.live.fchannel.mic.FChannelSeatPresenter;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import live.bottomdialog.LiveBottomListDialog;
import app.navigation.api.NavigationHelper;
import app.navigation.api.ServiceLocator;
import sdk.platform.AppContext;
import app.session.store.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 嘉宾座位交互委托类
 * 职责：处理嘉宾座位的交互逻辑，包括菜单显示、权限申请等
 */
public class ChannelSeatGuestDelegate {

    public static final String LOG_TAG = "fchannel-ChannelSeatGuestDelegate";

    // ========== 常量定义 ==========
    public static final int ROLE_NONE = 0;
    public static final int ROLE_GUEST_FLAG = 0x2;
    public static final int ROLE_HOST_FLAG = 0x1;
    /**
     * Seat states as read from FChannelSession.getSeatStateByIndex: showMicMenu offers a close row
     * for 1, an open row for 2 and no toggle row for any other value.
     */
    public static final int MIC_STATE_ON = 1;
    public static final int MIC_STATE_OFF = 2;
    /**
     * MENU_TYPE_MIC is the value given to the toggle row in showMicMenu; the row listeners in this
     * class dispatch on list position, not on these values.
     */
    public static final int MENU_TYPE_MIC = 1;
    public static final int MENU_TYPE_GUEST = 2;

    public static final int MENU_TYPE_ADMIN = 1;
    public static final int MENU_TYPE_HOST = 2;


    // ========== 字段 ==========
    public Context context;
    /**
     * Holds the role menu from showGuestMenu so that its row listener can dismiss it; each showing
     * replaces it.
     */
    public ActivityDialog menuDialog;
    /**
     * Shared by the seat menu and the empty-seat lock menu: while it is showing, both methods
     * return without building another, so this instance shows at most one of the two at a time.
     */
    public ActivityDialog pendingDialog;
    /**
     * May be null, in which case the row listeners skip most actions; the role confirmation
     * callbacks use it directly, so it must be set by the time a confirm button is pressed.
     */
    public FChannelSeatPresenter presenter;

    // ========== 构造函数 ==========

    public ChannelSeatGuestDelegate(Context context, FChannelSeatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    // ========== 公开方法 ==========

    /**
     * 创建座位用户点击监听器
     */
    public ChannelSeatGuestItemView.OnUserClickListener createSeatGuestListener() {
        return new ChannelSeatGuestItemView.OnUserClickListener() {
            @Override
            public void onUserClick(LiveUser user, int seatIndex) {
                // When the seat feature does not report open, no role lookup happens: a tap on an
                // occupied seat only opens that user's info card, and a null user does nothing.
                if (!ServiceLocator.micState.isOpen()) {
                    // 直接弹出该用户的信息卡
                    if (user != null) {
                        openUserInfoCard(user.userId);
                    }
                    return;
                }
                // Id of the logged-in user, whose role bits decide the menu; inside the callback
                // it is also compared with the tapped user's id.
                long userId = LoginManager.getInstance().getUserId();
                // 先查询自己的管理权限，再决定弹出麦位菜单还是信息卡
                FChannelAdminSession.getInstance().requestAdministerType(userId, (mngId, inType) -> {
                    // Tapping one's own seat shows the info card, whatever the role bits.
                    if (userId == user.userId) {
                        showUserInfo(ChannelSeatGuestDelegate.this, user.userId);
                    } else {
                        // Any of bits 1, 2 or 4 in the caller's roles opens the seat menu. For
                        // example, inType 6 has bit 2 and opens showMicMenu, while inType 8 or 16
                        // has none of them and falls back to the info card.
                        if ((inType & 1) > 0 || (inType & 4) > 0 || (inType & 2) > 0) {
                            showMicMenu(user, seatIndex, inType);
                        } else {
                            showUserInfo(ChannelSeatGuestDelegate.this, user.userId);
                        }
                    }
                });
            }

            @Override
            public void onEmptySeatClick(int seatIndex) {
                long userId = LoginManager.getInstance().getUserId();
                // Taps on empty seats are ignored unless the seat feature reports enabled;
                // onUserClick checks isOpen instead.
                if (!ServiceLocator.micState.isEnabled()) {
                    return;
                }
                FChannelAdminSession.getInstance().requestAdministerType(userId, (mngId, inType) -> {
                    // Holders of bit 1, 2 or 4 get the lock menu for this seat; other users go on
                    // to request the seat for themselves.
                    if ((inType & 1) > 0 || (inType & 4) > 0 || (inType & 2) > 0) {
                        showGuestLockMenu(seatIndex);
                    } else {
                        // Repeated inside the callback so that the state is read again at the
                        // moment the role answer is handled.
                        if (!ServiceLocator.micState.isEnabled()) {
                            return;
                        }

                        // 已经是上麦的状态
                        if (FChannelSession.getInstance().isCurrentUserOnSeat()) {
                            // A user who is already seated gets a toast instead of a second seat;
                            // the throttler is given a 2000 ms minimum interval before showing it.
                            ToastThrottler.getInstance()
                                    .setMinInterval(2000L)
                                    .showLongToast(
                                            AppContext.getContext(),
                                            context.getResources().getString(R.string.live_channel_you_are_on_mic)
                                    );
                            return;
                        }

                        // Taking a seat needs RECORD_AUDIO: only when it is granted does the mic
                        // setting screen open for this seat index, and a denial is only logged.
                        LivePermission.withContext(context).initHelper()
                                .permissions("android.permission.RECORD_AUDIO")
                                .onGranted(permissions -> {
                                    Logz.tag(LOG_TAG).info("onGranted");
                                    context.startActivity(FChannelMicSettingActivity.intentFor(context, seatIndex, 1));
                                })
                                .onDenied(deniedPermissions -> Logz.tag(LOG_TAG).info("onDenied"))
                                .build()
                                .start();
                    }
                });

            }
        };
    }

    /**
     * 释放资源
     */
    public void release() {
        // Destroys the presenter and dismisses both dialogs, nulling them so the
        // null-or-not-showing guards in showMicMenu and showGuestLockMenu let a later menu open.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    // ========== 静态方法 ==========

    public static void showUserInfo(ChannelSeatGuestDelegate self, long userId) {
        // Forwards to the private openUserInfoCard of the given instance; the seat listener passes
        // its outer instance.
        self.openUserInfoCard(userId);
    }

    private void openUserInfoCard(long userId) {
        // Navigates to the info card route and passes the id under the key userId.
        NavigationHelper.navigateWithValue(
                "/live/userInfoCard",
                "userId", userId
        );
    }

    public static Context contextOf(ChannelSeatGuestDelegate self) {
        return self.context;
    }

    // ========== 菜单显示方法 ==========

    /**
     * 显示角色授权菜单
     *
     * @param guest        麦上用户
     * @param guestIndex   麦位索引
     * @param curUserFlags 当前用户权限标识
     */
    public void showGuestMenu(LiveUser guest, int guestIndex, int curUserFlags) {
        // Without a context no strings can be loaded and no dialog can be built, so nothing is
        // shown.
        if (context == null) {
            return;
        }

        // 获取麦上用户的角色
        FChannelAdminSession.getInstance().requestAdministerType(guest.userId, (mngId, inType) -> {
            // Inside this callback inType holds the seat user's role bits, not the caller's; the
            // caller's own bits come in as curUserFlags.
            List<LabelValue> list = new ArrayList<>();

            // Each row's text switches between set and cancel on one bit of the seat user's roles:
            // 2 for host, 4 for super manager, 8 for manager and 0x10 for guest. For example,
            // inType 0x12 gives cancel host, set super manager where shown, set manager and cancel
            // guest.
            String hostText = (inType & 2) == 0
                    ? context.getString(R.string.live_channel_set_host)
                    : context.getString(R.string.live_channel_cancel_host);
            LabelValue hostLabelValue = new LabelValue(hostText, 0b0);
            list.add(hostLabelValue);

            // Only a caller with bit 1 in curUserFlags sees the super manager row; without it the
            // list has four rows instead of five.
            if ((curUserFlags & 1) > 0) {
                String text = (inType & 4) == 0
                        ? context.getString(R.string.live_channel_set_super_manager)
                        : context.getString(R.string.live_channel_cancel_super_manager);
                LabelValue superManagerLabelValue = new LabelValue(text, 0b1);
                list.add(superManagerLabelValue);
            }

            String adminText = (inType & 8) == 0
                    ? context.getString(R.string.live_channel_set_manager)
                    : context.getString(R.string.live_channel_cancel_manager);
            LabelValue managerLabelValue = new LabelValue(adminText, 0b10);
            list.add(managerLabelValue);

            String guestText = (inType & 0x10) == 0
                    ? context.getString(R.string.live_channel_set_guest)
                    : context.getString(R.string.live_channel_cancel_guest);
            LabelValue guestLabelValue = new LabelValue(guestText, 0b11);
            list.add(guestLabelValue);

            String cancelText = context.getString(R.string.cancel);
            LabelValue cancelLabelValue = new LabelValue(cancelText, 0b100);
            list.add(cancelLabelValue);

            // Rows are handled by position 0 to 4, and each branch passes that row's single role
            // bit to the set or cancel confirmation, choosing between them from the inType
            // captured when the menu was built.
            AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
                // With no presenter the menu is only closed, and the click is still tracked.
                if (presenter == null) {
                    menuDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (position == 0) {
                    if ((inType & 2) == 0) {
                        // 设置为主持
                        showSetRoleDialog(2, guest.userId, guest.name);
                    } else {
                        // 取消主持
                        showCancelRoleDialog(2, guest.userId, guest.name);
                    }
                } else if (position == 1) {
                    // 设置为超级管理员
                    if ((inType & 4) == 0) {
                        showSetRoleDialog(4, guest.userId, guest.name);
                    } else {
                        showCancelRoleDialog(4, guest.userId, guest.name);
                    }
                } else if (position == 2) {
                    // 设置为管理员
                    if ((inType & 8) == 0) {
                        showSetRoleDialog(8, guest.userId, guest.name);
                    } else {
                        showCancelRoleDialog(8, guest.userId, guest.name);
                    }
                } else if (position == 3) {
                    // 设置为嘉宾
                    if ((inType & 0x10) == 0) {
                        showSetRoleDialog(16, guest.userId, guest.name);
                    } else {
                        showCancelRoleDialog(16, guest.userId, guest.name);
                    }
                } else if (position == 4) {
                    // 取消，回到麦位菜单
                    showMicMenu(guest, guestIndex, curUserFlags);
                }
                // Closes the role menu after any row, once the chosen dialog or menu has been
                // requested; position 4 can reopen the seat menu because that menu was already
                // dismissed when this one was chosen.
                menuDialog.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            };
            LiveBottomListDialog dialog = new LiveBottomListDialog(context, list, listener, false);
            // The cast needs the context to be a BaseActivity; any other context type throws
            // ClassCastException here.
            menuDialog = new ActivityDialog((BaseActivity) context, dialog);
            menuDialog.show();
        });
    }

    /**
     * 显示麦位操作菜单
     *
     * @param guest        嘉宾用户
     * @param guestIndex   麦位索引
     * @param curUserFlags 当前用户权限标识
     */
    public void showMicMenu(LiveUser guest, int guestIndex, int curUserFlags) {
        if (context == null) {
            return;
        }
        // Returns while a seat or lock menu from this instance is still showing, so repeated taps
        // open only one.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            return;
        }
        // The seat state is read once here and captured by the row listener, so the toggle row
        // acts on the state when the menu was built, not when it is tapped.
        int guestMicState = FChannelSession.getInstance().getSeatStateByIndex(guestIndex);

        List<LabelValue> list = new ArrayList<>();
        // 查看资料
        LabelValue labelValue = new LabelValue(context.getString(R.string.live_gift_receiver_info_label), 0);
        list.add(labelValue);

        if (guestMicState == MIC_STATE_ON) {
            // 关闭麦位
            LabelValue closeMicValue = new LabelValue(context.getString(R.string.live_close_mic), MENU_TYPE_MIC);
            list.add(closeMicValue);
        } else if (guestMicState == MIC_STATE_OFF) {
            // 开启麦位
            LabelValue openMicValue = new LabelValue(context.getString(R.string.live_open_mic), MENU_TYPE_MIC);
            list.add(openMicValue);
        }

        // 踢麦
        LabelValue offMicValue = new LabelValue(context.getString(R.string.live_off_mic), 2);
        list.add(offMicValue);

        // 更换ta的主持
        if (!FChannelSession.getInstance().isCurrentUserOnSeat()) {
            // 自己已在麦上时不显示
            String switchHost = context.getString(R.string.live_channel_change_this_host);
            // The row for replacing this seat user is offered only while the current user is not
            // seated.
            list.add(new LabelValue(switchHost, 3));
        }

        // The authorization row, which opens the role menu, needs bit 1 or bit 4 in the caller's
        // flags.
        if ((curUserFlags & 1) > 0 || (curUserFlags & 4) > 0) {
            // 授权
            LabelValue permissionsValue = new LabelValue(context.getString(R.string.live_channel_set_authorization), 4);
            list.add(permissionsValue);
        }

        LabelValue cancelValue = new LabelValue(context.getString(R.string.cancel), 5);
        list.add(cancelValue);

        // Rows dispatch on position: 0 opens the info card, 1 toggles the seat, 2 confirms and
        // calls manageSeatUser, 3 confirms and calls replaceSeatUser, and 4 opens the role menu.
        LiveBottomListDialog dialog = new LiveBottomListDialog(context, list, (parent, view, position, id) -> {
            if (position == 0 && guest != null) {
                openUserInfoCard(guest.userId);
            } else if (position == 1 && presenter != null && guest != null) {
                // Operation code 2 is sent when the captured state is MIC_STATE_ON (1) and code 1
                // when it is MIC_STATE_OFF (2); any other state sends nothing.
                if (guestMicState == MIC_STATE_ON) {
                    presenter.seatMicOperation(FChannelSession.getInstance().getChannelId(), 2, guestIndex, guest.userId);
                } else if (guestMicState == MIC_STATE_OFF) {
                    presenter.seatMicOperation(FChannelSession.getInstance().getChannelId(), 1, guestIndex, guest.userId);
                }
            } else if (position == 2 && presenter != null && context instanceof BaseActivity) {
                // guest.name fills the placeholder of the confirmation text, and the presenter
                // call runs only from the confirm button's runnable.
                String content = String.format(context.getResources().getString(R.string.live_channel_mic_off_content), guest.name);
                Dialog deleteDialog = DialogHelper.createRunnableDialog(context, "", content,
                        context.getString(R.string.live_channel_mic_off_no), null,
                        context.getString(R.string.live_channel_mic_off_yes), () -> {
                            presenter.manageSeatUser(FChannelSession.getInstance().getChannelId(), 2, guest.userId, 0, guestIndex);
                        });
                ActivityDialog activityDialog = new ActivityDialog((BaseActivity) context, deleteDialog);
                activityDialog.show();
            } else if (position == 3 && presenter != null && context instanceof BaseActivity) {
                // 更换ta的主持
                String content = String.format(context.getResources().getString(R.string.live_channel_mic_ta_off_content), guest.name);
                Dialog alertDialog = DialogHelper.createRunnableDialog(context, "", content,
                        context.getString(R.string.live_channel_mic_off_no), null,
                        context.getString(R.string.live_channel_mic_ta_off_yes),
                        () -> {
                            presenter.replaceSeatUser(context, FChannelSession.getInstance().getChannelId(), 0, guestIndex, guest.userId);
                        });
                ActivityDialog activityDialog = new ActivityDialog((BaseActivity) context, alertDialog);
                activityDialog.show();
            } else if (position == 4) {
                showGuestMenu(guest, guestIndex, curUserFlags);
            }
            // The seat menu closes after every row, including rows that have no branch of their
            // own, such as cancel.
            pendingDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }, true);
        dialog.setHeaderVisible(true);

        // The title formats the seat index as a string together with the seat user's name.
        dialog.updateTitle(String.format(context.getResources().getString(R.string.live_channel_dialog_title), String.valueOf(guestIndex), guest.name));
        // Kept in pendingDialog so that the guards and the row listener can reach it; the context
        // must be a BaseActivity for this cast.
        pendingDialog = new ActivityDialog((BaseActivity) context, dialog);
        pendingDialog.show();

    }

    private void showSetRoleDialog(int inRoleType, long userId, String userName) {
        // Title and content stay empty for a role code other than 4, 8, 2 or 16, and the dialog is
        // still shown.
        String title = "";
        String content = "";
        if (inRoleType == 4) {
            content = String.format(context.getResources().getString(R.string.live_channel_set_superadmin_content), userName);
            title = context.getResources().getString(R.string.live_channel_set_superadmin_tittle);
        } else if (inRoleType == 8) {
            content = String.format(context.getResources().getString(R.string.live_channel_set_admin_content), userName);
            title = context.getResources().getString(R.string.live_channel_set_admin_tittle);
        } else if (inRoleType == 2) {
            content = String.format(context.getResources().getString(R.string.live_channel_set_host_content), userName);
            title = context.getResources().getString(R.string.live_channel_set_host_tittle);
        } else if (inRoleType == 16) {
            // For the guest role the local admin data is checked: if the user already has bit 2,
            // the content uses the variant for a host who is being made a guest.
            int roleType = FChannelAdminSession.getInstance().getLocalAdminType(userId);
            if ((roleType & 2) > 0) { // 已是主持时，设为嘉宾会同时取消主持
                content = String.format(context.getResources().getString(R.string.live_channel_set_guestcancelhost_content), userName);
            } else {
                content = String.format(context.getResources().getString(R.string.live_channel_set_guest_content), userName);
            }
            title = context.getResources().getString(R.string.live_channel_set_guest_tittle);
        }

        Dialog confirmDialog = DialogHelper.createRunnableDialog(context, title, content,
                context.getResources().getString(R.string.live_channel_set_admin_cancel),
                null,
                context.getResources().getString(R.string.live_channel_set_admin_confirm),
                () -> {
                    // Reads the presenter when the confirm button fires, then sends the role code
                    // and a one-element id list to addSeatAdmin.
                    FChannelSeatPresenter presenter = this.presenter;
                    presenter.addSeatAdmin(FChannelSession.getInstance().getChannelId(), inRoleType, Collections.singletonList(userId));
                });
        ActivityDialog activityDialog = new ActivityDialog((BaseActivity) context, confirmDialog);
        activityDialog.show();
    }

    private void showCancelRoleDialog(int inRoleType, long userId, String userName) {
        String title = "";
        String content = "";
        // Picks cancel texts for the same role codes as showSetRoleDialog; the guest role has a
        // single text here, with no host variant.
        if (inRoleType == 4) {
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_superadmin_content), userName);
            title = context.getResources().getString(R.string.live_channel_cancel_superadmin_tittle);
        } else if (inRoleType == 8) {
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_admin_content), userName);
            title = context.getResources().getString(R.string.live_channel_cancel_admin_tittle);
        } else if (inRoleType == 2) {
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_host_content), userName);
            title = context.getResources().getString(R.string.live_channel_cancel_host_tittle);
        } else if (inRoleType == 16) {
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_guest_content), userName);
            title = context.getResources().getString(R.string.live_channel_cancel_guest_tittle);
        }
        // Confirming calls removeSeatAdmin with the same role code and a one-element id list.
        Dialog confirmDialog = DialogHelper.createRunnableDialog(context, title, content,
                context.getResources().getString(R.string.live_channel_cancel_admin_cancel),
                null,
                context.getResources().getString(R.string.live_channel_cancel_admin_confirm),
                () -> presenter.removeSeatAdmin(FChannelSession.getInstance().getChannelId(), inRoleType, Collections.singletonList(userId)));
        ActivityDialog activityDialog = new ActivityDialog((BaseActivity) context, confirmDialog);
        activityDialog.show();
    }

    /**
     * The context must be non-null and a BaseActivity here, because strings are loaded and the
     * dialog is cast without a check.
     */
    public void showGuestLockMenu(int index) {
        // Uses the same pendingDialog guard as showMicMenu, so a lock menu cannot open over a seat
        // menu.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            return;
        }

        // Attribute 1 builds a lock row, an optional take-seat row and a cancel row; any other
        // value builds an unlock row and a cancel row.
        int attribute = FChannelSession.getInstance().getSeatAttribute(index);
        List<LabelValue> list = new ArrayList<>();

        // 锁麦
        if (attribute == 1) {
            LabelValue lockValue = new LabelValue(context.getString(R.string.live_channel_guest_lock), 0B0);
            list.add(lockValue);

            // The take-seat row is hidden while the current user already occupies a seat.
            if (!FChannelSession.getInstance().isCurrentUserOnSeat()) {
                LabelValue unlockValue = new LabelValue(context.getString(R.string.live_channel_guest_on_mic), 0B1);
                list.add(unlockValue);
            }

            // 取消
            LabelValue cancelValue = new LabelValue(context.getString(R.string.cancel), 0B11);
            list.add(cancelValue);
        } else {
            // 取消锁麦
            LabelValue unlockValue = new LabelValue(context.getString(R.string.live_channel_guest_unlock), 0B10);
            list.add(unlockValue);

            LabelValue cancelValue = new LabelValue(context.getString(R.string.cancel), 0B11);
            list.add(cancelValue);
        }

        // Rows dispatch on position: 0 calls lockSeat with 1, 1 calls showMySeatOperation only
        // while the captured attribute is 1, and 2 calls lockSeat with 2. Every tap then closes
        // the menu and is tracked.
        LiveBottomListDialog dialog = new LiveBottomListDialog(context, list, (parent, view, position, id) -> {
            // 锁麦
            if (position == 0 && presenter != null) {
                presenter.lockSeat(FChannelSession.getInstance().getChannelId(), 0B1, index);
            } else if (position == 1) {
                if (presenter != null) {
                    if (attribute == 0B1) {
                        presenter.showMySeatOperation(context, FChannelSession.getInstance().getChannelId(), 0B1, index);
                    }
                }
            } else if (position == 2) {
                // 取消锁麦
                if (presenter != null) {
                    presenter.lockSeat(FChannelSession.getInstance().getChannelId(), 0B10, index);
                }
            }

            pendingDialog.dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }, true);
        // The title shows the seat index converted to a string.
        dialog.updateTitle(String.format(context.getResources().getString(R.string.live_channel_dialog_title_num), "" + index));

        pendingDialog = new ActivityDialog((BaseActivity) context, dialog);
        pendingDialog.show();
    }
}

/*
 * Builds the tap menus for a channel's host seats. The listener from createSeatItemListener routes
 * a tap on an occupied seat to a user info card or the mic menu, and a tap on an empty seat to the
 * join-seat menu or a toast; the choice depends on the mic state and the viewer's admin bits,
 * which arrive through a callback. The mic menu can open the role menu, and the role menu opens
 * confirmation dialogs that ask the presenter to add or remove one role for one user. The fields
 * mainDialog and listDialog hold the bottom lists that are currently shown, and release() destroys
 * the presenter and dismisses both. The context is expected to be a BaseActivity, because every
 * dialog casts it to one.
 */
package app.live.channel.admin;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelHostSeatItemView;

import sdk.platform.AppContext;
import app.imagepicker.media.ResourceUtils;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.live.fchannel.mic.FChannelSeatPresenter;
import app.live.util.BusinessStateManager;
import app.model.LiveUser;
import app.navigation.api.NavigationHelper;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.util.ToastThrottler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import live.bottomdialog.LiveBottomListDialog;
import live.channel.model.LabelValue;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelSeatHostDelegate {

    public static final String TAG = "fchannel-ChannelSeatHostDelegate";
    public static final int SUPER_MANAGER_FLAG = 1;

    /**
     * Set by the constructor. release() clears presenter, and most click paths check presenter
     * first, so taps made after release skip the presenter call.
     */
    public Context context;
    public FChannelSeatPresenter presenter;
    /**
     * mainDialog holds the mic menu or the join-seat menu, and listDialog holds the role menu.
     * Showing a new menu replaces the field, and item handlers dismiss through the field rather
     * than a local reference.
     */
    public ActivityDialog mainDialog;
    public ActivityDialog listDialog;

    public ChannelSeatHostDelegate(Context cx, FChannelSeatPresenter p) {
        this.context = cx;
        this.presenter = p;
    }

    /**
     * Maps role code 4, 8, 2 or 16 to its cancel title and a body with userName formatted in. Any
     * other code leaves both strings empty but still shows the dialog. Only the confirm button has
     * an action: removeSeatAdmin for the current channel with a one-element list of userId.
     */
    private void showCancelRoleDialog(final int role, final long userId, final String userName) {
        String title = "";
        String content = "";
        if (role == 4) {
            //取消设为超管
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_superadmin_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_cancel_superadmin_tittle);
        } else if (role == 8) {
            //取消设为管理员
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_admin_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_cancel_admin_tittle);
        } else if (role == 2) {
            //取消主持人
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_host_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_cancel_host_tittle);
        } else if (role == 16) {
            //取消到场嘉宾
            content = String.format(context.getResources().getString(R.string.live_channel_cancel_guest_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_cancel_guest_tittle);
        }
        // The lambda reads the channel id when the user confirms, not when the dialog is built.
        Dialog dialog_setManagerToHost = DialogHelper.createRunnableDialog(context, title,
                content, context.getResources().getString(R.string.live_channel_cancel_admin_cancel),
                null, context.getResources().getString(R.string.live_channel_cancel_admin_confirm),
                () -> presenter.removeSeatAdmin(FChannelSession.getInstance().getChannelId(),
                        role, Collections.singletonList(userId)));
        new ActivityDialog((BaseActivity) context, dialog_setManagerToHost).show();
    }

    /**
     * Mirrors the cancel dialog, with the same role codes, but confirms with addSeatAdmin. Only
     * role 16 has two possible bodies, chosen by the target's admin bits.
     */
    private void showSetRoleDialog(final int role, final long userId, final String userName) {
        String title = "";
        String content = "";
        if (role == 4) {
            //设为超管
            content = String.format(context.getResources().getString(R.string.live_channel_set_superadmin_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_set_superadmin_tittle);
        } else if (role == 8) {
            //设为管理员
            content = String.format(context.getResources().getString(R.string.live_channel_set_admin_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_set_admin_tittle);
        } else if (role == 2) {
            //设为主持人
            content = String.format(context.getResources().getString(R.string.live_channel_set_host_content),
                    userName);
            title = context.getResources().getString(R.string.live_channel_set_host_tittle);
        } else if (role == 16) {
            //设为到场嘉宾
            boolean isGuestCancelHostAdd = (FChannelAdminSession.getInstance().getLocalAdminType(userId) &
                    2) > 0;
            if (isGuestCancelHostAdd) {
                //主持人下麦再加到场嘉宾 文案区分
                content = String.format(context.getResources().getString(R.string.live_channel_set_guestcancelhost_content),
                        userName);
            } else {
                content = String.format(context.getResources().getString(R.string.live_channel_set_guest_content),
                        userName);
            }
            title = context.getResources().getString(R.string.live_channel_set_guest_tittle);
        }
        Dialog dialog_setGuestToHost = DialogHelper.createRunnableDialog(context, title,
                content, context.getResources().getString(R.string.live_channel_set_admin_cancel),
                null, context.getResources().getString(R.string.live_channel_set_admin_confirm),
                () -> presenter.addSeatAdmin(FChannelSession.getInstance().getChannelId(),
                        role, Collections.singletonList(userId)));
        new ActivityDialog((BaseActivity) context, dialog_setGuestToHost).show();
    }

    /**
     * Navigates to the card route and passes the id under the key "userId".
     */
    private void openUserInfoCard(long userId) {
        String userInfoCardPath = "/live/userInfoCard";
        String userIdKey = "userId";
        NavigationHelper.navigateWithValue(userInfoCardPath, userIdKey, userId);
    }

    /**
     * 实名校验：实名后执行后续动作
     */
    private void runAfterRealNameCheck(Function0<Unit> afterCallback) {
        // The tip string is handed over as the reason. The callback returns kotlin Unit, so Java
        // lambdas passed here end with return null.
        String reason = ResourceUtils.getString(R.string.live_fchannel_real_name_tips);
        BusinessStateManager.requireLivePermission(reason, afterCallback);
    }

    /**
     * 创建麦位元素监听器
     *
     * @return SeatClickListener
     */
    public ChannelHostSeatItemView.SeatClickListener createSeatItemListener() {
        return new ChannelHostSeatItemView.SeatClickListener() {

            /**
             * 点击已经在麦位上的人
             * 先判断当前人的权限，如果是房主或管理员：弹出管理菜单
             * 如果是普通人，不是自己：弹出个人名片
             * 如果是普通人，是自己，显示个人名片（和点击自己头像的操作保持一致）
             */
            @Override
            public void onEntityClick(LiveUser user) {
                // When the mic state is not open, every tap on an occupied seat only opens the
                // card and skips the admin lookup.
                if (!ServiceLocator.micState.isOpen()) {
                    openUserInfoCard(user.userId);
                    return;
                }

                final long userId = LoginManager.getInstance().getUserId();
                // The viewer's admin type arrives through a callback, so the card or menu appears
                // only after the lookup completes. The callback's own id argument is ignored; the
                // comparison uses the captured login id.
                FChannelAdminSession.getInstance().requestAdministerType(userId, (uId, adminType) -> {
                    if (userId == user.userId) {                    //点击自己头像
                        openUserInfoCard(userId);
                    } else {                                        //点击其他人头像
                        // Bit 1 or bit 4 leads to the mic menu. For example, type 5 gives 5 & 1 =
                        // 1, so the menu opens; type 0x10 matches neither bit, so the card opens.
                        if ((adminType & 1) > 0
                                || (adminType & 4) > 0) {
                            //自己是房主或管理员，其他人弹出下麦菜单
                            showMicMenu(user, adminType, 0);
                        } else {
                            //自己是普通人，其他人弹出个人菜单
                            showUserInfoForSeat(user);
                        }
                    }
                });
            }

            /**
             * 空麦位处理
             * 弹出我到麦菜单
             */
            @Override
            public void onEmptyClick() {
                // This path checks isEnabled, while occupied seats check isOpen. When the state is
                // not enabled, an empty-seat tap does nothing at all.
                if (!ServiceLocator.micState.isEnabled()) {
                    return;
                }

                final long userId = LoginManager.getInstance().getUserId();
                FChannelAdminSession.getInstance().requestAdministerType(userId, (uId, adminType) -> {
                    // Bit 1, 4 or 2 opens the join-seat menu. For example, type 2 opens the menu,
                    // while type 8 alone falls to the toast.
                    if ((adminType & 1) > 0
                            || (adminType & 4) > 0
                            || (adminType & 2) > 0) {
                        showGuestOnMicDialog();
                    } else {
                        // The shared throttler is reset to 2000 ms each time, so repeated taps
                        // inside that window show at most one toast.
                        ToastThrottler.getInstance()
                                .setMinInterval(2000L)
                                .showLongToast(AppContext.getContext(),
                                        AppContext.getContext().getResources().getString(R.string.live_channel_host_on_the_way));
                    }
                });
            }
        };
    }

    /**
     * 释放所有引用和资源
     */
    public void release() {
        // 释放 presenter
        if (presenter != null) {
            // The presenter is told to destroy itself and the field is cleared, so later null
            // checks on presenter skip it.
            presenter.onDestroy();
            presenter = null;
        }

        // 释放 listDialog
        if (listDialog != null) {
            // Dismissed before the field is cleared, so no menu stays on screen with nothing
            // holding it.
            listDialog.dismiss();
            listDialog = null;
        }

        // 释放 mainDialog
        if (mainDialog != null) {
            mainDialog.dismiss();
            mainDialog = null;
        }
    }

    /*
     * 创建麦位管理菜单
     *
     * @param targetUser    麦上目标用户
     * @param seatIndex     麦位号
     * @param myAdminType   自己的管理权限.
     */
    public void showSeatMenu(LiveUser targetUser, int seatIndex, int myAdminType) {
        // Without a context no strings or dialogs can be built, so the call does nothing.
        if (context == null) {
            return;
        }
        final int currentSeatIndex = seatIndex;
        final int myType = myAdminType;
        final LiveUser targetLiveUser = targetUser;
        // The target's admin type is fetched through a callback, and the whole list is built
        // inside it. Each label flips between set and cancel on one bit: 2 host, 4 super manager,
        // 8 manager, 0x10 guest. For example, target 0x0A gets cancel-host and cancel-manager, and
        // set-super-manager and set-guest.
        FChannelAdminSession.getInstance().requestAdministerType(targetLiveUser.userId, (uId, targetAdminType) -> {
            List<LabelValue> itemList = new ArrayList<>();
            //设为主持人 取消主持人
            String hostLabel = (targetAdminType & 2) == 0 ?
                    context.getString(R.string.live_channel_set_host) :
                    context.getString(R.string.live_channel_cancel_host);
            itemList.add(new LabelValue(hostLabel, 0));
            //我是超管，可以设超级管理员
            if ((myType & 1) > 0) {
                //设成超级管理员 取消超管
                String superManagerLabel = (targetAdminType & 4) == 0 ?
                        context.getString(R.string.live_channel_set_super_manager) :
                        context.getString(R.string.live_channel_cancel_super_manager);
                itemList.add(new LabelValue(superManagerLabel, 1));
            }
            //设为管理 取消管理员
            String managerLabel = (targetAdminType & 8) == 0 ?
                    context.getString(R.string.live_channel_set_manager) :
                    context.getString(R.string.live_channel_cancel_manager);
            itemList.add(new LabelValue(managerLabel, 2));
            //设为到场嘉宾 取消到场嘉宾
            String guestLabel = (targetAdminType & 0x10) == 0 ?
                    context.getString(R.string.live_channel_set_guest) :
                    context.getString(R.string.live_channel_cancel_guest);
            itemList.add(new LabelValue(guestLabel, 3));
            //取消
            String cancelLabel = context.getString(R.string.cancel);
            itemList.add(new LabelValue(cancelLabel, 4));

            LiveBottomListDialog bottomListDialog = new LiveBottomListDialog(context, itemList,
                    (AdapterView<?> adapterView, View view, int position, long id) -> {
                        // Once the presenter is released, a tap only closes the list and records
                        // the click; no role dialog opens.
                        if (presenter == null) {
                            listDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                            return;
                        }
                        // Each branch tests the target bits captured when the list was built, not
                        // fresh values. If a role changes while the list is open, the tap still
                        // opens the dialog matching the older state.
                        if (position == 0) {
                            //设为主持人/取消主持人
                            if ((targetAdminType & 2) == 0) {
                                showSetRoleDialog(2,
                                        targetLiveUser.userId, targetLiveUser.name);
                            } else {
                                showCancelRoleDialog(2,
                                        targetLiveUser.userId, targetLiveUser.name);
                            }
                        } else if (position == 1) {
                            //设为超管/取消超管
                            if ((targetAdminType & 4) == 0) {
                                showSetRoleDialog(4,
                                        targetLiveUser.userId, targetLiveUser.name);
                            } else {
                                showCancelRoleDialog(4,
                                        targetLiveUser.userId, targetLiveUser.name);
                            }
                        } else if (position == 2) {
                            //设为管理员/取消管理员
                            if ((targetAdminType & 8) == 0) {
                                showSetRoleDialog(8,
                                        targetLiveUser.userId, targetLiveUser.name);
                            } else {
                                showCancelRoleDialog(8,
                                        targetLiveUser.userId, targetLiveUser.name);
                            }
                        } else if (position == 3) {
                            //设为到场嘉宾/取消到场嘉宾
                            if ((targetAdminType & 0x10) == 0) {
                                showSetRoleDialog(16,
                                        targetLiveUser.userId, targetLiveUser.name);
                            } else {
                                showCancelRoleDialog(16,
                                        targetLiveUser.userId, targetLiveUser.name);
                            }
                        } else if (position == 4) {
                            // Cancel returns to the mic menu with the viewer's type and seat index
                            // captured earlier. showMicMenu skips this when mainDialog is still
                            // showing.
                            showMicMenu(targetLiveUser, myType, currentSeatIndex);
                        }
                        // Every tap ends here, whichever branch ran, so the list always closes and
                        // the click is always tracked.
                        listDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    }, false);
            // Replaces the field without dismissing a list already held there.
            listDialog = new ActivityDialog((BaseActivity) context, bottomListDialog);
            listDialog.show();
        });
    }

    /**
     * 创建麦位上正在说话的人点击菜单
     *
     * @param user          麦位上的用户
     * @param currentUserRole 我的管理权限
     * @param seatIndex     麦位号
     */
    public void showMicMenu(LiveUser user, int currentUserRole, int seatIndex) {
        if (context == null) {
            return;
        }
        // 已有弹窗时不再弹出
        if (mainDialog != null && mainDialog.isShowing()) {
            return;
        }
        List<LabelValue> data = new ArrayList<>();
        //1
        String userInfoLabel = context.getString(R.string.live_gift_receiver_info_label);
        data.add(new LabelValue(userInfoLabel, 0));
        //2
        String offMicLabel = context.getString(R.string.live_off_mic);
        data.add(new LabelValue(offMicLabel, 1));
        //3
        //判断当前用户是否是麦上用户
        boolean isMySeat = FChannelSession.getInstance().isCurrentUserOnSeat();
        if (!isMySeat) {
            String changeHostLabel = context.getString(R.string.live_channel_change_this_host);
            data.add(new LabelValue(changeHostLabel, 2));
        }
        //4
        String authorizationLabel = context.getString(R.string.live_channel_set_authorization);
        data.add(new LabelValue(authorizationLabel, 3));
        //5
        String cancelLabel = context.getString(R.string.cancel);
        data.add(new LabelValue(cancelLabel, 4));

        LiveBottomListDialog bottomListDialog = new LiveBottomListDialog(context, data,
                (AdapterView<?> adapterView, View view, int position, long id) -> {
                    // Each branch needs a non-null user. Branches that act through the presenter
                    // also need it non-null; otherwise the tap just closes the menu.
                    if (position == 0 && user != null) {                                            //用户信息
                        openUserInfoCard(user.userId);
                    } else if (position == 1 && user != null && presenter != null) {                   //确定下麦
                        // A confirmation opens only when the context is a BaseActivity; otherwise
                        // the tap just closes the menu. On confirm, manageSeatUser gets the
                        // channel id read at that moment, the user's id and the seat index given
                        // to this method.
                        if (context instanceof BaseActivity) {
                            Dialog dialog = DialogHelper.createRunnableDialog(context, "",
                                    String.format(context.getResources().getString(R.string.live_channel_mic_off_content),
                                            user.name),
                                    context.getString(R.string.live_channel_mic_off_no), null,
                                    context.getString(R.string.live_channel_mic_off_yes),
                                    () -> presenter.manageSeatUser(
                                            FChannelSession.getInstance().getChannelId(), 2,
                                            user.userId, 1,
                                            seatIndex));
                            new ActivityDialog((BaseActivity) context, dialog).show();

                        }
                    } else if (position == 2 && user != null && presenter != null) {                   //抱麦上麦
                        if (context instanceof BaseActivity) {
                            // On confirm, replaceSeatUser runs only after the real-name check
                            // calls back. The presenter is checked again inside that callback
                            // because the check can finish after release.
                            Dialog dialog = DialogHelper.createRunnableDialog(context, "",
                                    String.format(context.getResources().getString(R.string.live_channel_mic_ta_off_content),
                                            user.name),
                                    context.getString(R.string.live_channel_mic_off_no), null,
                                    context.getString(R.string.live_channel_mic_ta_off_yes),
                                    () -> runAfterRealNameCheck(() -> {
                                        if (presenter != null) {
                                            presenter.replaceSeatUser(context,
                                                    FChannelSession.getInstance().getChannelId(),
                                                    1, seatIndex, user.userId);
                                        }
                                        return null;
                                    }));
                            new ActivityDialog((BaseActivity) context, dialog).show();

                        }
                    } else if (position == 3 && user != null) {                                     //设置权限操作
                        // showSeatMenu builds its list inside a callback, so the dismiss below
                        // runs before the role menu appears.
                        showSeatMenu(user, seatIndex, currentUserRole);
                    }
                    // Runs for every position, including cancel and taps whose conditions failed.
                    mainDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                }, true);
        // The header title is formatted with the literal "0" and the user's name.
        bottomListDialog.setHeaderVisible(true);
        bottomListDialog.updateTitle(String.format(context.getResources().getString(R.string.live_channel_dialog_title),
                "0", user.name));
        // Stored in the field so the guard above and the item handler can see this menu.
        mainDialog = new ActivityDialog((BaseActivity) context, bottomListDialog);
        mainDialog.show();
    }

    /**
     * 显示用户信息
     * 麦上的普通人点击麦上的人，触发名片弹出
     */
    public void showUserInfoForSeat(LiveUser user) {
        // Only opens the user info card for the given user.
        openUserInfoCard(user.userId);
    }

    /**
     * 创建自己上麦菜单
     */
    public void showGuestOnMicDialog() {
        if (context == null) {
            return;
        }
        // 已有弹窗时不再弹出
        if (mainDialog != null && mainDialog.isShowing()) {
            return;
        }
        //麦上用户不允许点击
        if (FChannelSession.getInstance().isCurrentUserOnSeat()) {
            ToastThrottler.getInstance()
                    .setMinInterval(2000L)
                    .showLongToast(AppContext.getContext(), context.getResources().getString(R.string.live_channel_you_are_on_mic));
            return;
        }
        List<LabelValue> data = new ArrayList<>();
        //到麦
        String onMicLabel = context.getString(R.string.live_channel_guest_on_mic);
        data.add(new LabelValue(onMicLabel, 0));
        //取消
        String cancelLabel = context.getString(R.string.cancel);
        data.add(new LabelValue(cancelLabel, 1));
        LiveBottomListDialog bottomListDialog = new LiveBottomListDialog(context, data,
                (AdapterView<?> adapterView, View view, int position, long id) -> {
                    // Only position 0 has an action. Cancel falls through to the shared dismiss
                    // and tracking.
                    switch (position) {
                        case 0:                                             //上麦
                            // The presenter call waits for the real-name check and is skipped if
                            // the presenter was released in the meantime.
                            runAfterRealNameCheck(() -> {
                                if (presenter != null) {
                                    presenter.showMySeatOperation(context,
                                            FChannelSession.getInstance().getChannelId(),
                                            1, 0);
                                }
                                return null;
                            });
                            break;
                    }
                    mainDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                }, false);
        // The false flag matches the role menu, while the mic menu passes true together with a
        // visible header.
        mainDialog = new ActivityDialog((BaseActivity) context, bottomListDialog);
        mainDialog.show();
    }
}

/*
 * Shows a paged list of banned users inside a manager dialog and lets a tap lift a ban. With a
 * positive channelId, requests go through BanListRequester, which answers through showBanList and
 * showEmptyState. Otherwise a BanUserListScene is submitted to the network dispatcher and its
 * result arrives in onSceneEnd. performanceId works as a cursor: each successful page replaces it
 * and the next request sends it. Dispatcher callbacks are added in the constructor and removed in
 * onDestroy. The destroyed flag makes later presenter callbacks return early.
 */
package live.manager.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.util.NetworkErrorUtils;
import app.util.ToastUtils;
import app.live.emotions.scene.BanUserListScene;
import live.fchannel.contract.BanListContract;
import app.fchannel.manager.ui.ManagerListAdapter;
import live.channel.model.LiveBanUser;
import app.client.main.live.fchannel.presenter.BanListRequester;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.dialog.AbstractDialogActivity;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class BanListDialog extends BaseManagerDialog implements SceneCallback, BanListContract.BanListView {

    public static final int BAN_LIST_TYPE = 1001;

    public ManagerListAdapter adapter;
    /**
     * Passed to ManagerListAdapter in createAdapter, so appends and removals here are what the
     * adapter shows.
     */
    public List<LiveBanUser> items = new ArrayList<LiveBanUser>();
    /**
     * Chooses the request path: a value above 0 uses the presenter; 0, the default when the bundle
     * lacks the key, uses the scene path.
     */
    public long channelId;
    public boolean hasMore = true;
    public boolean loading = false;
    /**
     * Stays -1 until a row is tapped. removeSelectedItem removes the row at this index.
     */
    public int selectedPosition = -1;
    /**
     * Starts empty for the first page, then takes the value from each successful response.
     */
    public String performanceId = "";
    /**
     * Set only on the scene path. Responses from any other scene of the same type are ignored.
     */
    public BanUserListScene pendingRequest;
    public boolean destroyed;
    public BanListRequester presenter;

    /**
     * Registers for both scene types handled in onSceneEnd. onDestroy removes the same two
     * registrations.
     */
    public BanListDialog(Context context) {
        super(context);
        NetConfig.getDispatcher().addCallback(100, this);
        NetConfig.getDispatcher().addCallback(4640, this);
        presenter = new BanListRequester(this);
     }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        // A null scene or an unlisted type is ignored.
        if (scene == null) return;
        switch (scene.getType()) {
            case 100:{
                onProgressResponse(errType, errCode, errMsg, scene);
            }
            break;
            case 4640:{
                onBanListResponse(errType, errCode, errMsg, scene);
            }
            break;
            default:
                break;
        }
    }

    private void onProgressResponse(int errType, int errCode, String errMsg, SceneTask scene) {
        Context context = getContext();
        if (context instanceof AbstractDialogActivity) {
            ((AbstractDialogActivity) context).dismissProgressDialog();
        }
        NetworkErrorUtils.isRetryableError(errType, errCode);
    }

    /**
     * The loading flag is cleared for every scene of this type, even one that is not the pending
     * request. When isRetryableError returns true and the scene is pending, an rcode of 0 advances
     * the cursor and appends users; anything else counts as an error. When it returns false, only
     * the pending scene reports an error.
     */
    private void onBanListResponse(int errType, int errCode, String errMsg, SceneTask scene) {
        loading = false;
        if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
            if (scene == pendingRequest) {
                BanUserListScene sceneTask = (BanUserListScene) scene;
                LZLiveBusinessPtlbuf.ResponseLiveGetBanUserList response = sceneTask.task.getResponse().response;
                if (response != null) {
                    if (response.hasRcode() && response.getRcode() == 0) {
                        performanceId = response.getPerformanceId();
                        // For example, isLastPage false gives hasMore true, so canLoadMore returns
                        // false and the list keeps offering more pages.
                        hasMore = !response.getIsLastPage();
                        appendBanUsers(response.getBanUsersList());
                    } else {
                        onRequestError(errType, errCode, errMsg);
                    }
                } else {
                    onRequestError(errType, errCode, errMsg);
                }
            }
        } else if (scene == pendingRequest) {
            onRequestError(errType, errCode, errMsg);
        }
    }

    @Override
    public void loadData() {
        requestBanList();
    }

    private void requestBanList() {
        // Cancels an outstanding page before asking for page 1 again, so a stale reply cannot
        // append to the list.
        if (pendingRequest != null) {
            NetConfig.getDispatcher().cancelTask(pendingRequest);
        }
        if (channelId > 0) {
            presenter.requestBanList(channelId, 1, performanceId);
        } else {
            pendingRequest = new BanUserListScene(performanceId, 1);
            NetConfig.getDispatcher().submit(pendingRequest);
        }
    }

    private void onRequestError(int errType, int errCode, String errMsg) {
        // Only a first-page failure shows the empty view; later failures keep the rows already
        // loaded.
        if (pendingRequest.page == 1) {
            showEmptyView();
        }
    }

    @Override
    public boolean canLoadMore() {
        // BaseManagerDialog answers isLastPage with this, so it is true once no page is left.
        return !hasMore;
    }

    @Override
    public boolean isLoadingMore() {
        return loading;
    }

    @Override
    public void loadMore() {
        // Set before the request and cleared by showBanList or onBanListResponse. Until then,
        // isLoadingMore reports true.
        loading = true;
        if (channelId > 0) {
            presenter.requestBanList(channelId, 2, performanceId);
        } else {
            NetConfig.getDispatcher().cancelTask(pendingRequest);
            pendingRequest = new BanUserListScene(performanceId, 2);
            NetConfig.getDispatcher().submit(pendingRequest);
        }
    }

    private void appendBanUsers(List<LZModelsPtlbuf.liveBanUserInfo> banUsers) {
        items.addAll(LiveBanUser.fromProtoList(banUsers));
        // The adapter is refreshed only when the list holds rows after the append.
        if (items != null && items.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void removeSelectedItem() {
        items.remove(selectedPosition);
        // notifyItemRemoved must use the same index as the removal. When the last row goes, the
        // empty view takes its place.
        adapter.notifyItemRemoved(selectedPosition);
        if (items.size() <= 0) {
            showEmptyView();
        }
        ToastUtils.showLongToast(getContext(), "已解除");
    }

    @Override
    public void onDestroy() {
        // Set first so presenter callbacks arriving after teardown return early.
        destroyed = true;
        NetConfig.getDispatcher().cancelTask(pendingRequest);
        NetConfig.getDispatcher().removeCallback(100, this);
        NetConfig.getDispatcher().removeCallback(4640, this);
    }

    @Override
    public void showBanList(List<LZModelsPtlbuf.liveBanUserInfo> result, boolean isLast, String performanceId) {
        if (destroyed) {
            return;
        }
        loading = false;
        this.performanceId = performanceId;
        hasMore = !isLast;
        appendBanUsers(result);
    }

    /**
     * Handles the unban result: the progress dialog is dismissed, and true removes the row stored
     * in selectedPosition.
     */
    @Override
    public void showEmptyState(boolean result) {
       if (destroyed) {
           return;
       }
        Context context = getContext();
        if (context instanceof AbstractDialogActivity) {
            ((AbstractDialogActivity) context).dismissProgressDialog();
        }
        if (result) {
            removeSelectedItem();
        }
    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle == null) return;
        // Reads the key "channelid" in lower case. A missing bundle or key leaves channelId at 0.
        channelId = bundle.getLong("channelid");
    }

    @Override
    public String getTitle() {
        return "禁言名单";
    }

    @Override
    public int getType() {
        return BAN_LIST_TYPE;//禁言列表类型
    }

    @Override
    public ManagerListAdapter createAdapter() {
        adapter = new ManagerListAdapter(getContext(), items, getType());
        adapter.setListener(new ManagerListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Taps outside the list bounds or on null rows are ignored. A valid tap records
                // its position before the request, so the result can remove that row.
                if (position >= 0 && position < items.size()) {
                    Log.d(TAG, "取消禁言列表...");
                    final LiveBanUser banUser = items.get(position);
                    if (null != banUser) {
                        selectedPosition = position;
                        sendUnbanRequest(banUser.getUserId());
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    public void setEmptyContent(IconFontTextView emptyIconView, TextView emptyDescriptionView) {
        emptyIconView.setText(getContext().getString(R.string.live_manager_banuser_empty_icon));
        emptyDescriptionView.setText(getContext().getString(R.string.live_manager_banuser_empty_tip));
    }

    private void sendUnbanRequest(long userId) {
        // Unbanning goes only through the presenter; with channelId 0 nothing is sent.
        if (channelId > 0) {
            presenter.unbanUser(channelId, 1, userId);
        }
    }

    @Override
    public void onError(String message) {
    }
}

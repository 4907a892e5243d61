/*
 * Lists managers in a dialog: it builds a ManagerListAdapter over its own items with type 1000,
 * and its title is "我的管理". A row tap stores the position and passes the manager's user id to
 * removeManager. loadMore only sets the loading flag, and onResponse only clears it. isLastPage
 * comes from canLoadMore, which inverts the canLoadMore field.
 */
package live.manager.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.fchannel.manager.ui.ManagerListAdapter;
import live.channel.model.LiveManager;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

public class OwnManagerDialog extends BaseManagerDialog implements SceneCallback {

    /**
     * Returned by getType and passed to the adapter, which receives it as the dialog type.
     */
    public static final int OWN_TYPE = 1000;

    public ManagerListAdapter adapter;
    public List<LiveManager> items = new ArrayList<LiveManager>();
    public int selectedPosition = -1;
    public long liveId;
    /**
     * While true, canLoadMore() returns false, so the list keeps asking for more pages.
     */
    public boolean canLoadMore = true;
    public boolean loading = false;
    public boolean canRefresh = true;
    public String pageKey = "";

    public OwnManagerDialog(Context context) {
        super(context);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
    }

    private void onResponse(int errType, int errCode, String errMsg, SceneTask scene) {
        // Clears the flag that isLoadingMore reports.
        loading = false;
    }

    @Override
    public ManagerListAdapter createAdapter() {
        adapter = new ManagerListAdapter(getContext(), items, getType());
        adapter.setListener(new ManagerListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Out-of-range positions and null rows are ignored. A valid tap records
                // selectedPosition before removeManager is called.
                if (position >= 0 && position < items.size()) {
                    Log.d(TAG, "取消这位管理员操作...");
                    final LiveManager liveManager = items.get(position);
                    if (null != liveManager) {
                        selectedPosition = position;
                        removeManager(liveManager.getUserId());
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    public void setEmptyContent(IconFontTextView emptyIconView, TextView emptyDescriptionView) {
        // 需要显示空布局时才调用
    }

    @Override
    public void loadData() {
        loadManagers();
    }

    private void loadManagers() {
    }

    private void removeManager(long managerId) {
    }

    @Override
    public boolean canLoadMore() {
        return !canLoadMore;
    }

    @Override
    public boolean isLoadingMore() {
        return loading;
    }

    @Override
    public void loadMore() {
        loading = true;
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Unlike BanListDialog there is no null check, so the bundle must be non-null. A missing
        // key gives 0.
        liveId = bundle.getLong("myliveid");
    }

    @Override
    public String getTitle() {
        return "我的管理";
    }

    @Override
    public int getType() {
        return OWN_TYPE;
    }

    @Override
    public void onDestroy() {
    }
}

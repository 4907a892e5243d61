/*
 * Shows the admins of one channel in a RecyclerView. The channel id arrives through the factory.
 * It is stored both in a field and in the arguments bundle, and onCreate reads it back from the
 * bundle. initViews builds the list and adapter, registers for EventBus, then fills the list from
 * FChannelAdminSession. Each FChannelBanEvent rebuilds the list on the main thread. Tapping an
 * admin finishes the host activity and routes to that user's info card. View lookups go through an
 * id-keyed cache that is emptied when the view is destroyed.
 */
package app.live.channel.waiting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.FChannelAdminItemView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.ui.fragment.BaseFragment;
import ui.dialog.adapter.DelegateAdapter;
import live.fchannel.event.FChannelBanEvent;
import app.live.channel.adapter.AdminAdapter;
import live.channel.model.LiveManagerItem;
import live.fchannel.FChannelAdminSession;
import app.navigation.api.NavigationHelper;

import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import kotlin.jvm.JvmStatic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep2
public final class AdminListFragment
  extends BaseFragment {
  /**
   * Holds the factory; the static newInstance below only delegates to it.
   */
  public static final Companion Companion = new Companion();
  /**
   * The same list instance is handed to the DelegateAdapter, so loadAdmins edits it in place and
   * the adapter sees the change. Each initRecycler call replaces it.
   */
  public List<LiveManagerItem> admins;
  public DelegateAdapter adapter;
  public int channelId;
  /**
   * Maps a view id to the View found for it. It is created lazily in findCachedView and cleared in
   * onDestroyView.
   */
  public HashMap viewCache;
  public TraceContext traceUnit;

  /**
   * Must run before loadAdmins, which uses the admins list and adapter created here. Calling it
   * again builds a fresh empty list and adapter, so the rows stay empty until loadAdmins runs.
   */
  private final void initRecycler() {
    FragmentActivity activity = getActivity();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_layout);
    recyclerView.setLayoutManager(linearLayoutManager);
    ((RecyclerView) findCachedView(R.id.recycler_layout)).setHasFixedSize(true);
    ArrayList<LiveManagerItem> list = new ArrayList<>();
    admins = list;
    adapter = new DelegateAdapter(list);
    final AdminAdapter adminAdapter = new AdminAdapter();
    adapter.register(LiveManagerItem.class, adminAdapter);
    RecyclerView recyclerView1 = (RecyclerView) findCachedView(R.id.recycler_layout);
    recyclerView1.setAdapter(adapter);
    // Action clicks are routed to a listener whose callback does nothing. Only the row click below
    // has an effect.
    adminAdapter.setConnectChangedListener(EmptyItemClickListener.INSTANCE);
    adminAdapter.setItemListener(new FChannelAdminItemView.OnItemClickListener() {
      @Override
      public final void onItemClick(int position, @Nullable LiveManagerItem data, @Nullable View view) {
        // Rows without info carry no user id, so the tap is dropped.
        if ((data != null ? data.info : null) == null) {
          return;
        }
        openUserCard(data.info.getUserId());
      }
    });
  }

  /**
   * The host activity is finished before navigating, so the user card replaces the current screen.
   */
  private final void openUserCard(long userId) {
    Activity requireActivity = getActivity();
    if (requireActivity != null) {
      requireActivity.finish();
    }
    NavigationHelper.navigateWithValueAndFlags("/live/userInfoCard", "userId", userId, false, 8, null);
  }

  /**
   * Rebuilds the list from the session's manager list. Role is a 1-based position, so three
   * managers get roles 1, 2 and 3. Every item is marked muted and carries the channel id as its
   * index. The empty-content panel is hidden (8, GONE) when any admin exists and shown (0,
   * VISIBLE) otherwise.
   */
  private final void loadAdmins() {
    admins.clear();
    List<LZModelsPtlbuf.liveManagerInfo> managers = FChannelAdminSession.getInstance().getManagers(channelId);
    LinearLayout emptyContent;
    // A null or empty manager list leaves admins empty, which shows the empty panel.
    if (managers != null && managers.size() > 0) {
      int position = 1;
      for (LZModelsPtlbuf.liveManagerInfo info : managers) {
        LiveManagerItem item = new LiveManagerItem();
        item.info = info;
        item.role = position;
        item.muted = true;
        item.index = channelId;
        position++;
        admins.add(item);
      }
    }

    adapter.notifyDataSetChanged();

    if (admins.size() > 0) {
      emptyContent = (LinearLayout) findCachedView(R.id.channel_empty_content);
      emptyContent.setVisibility(8);
    } else {
      emptyContent = (LinearLayout) findCachedView(R.id.channel_empty_content);
      emptyContent.setVisibility(0);
    }

  }

  @Override
  @Nullable
  public View onCreateView(@NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
    // Wraps the base view creation in begin and end tracking calls under this class name.
    PageTracker.onCreateViewBegin(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment", viewGroup);
    View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    PageTracker.onCreateViewEnd(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment");
    return view;
  }

  public final int getChannelId() {
    return channelId;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After onDestroyView the cache is cleared and getView is null, so this lookup can return
    // null; the check covers that.
    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_layout);
    if (recyclerView != null) {
      recyclerView.clearOnScrollListeners();
    }

    // The guard mirrors setupAndRegister, which registers only when not already registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

  }

  @Subscribe(
    threadMode = ThreadMode.MAIN
  )
  public final void onFChannelAdminsUpdateEvent(@Nullable FChannelBanEvent event) {
    // Without a view there is nothing to update; initViews reloads when a new view is created.
    if (getView() == null) {
      return;
    }
    // Runs on the main thread because it touches views through loadAdmins.
    loadAdmins();
  }

  @Override
  public int getLayoutId() {
    return R.layout.live_fragemnt_fchannel_admin;
  }

  @Override
  public void initViews() {
    super.initViews();
    setupAndRegister();
    loadAdmins();
  }

  public final void setupAndRegister() {
    initRecycler();
    // EventBus throws if the same subscriber registers twice, so registration is skipped when
    // already done.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

  }

  /**
   * Also writes into an existing arguments bundle, so onCreate's restore reads the latest id.
   * Without a bundle only the field changes.
   */
  public final void setChannelId(int channelId) {
    this.channelId = channelId;
    Bundle args = getArguments();
    if (args != null) {
      args.putInt("channelId", channelId);
    }
  }

  @JvmStatic
  @NotNull
  public static final AdminListFragment newInstance(int channelId) {
    return Companion.newInstance(channelId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ActivityTrace.startFragmentTrace(AdminListFragment.class.getName());
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // If the key is absent, the field keeps whatever setChannelId stored.
    if (args != null && args.containsKey("channelId")) {
      channelId = args.getInt("channelId");
    }
    PageTracker.onCreateEnd(AdminListFragment.class.getName());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearViewCache();
  }

  @Override
  public void onPause() {
    PageTracker.getInstance().onPause(AdminListFragment.class.getName(), isVisible());
    super.onPause();
  }

  @Override
  public void onResume() {
    PageTracker.onResumeBegin(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment");
    super.onResume();
    PageTracker.onResumeEnd(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment");
  }

  @Override
  public void onStart() {
    PageTracker.getInstance().onStartBegin(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment");
    super.onStart();
    PageTracker.onStartEnd(AdminListFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.FChannelAdminFragment");
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    PageTracker.onUserVisibleHint(isVisibleToUser, AdminListFragment.class.getName());
    super.setUserVisibleHint(isVisibleToUser);
  }

  public void clearViewCache() {
    HashMap viewCache = this.viewCache;
    if (viewCache != null) {
      viewCache.clear();
    }
  }

  /**
   * A cache miss searches the root view and stores the result. With no root view it returns null
   * and caches nothing. A null result from findViewById is cached, but it reads back as a miss, so
   * the next call searches again.
   */
  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View view = (View) viewCache.get(id);
    if (view == null) {
      View rootView = getView();
      if (rootView == null) {
        return null;
      }

      view = rootView.findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }

  /**
   * The factory stores channelId as a field and in the arguments bundle.
   */
  public static final class Companion {
    public Companion() {
    }

    /**
     * Arguments are attached before setChannelId, so that call finds the bundle and writes the
     * same id into it again. The bundle is what onCreate reads when the fragment is re-created.
     */
    @JvmStatic
    @NotNull
    public final AdminListFragment newInstance(int channelId) {
      AdminListFragment adminListFragment = new AdminListFragment();
      Bundle args = new Bundle();
      args.putInt("channelId", channelId);
      adminListFragment.setArguments(args);
      adminListFragment.setChannelId(channelId);
      return adminListFragment;
    }
  }
}

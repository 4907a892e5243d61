/*
 * Connects the live-room module to the app's room service: it registers the module's database
 * tables, answers whether a live room is open, and drives the minimized player view. It also reads
 * and resets the shared channel session singletons and resolves room members and users for gift
 * effects. Most values come from FChannelSession, so they reflect whichever room that singleton
 * currently holds. The release step reads the session before resetting it, so it must run while
 * the room's data is still in place.
 */
package app.live.bridge;

import android.app.Activity;
import android.content.Context;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.minimize.MinimizePlayerViewManager;

import app.live.gift.db.LiveGiftGroupDao;
import app.live.comment.cache.RedPacketRemindCache;
import app.live.comment.cache.RelatedUserCache;
import live.fchannel.FChannelSession;
import app.live.fchannel.mic.FChannelMicSession;
import app.live.report.LiveReporter;
import live.emotion.model.LiveUserCache;
import app.model.LiveUser;
import app.model.WidgetArea;
import live.channel.seat.ChannelSeatInfo;
import app.navigation.api.RoomService;
import app.runtime.core.ActivityTracker;
import app.util.ToastUtils;

import sdk.platform.AppContext;
import app.database.DatabaseSpec;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.sdk.util.Keep2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class LiveRoomDelegate implements RoomService {

  /**
   * Adds the gift-group, related-user and red-packet tables to the caller's map, keyed by each
   * schema's name; a name already present is overwritten.
   */
  @Override
  public void updateParams(@NotNull HashMap<String, DatabaseSpec> tables) {
    DatabaseSpec giftGroupSchema = new LiveGiftGroupDao.LiveGiftGroupSchema();
    tables.put(giftGroupSchema.getName(), giftGroupSchema);
    DatabaseSpec relatedUserTable = new RelatedUserCache.RelatedUserTable();
    tables.put(relatedUserTable.getName(), relatedUserTable);
    DatabaseSpec redPacketTable = new RedPacketRemindCache.RedPacketTable();
    tables.put(redPacketTable.getName(), redPacketTable);
  }

  /**
   * 直播间页面是否在任务栈中
   *
   * @return {@code true}: 是<br>{@code false}: 否
   */
  @Override
  public boolean isRunning() {
    // Returns true at the first LiveRoomActivity found; an empty tracked list gives false.
    List<Activity> activityList = ActivityTracker.getInstance().getActivities();
    for (Activity activity : activityList) {
      if (activity instanceof LiveRoomActivity) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tears down the minimized player view; attach adds it to the given activity.
   */
  @Override
  public void stop() {
    MinimizePlayerViewManager.INSTANCE.release();
  }

  @Override
  public void attach(@Nullable BaseActivity activity) {
    MinimizePlayerViewManager.INSTANCE.addPlayerView(activity);
  }

  @Override
  public void release() {
    // The quit report needs the current session's values, so they are read before either reset
    // below clears them.
    long liveId = FChannelSession.getInstance().getSequence();
    long channelId = FChannelSession.getInstance().getChannelId();
    // The session's layout value is passed on as the anchor flag of the quit report.
    int isAnchor = FChannelSession.getInstance().getLayout();
    LiveReporter.reportLiveQuit(liveId, channelId, isAnchor);
    // The mic session is reset before the channel session it belongs to.
    FChannelMicSession.getInstance().reset();
    FChannelSession.getInstance().reset();
  }

  @Override
  public boolean isMuted() {
    // Off-seat users are never blocked. A user on a seat gets a toast and true, which stops them
    // from entering another room.
    if (!FChannelSession.getInstance().isCurrentUserOnSeat()) {
      return false;
    }
    ToastUtils.showLongToast(AppContext.getContext(), AppContext.getContext().getString(R.string.live_call_cant_not_enter_others));
    return true;
  }

  /**
   * The context must be a LiveRoomActivity; any other type fails the cast with a
   * ClassCastException.
   */
  @Override
  public void bindItems(@NotNull Context context, @NotNull List<? extends WidgetArea> widgetAreaList) {
    LiveRoomActivity activity = (LiveRoomActivity) context;
    activity.setClickWidgetsAreas(widgetAreaList);
  }

  @Override
  public long getFChannelId() {
    return FChannelSession.getInstance().getChannelId();
  }

  @Override
  public long getLiveId() {
    return FChannelSession.getInstance().getSequence();
  }

  @Override
  public void notifyGiftReceiver(long receiverId) {
    // A receiver not in the user cache is fetched into it, so the effect's receiver layer finds
    // the user (findMember).
    LiveUserCache cache = LiveUserCache.getInstance();
    // A cached receiver needs nothing. Otherwise the fetch result reaches the cache only through
    // the putAll callback, so findMember may still return null until it arrives.
    if (cache.getLiveUser(receiverId) == null) {
      cache.fetchLiveUsers(getLiveId(), Collections.singletonList(receiverId), cache::putAll);
    }
  }

  /**
   * Returns the room activity's panel height rather than the physical screen height; the context
   * must be a LiveRoomActivity.
   */
  @Override
  public int getScreenHeight(@NotNull Context context) {
    return ((LiveRoomActivity) context).getPanelHeight();
  }

  @NotNull
  @Override
  public List<ChannelSeatInfo> getMembers() {
    return FChannelSession.getInstance().getSeats();
  }

  /**
   * Null when the user has not been cached yet; see notifyGiftReceiver.
   */
  @Nullable
  @Override
  public LiveUser findMember(long userId) {
    return LiveUserCache.getInstance().getLiveUser(userId);
  }
}

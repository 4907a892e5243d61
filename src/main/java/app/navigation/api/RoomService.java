/*
 * Contract for a live room component. It binds widget areas to a context, takes parameter maps and
 * attaches to an activity. It also answers questions about the room: mute and running state, seat
 * members, member lookup by user id, and the live and channel ids. stop() and release() are
 * separate calls, and findMember may return null.
 */
package app.navigation.api;

import android.content.Context;

import app.model.LiveUser;
import app.model.WidgetArea;
import live.channel.seat.ChannelSeatInfo;
import app.database.DatabaseSpec;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RoomService {
    void bindItems(@NotNull Context context, @NotNull List<? extends WidgetArea> list);

    int getScreenHeight(@NotNull Context context);

    void updateParams(@NotNull HashMap<String, DatabaseSpec> extra);

    void attach(@Nullable BaseActivity activity);

    void stop();

    boolean isMuted();

    boolean isRunning();

    @NotNull
    List<ChannelSeatInfo> getMembers();

    @Nullable
    LiveUser findMember(long userId);

    long getLiveId();

    long getFChannelId();

    /**
     * A gift effect to this user is about to play: the room makes sure it knows the user.
     */
    void notifyGiftReceiver(long receiverId);

    void release();
}

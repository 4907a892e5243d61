package app.notice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.live.room.model.EnterLiveRoomNotice;
import app.session.store.LoginManager;
import app.session.store.UserSession;

import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.widget.EnterLiveRoomNoticeView;

import live.notice2.EnterRoomNoticeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * "X entered the room" notices in a live room: they play one at a time, the highest weight first;
 * counted group notices add up into one; the user's own entry and other rooms' notices never show.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomNoticeQueueTest {

    private static EnterLiveRoomNotice notice(long userId, String content, long weight, int count) {
        EnterLiveRoomNotice notice = new EnterLiveRoomNotice();
        notice.userId = userId;
        notice.content = content;
        notice.weight = weight;
        notice.count = count;
        return notice;
    }

    @Test
    public void noticesPlayOneAtATimeHighestWeightFirst() {
        UserSession session = LoginManager.getSession();
        session.setUid(9001L);
        session.put(14, "session-key");

        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        EnterLiveRoomNoticeView view = new EnterLiveRoomNoticeView(room);
        room.setContentView(view);
        view.setLiveId(42L);

        List<EnterLiveRoomNotice> notices = new ArrayList<>();
        notices.add(notice(9001L, "I entered", 99, 0));
        notices.add(notice(2L, "Ann entered", 10, 0));
        notices.add(notice(3L, "Bob entered", 50, 0));
        notices.add(notice(0L, "fans entered", 0, 3));
        notices.add(notice(0L, "fans entered", 0, 2));
        EventBus.getDefault().post(new EnterRoomNoticeEvent(notices, 43L));
        EventBus.getDefault().post(new EnterRoomNoticeEvent(notices, 42L));

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(view.noticeText.getText().toString());
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        }
        String group = room.getString(R.string.live_enter_room_notice, 5) + "fans entered";
        assertEquals(List.of("Bob entered", "Ann entered", group, group), shown);
    }

    @Test
    public void aFullQueueKeepsTheHighestWeightNotice() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        EnterLiveRoomNoticeView view = new EnterLiveRoomNoticeView(room);
        room.setContentView(view);
        view.setLiveId(44L);

        List<EnterLiveRoomNotice> notices = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            notices.add(notice(100L + i, "guest entered", 1, 0));
        }
        notices.add(notice(2L, "Ann entered", 50, 0));
        notices.add(notice(3L, "Bob entered", 10, 0));
        EventBus.getDefault().post(new EnterRoomNoticeEvent(notices, 44L));
        assertEquals("Ann entered", view.noticeText.getText().toString());
    }
}

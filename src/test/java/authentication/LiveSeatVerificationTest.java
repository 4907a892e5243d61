package authentication;

import static authentication.RealNameVerificationTest.login;
import static authentication.RealNameVerificationTest.opens;
import static authentication.RealNameVerificationTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;

import live.bottomdialog.LiveBottomListDialog;
import live.fchannel.FChannelSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * The live business's verification check (AuthenticationManager.startBusinessVerify, op 8960) as a
 * live room runs it: the room's owner, not verified yet, takes the empty host seat; the server asks
 * for a verification first, and the owner's "go now" opens the verification entry page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSeatVerificationTest {

    @Test
    public void unverifiedOwnerIsSentToVerificationBeforeTakingTheSeat() throws Exception {
        long uid = login("86-13700000006");
        LiveOps.Room room = LiveOps.Rooms.of(StandInServer.shared().state).open(7101L, uid, "My room");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("channelId", 7101L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        waitFor(() -> FChannelSession.getInstance().getSequence() == room.liveId && activity.findViewById(R.id.host_seat) != null);
        // the system's task list has the room on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        activity.findViewById(R.id.host_seat).findViewById(R.id.avatar).performClick();
        // the owner may take the seat: the menu's first row
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveBottomListDialog);
        ((LiveBottomListDialog) ShadowDialog.getLatestDialog()).itemContainer.getChildAt(0)
                .findViewById(R.id.view_text).performClick();

        // the live business wants a verification first
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.dialog_ok) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        opens(activity, EntryAuthActivity.class);
    }
}

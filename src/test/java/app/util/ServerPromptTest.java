package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.webview.BaseWebViewActivity;
import com.alletec.redmarch.home.mine.AboutUsActivity;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt that a server answer carries: a toast prompt shows its text, then runs the next step
 * and opens its link; a confirm prompt waits on the screen for the user, and a screen that closes
 * takes its open prompt dialogs with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPromptTest {

    private static LZModelsPtlbuf.Prompt prompt(int type, String msg, String action) {
        LZModelsPtlbuf.Prompt.Builder builder = LZModelsPtlbuf.Prompt.newBuilder().setType(type).setMsg(msg);
        if (action != null) {
            builder.setAction(action);
        }
        return builder.build();
    }

    @Test
    public void toastPromptShowsItsTextThenRunsTheNextStepAndOpensItsLink() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        List<String> ran = new ArrayList<>();

        PromptUtils.getInstance().showPromptInContextWithAction(
                prompt(PromptUtils.TYPE_TOAST, "Balance too low", "https://127.0.0.1/recharge"), screen, () -> ran.add("next"));

        assertEquals("Balance too low", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("next"), ran);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), page.getComponent().getClassName());

        // a prompt with no type does nothing at all
        PromptUtils.getInstance().showPromptInContextWithAction(
                LZModelsPtlbuf.Prompt.newBuilder().setMsg("ignored").build(), screen, () -> ran.add("next"));
        assertEquals(List.of("next"), ran);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void confirmPromptWaitsForTheUserAndClosesWithItsScreen() {
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity screen = controller.get();
        List<String> ran = new ArrayList<>();

        PromptUtils.getInstance().showPromptInContextWithAction(
                prompt(PromptUtils.TYPE_CONFIRM_CANCEL, "Leave the room?", null), screen, () -> ran.add("leave"));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertTrue(ran.isEmpty());
        asked.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(asked.isShowing());
        assertTrue(ran.isEmpty());

        PromptUtils.getInstance().showPromptInContextWithAction(
                prompt(PromptUtils.TYPE_CONFIRM_CANCEL, "Leave the room?", null), screen, () -> ran.add("leave"));
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_ok).performClick();
        assertFalse(again.isShowing());
        assertEquals(List.of("leave"), ran);

        PromptUtils.getInstance().showPromptInContextWithAction(
                prompt(PromptUtils.TYPE_CONFIRM, "Your account is signed in elsewhere", null), screen, () -> ran.add("ok"));
        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(open.isShowing());
        controller.pause().stop().destroy();
        assertFalse(open.isShowing());
        assertEquals(List.of("leave"), ran);
    }
}

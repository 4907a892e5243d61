package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alletec.redmarch.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The common dialogs every screen shows: a two-button confirm runs the chosen action and closes,
 * and a list dialog hands the picked row to its listener, or reports a cancel from its footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogHelperTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogRunsTheChosenActionAndCloses() {
        List<String> ran = new ArrayList<>();
        Dialog dialog = DialogHelper.createRunnableDialog(activity(), "Leave the room?", "The mic will close.",
                "Stay", () -> ran.add("cancel"), "Leave", () -> ran.add("confirm"));
        dialog.show();

        assertEquals("Leave the room?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("The mic will close.", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.dialog_ok)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_close).getVisibility());

        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(List.of("confirm"), ran);
        assertFalse(dialog.isShowing());

        Dialog again = DialogHelper.createRunnableDialog(activity(), "", null, "Stay", () -> ran.add("cancel"), "Leave", null);
        again.show();
        assertEquals(View.GONE, again.findViewById(R.id.dialog_title).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.dialog_message).getVisibility());
        again.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(List.of("confirm", "cancel"), ran);
        assertFalse(again.isShowing());
    }

    @Test
    public void listDialogHandsThePickedRowOrTheCancelOn() {
        List<String> events = new ArrayList<>();
        String[] items = {"Take a photo", "Choose from the gallery"};
        Dialog dialog = DialogHelper.showListWithCancel(activity(), "Avatar", null, items, 1,
                (d, which) -> events.add("pick " + which), d -> events.add("cancel"));
        dialog.show();
        ShadowLooper.idleMainLooper();

        ListView list = dialog.findViewById(R.id.dialog_list);
        assertEquals(items.length + 1, list.getAdapter().getCount());
        View checked = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, checked.findViewById(R.id.common_list_dialog_item_checkbox).getVisibility());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(List.of("pick 1"), events);
        assertFalse(dialog.isShowing());

        Dialog withFooter = DialogHelper.showListWithCancel(activity(), "Avatar", null, items, -1,
                (d, which) -> events.add("pick " + which), d -> events.add("cancel"));
        withFooter.show();
        ListView list2 = withFooter.findViewById(R.id.dialog_list);
        View footer = list2.getAdapter().getView(items.length, null, list2);
        assertTrue(footer.performClick());
        assertEquals(List.of("pick 1", "cancel"), events);
        assertFalse(withFooter.isShowing());
    }
}

package authentication;

import static authentication.RealNameVerificationTest.entryPage;
import static authentication.RealNameVerificationTest.idNumber;
import static authentication.RealNameVerificationTest.login;
import static authentication.RealNameVerificationTest.opens;
import static authentication.RealNameVerificationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.MinorAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Real-name verification of a minor: the server finds the ID under 18 and, once the user agrees
 * to the guardian's check, the guardian photo screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorVerificationTest {

    @Test
    public void minorGoesOnToTheGuardianPhotos() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000002"));

        entry.onInputIdentityNextClick("张小明", idNumber("20150101"), 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent minor = opens(entry, MinorAuthActivity.class);

        // the guardian photo screen opens on its first step
        MinorAuthActivity photos = Robolectric.buildActivity(MinorAuthActivity.class, minor).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, photos.steps.indexOf(photos.currentStep));
    }
}

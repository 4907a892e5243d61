package authentication;

import static authentication.RealNameVerificationTest.entryPage;
import static authentication.RealNameVerificationTest.idNumber;
import static authentication.RealNameVerificationTest.login;
import static authentication.RealNameVerificationTest.myState;
import static authentication.RealNameVerificationTest.opens;
import static authentication.RealNameVerificationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.MinorAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Real-name verification of a minor: the server finds the ID under 18 and, once the user agrees
 * to the guardian's check, the guardian photo screen opens; its nine photos (the guardian's
 * agreement photo through its own screen) go up into one upload record, which the server then
 * has under review.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorVerificationTest {

    @Test
    public void minorsNinePhotosGoUpAndAreUnderReview() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000002"));

        entry.onInputIdentityNextClick("张小明", idNumber("20150101"), 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent minor = opens(entry, MinorAuthActivity.class);

        // the guardian photo screen opens on its first step
        MinorAuthActivity photos = Robolectric.buildActivity(MinorAuthActivity.class, minor).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, photos.steps.indexOf(photos.currentStep));

        for (int i = 0; i < 9; i++) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(20 * i, 100, 200));
            boolean agreement = photos.currentStep.timeout == 5;
            photos.onPhotoTake(photo);
            photos.onUseClick(photo);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            if (agreement) {
                // the agreement photo is shown on the guardian's screen, whose "next" sends it
                photos.uploadFragment.nextButton.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
        }
        waitFor(() -> {
            try {
                return myState() == AuthenticationManager.STATE_VERIFYING;
            } catch (Exception e) {
                return false;
            }
        });
        waitFor(() -> photos.choiceFragment.isAdded());
    }

    @Test
    public void resumingAfterTheLastPhotoShowsTheUpload() throws Exception {
        login("86-13700000003");
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), MinorAuthActivity.class)
                .putExtra(MinorAuthActivity.EXTRA_LAST_STEP, 8);
        ActivityController<MinorAuthActivity> screen = Robolectric.buildActivity(MinorAuthActivity.class, resume).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(screen.get().progressFragment.isAdded());
        screen.destroy();
    }
}

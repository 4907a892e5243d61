package app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.contentprovider.LzImagePickerFileProvider;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageCropActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageSelectorActivity;
import com.alletec.redmarch.common.utils.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Take a photo and crop it (CameraController.pickImage): after the camera, the crop screen shows
 * the photo and its done button hands the cropped, compressed image back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CropPhotoTest {

    @Test
    public void photoIsCroppedBeforeItComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a camera app is installed
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        List<BaseMedia>[] taken = new List[1];
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraController.pickImage(caller, 640, medias -> taken[0] = medias);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the selector did not open", opened);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, opened).setup().get();

        waitFor(() -> shadowOf(selector).peekNextStartedActivity() != null);
        Intent shot = shadowOf(selector).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.alletec.redmarch.lzimagepicker", output.getAuthority());
        // the camera app writes its photo into the file the provider's uri stands for
        File file = new File(selector.presenter.cameraPath);
        assertEquals(output, LzImagePickerFileProvider.getFileUri(app, file));
        Bitmap photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(selector).receiveResult(shot, Activity.RESULT_OK, null);

        Intent crop = shadowOf(selector).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        waitFor(() -> cropper.cropImageView.getDrawable() != null);
        waitFor(() -> cropper.doneText.hasOnClickListeners());
        cropper.doneText.performClick();
        waitFor(cropper::isFinishing);
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        waitFor(() -> taken[0] != null);
        assertEquals(1, taken[0].size());
        assertTrue(new File(taken[0].get(0).originPath).length() > 0);
    }

    /** Runs the main looper until the condition holds (5 s at most) while the picker works on its threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}

package app.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageSelectorActivity;

import app.imagepicker.adapter2.PictureViewHolder;
import sdk.platform.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Pick an image from the gallery: ImagePicker opens the selector, which lists the images of the
 * media store in its grid; ticking one and pressing done hands it, compressed, to the caller (as
 * the private chat's picture button does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickImageFromGalleryTest {

    /** A media store holding one image row for the file. */
    public static class OneImageStore extends ContentProvider {
        public static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Images.Media.DATA: row[i] = image.getPath(); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/png"; break;
                    case MediaStore.Images.Media.WIDTH:
                    case MediaStore.Images.Media.HEIGHT: row[i] = 16; break;
                    default: row[i] = 1;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksAnImageFromTheGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File image = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OneImageStore.image = image;
        ShadowContentResolver.registerProviderInternal("media", new OneImageStore());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final List<BaseMedia>[] picked = new List[1];
        FunctionConfig config = new FunctionConfig.Builder().setEnableCrop(false).setEnableVideo(false)
                .setSelectMode(SelectMode.SELECT_MODE_MULTIPLE).setShowCamera(true).setEnableGif(false).build();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().selectSingleImage(caller, config, medias -> picked[0] = medias);

        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertNotNull("the selector did not open", opened);
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class, opened).setup().get();
        RecyclerView grid = activity.findViewById(com.dorvinia.lizhifm.plugin.imagepicker.R.id.rv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);

        ((PictureViewHolder) grid.findViewHolderForAdapterPosition(0)).selectLayer.performClick();
        activity.tvDone.performClick();
        waitFor(() -> picked[0] != null);
        assertEquals(1, picked[0].size());
        assertEquals(image.getPath(), picked[0].get(0).originPath);
        assertTrue(activity.isFinishing());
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

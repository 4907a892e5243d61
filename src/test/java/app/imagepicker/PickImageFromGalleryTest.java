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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.ProgramStartTest;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode;
import com.alletec.redmarch.common.webview.BaseWebViewActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageCropActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImagePreviewActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageSelectorActivity;

import app.imagepicker.adapter.PictureAdapter;
import app.imagepicker.adapter2.PictureViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Pick an image from the gallery: ImagePicker opens the selector, which lists the images of the
 * media store in its grid; ticking one and pressing done hands it, compressed, to the caller (as
 * the private chat's picture button does, with the camera tile first and the "original" toggle); or
 * the preview shows the ticked image with its pick badge (no Cancel), where "original", readable
 * ticked and unticked, hands it on uncompressed. A web page's single pick crops the tapped image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** A media store longer than a page (150 rows): 152 rows of the image, the newest one's file gone. */
    public static class LongGalleryStore extends OneImageStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File kept = image;
            for (int i = 0; i < 152; i++) {
                image = i == 0 ? new File(kept.getParent(), "gone.png") : kept;
                Cursor one = super.query(uri, projection, selection, args, order);
                one.moveToFirst();
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    row[c] = one.getString(c);
                }
                cursor.addRow(row);
            }
            image = kept;
            return cursor;
        }
    }

    private File image;
    private ActivityController<ImageSelectorActivity> selector;
    private final List<BaseMedia>[] picked = new List[1];

    /** The media store holds one image, which the picker may read. */
    private void storeOneImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        image = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OneImageStore.image = image;
        ShadowContentResolver.registerProviderInternal("media", new OneImageStore());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The selector that the intent opens, once its grid shows the image (after the camera tile, when there is one). */
    private RecyclerView showGrid(Intent opened, int count) throws Exception {
        assertNotNull("the selector did not open", opened);
        selector = Robolectric.buildActivity(ImageSelectorActivity.class, opened).setup();
        RecyclerView grid = selector.get().findViewById(com.dorvinia.lizhifm.plugin.imagepicker.R.id.rv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        waitFor(() -> grid.findViewHolderForAdapterPosition(count - 1) != null);
        return grid;
    }

    /** The selector as the private chat's picture button opens it: the camera tile, then the image, which is ticked. */
    private ImageSelectorActivity openSelector() throws Exception {
        storeOneImage();
        FunctionConfig config = new FunctionConfig.Builder().setEnableCrop(false).setEnableVideo(false)
                .setSelectMode(SelectMode.SELECT_MODE_MULTIPLE).setShowCamera(true).setEnableGif(false).build();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().selectSingleImage(caller, config, medias -> picked[0] = medias);

        RecyclerView grid = showGrid(shadowOf(caller).getNextStartedActivity(), 2);
        assertEquals(PictureAdapter.TYPE_CAMERA, grid.getAdapter().getItemViewType(0));
        assertEquals(View.VISIBLE, selector.get().llOriginImage.getVisibility());
        ((PictureViewHolder) grid.findViewHolderForAdapterPosition(1)).selectLayer.performClick();
        return selector.get();
    }

    /** The selector goes away as the system ends a closed screen (its album loader is shared). */
    @After
    public void closeSelector() {
        selector.pause().stop().destroy();
    }

    @Test
    public void picksAnImageFromTheGrid() throws Exception {
        ImageSelectorActivity activity = openSelector();
        activity.tvDone.performClick();
        waitFor(() -> picked[0] != null);
        assertEquals(1, picked[0].size());
        assertEquals(image.getPath(), picked[0].get(0).originPath);
        assertTrue(activity.isFinishing());
    }

    /** The ticked image in the preview: "original" there and done hand it on uncompressed. */
    @Test
    public void previewSendsTheTickedImageAsOriginal() throws Exception {
        ImageSelectorActivity selector = openSelector();
        selector.tvPreview.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), opened.intent.getComponent().getClassName());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened.intent).setup().get();
        assertEquals("1/1", preview.mTitleView.getText().toString());
        // the header's end shows the pick badge "1", and no Cancel over it
        assertEquals(View.GONE, preview.mCancelView.getVisibility());
        assertEquals(View.VISIBLE, preview.mSelectLayout.getVisibility());
        assertEquals("1", preview.mSelectTextView.getText().toString());
        int unticked = assertReads(preview, "unticked");
        preview.mOriginImageLayout.performClick();
        assertTrue(unticked != assertReads(preview, "ticked"));
        preview.mDoneView.performClick();
        assertTrue(preview.isFinishing());

        shadowOf(selector).receiveResult(opened.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        waitFor(() -> picked[0] != null);
        assertEquals(1, picked[0].size());
        assertTrue(picked[0].get(0).isOrigin);
        assertEquals(image.getPath(), picked[0].get(0).originPath);
    }

    /** A gallery longer than a page whose newest file is gone: scrolling to the grid's end loads the rest. */
    @Test
    public void longGalleryLoadsItsNextPage() throws Exception {
        storeOneImage();
        ShadowContentResolver.registerProviderInternal("media", new LongGalleryStore());
        FunctionConfig config = new FunctionConfig.Builder().setEnableCrop(false).setEnableVideo(false)
                .setSelectMode(SelectMode.SELECT_MODE_MULTIPLE).setShowCamera(true).setEnableGif(false).build();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.getInstance().selectSingleImage(caller, config, medias -> picked[0] = medias);
        selector = Robolectric.buildActivity(ImageSelectorActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        RecyclerView grid = selector.get().findViewById(com.dorvinia.lizhifm.plugin.imagepicker.R.id.rv);
        // the camera tile and the first page's 149 images
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 150);
        grid.scrollToPosition(149);
        waitFor(() -> grid.getAdapter().getItemCount() == 152);
    }

    /** A web page's file chooser picks one image: the tapped image goes to the crop screen first. */
    @Test
    public void webPageSinglePickOpensTheCropScreen() throws Exception {
        storeOneImage();
        Intent intent = BaseWebViewActivity.intentFor(RuntimeEnvironment.getApplication(), "http://127.0.0.1/page", null);
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.webView.getWebView();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        RecyclerView grid = showGrid(shadowOf(page).getNextStartedActivity(), 1);
        ((PictureViewHolder) grid.findViewHolderForAdapterPosition(0)).picture.performClick();
        Intent crop = shadowOf(selector.get()).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(image.getPath(), crop.getStringExtra(ImageCropActivity.EXTRA_PATH));
    }

    /** "Original" and its tick read on the preview's bottom bar; a PNG of the preview; the words' colour. */
    private static int assertReads(ImagePreviewActivity preview, String state) throws Exception {
        int bar = ((ColorDrawable) preview.mSelectedBar.getBackground()).getColor();
        for (TextView word : new TextView[] {preview.mOriginImageSelector, preview.mTvOriginImageSelector}) {
            assertTrue(state, ColorUtils.calculateContrast(word.getCurrentTextColor(), bar) >= 3);
        }
        assertTrue(preview.mTvOriginImageSelector.getText().toString().startsWith("Original"));
        new File("target/screens").mkdirs();
        ProgramStartTest.show(preview, new File("target/screens/image-preview-picking-" + state + ".png"));
        return preview.mTvOriginImageSelector.getCurrentTextColor();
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

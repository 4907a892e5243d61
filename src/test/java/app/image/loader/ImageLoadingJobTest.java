package app.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.image.loader.listener.ImageLoadListener;
import app.util.LiveImageLoader;

import com.alletec.redmarch.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * App-wide image loading: the shared ImageLoaderDelegate, set up by the app's start, loads a
 * local image into a view over Glide and tells the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingJobTest {

    @Test
    public void delegateLoadsAnImageIntoAView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        // A view with no size would keep Glide waiting for a layout pass that never comes.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(8, 8));
        final String[] loaded = new String[1];
        ImageLoaderDelegate.getInstance().displayWithListener(file.getPath(), view, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(String url, View v, Bitmap bitmap) {
                loaded[0] = url;
            }

            @Override
            public void onLoadFailed(String url, View v, Exception e) {
                loaded[0] = "failed";
            }
        });
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(file.getPath(), loaded[0]);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void liveLoaderShowsThePlaceholderWhileLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(8, 8));
        LiveImageLoader.newBuilder().setUrl(file.getPath()).placeholder(R.drawable.default_user_cover).into(view);
        // the load finishes on the main looper, which has not run yet: the placeholder stands in
        assertNotNull(view.getDrawable());
    }
}

package app.upload.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.common.lib.upload.UploadManager;
import app.runtime.core.SessionManager;
import standin.server.StandInServer;
import upload.storage.UploadStorage;

/**
 * Upload a file over the long link: the upload queue stores the upload in lz_uploads and the scene
 * engine sends the file to the server in chunks (op 320); the server checks the whole file's md5
 * before it completes, and the stored upload ends as a success with all its bytes counted.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneUploadJobTest {

    @Test
    public void fileGoesUpInChunksAndTheUploadSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.shared();
        // The app's database, with the upload table, opens with the session, as at the start.
        SessionManager.getSession();

        File file = new File(app.getCacheDir(), "photo.jpg");
        byte[] bytes = new byte[50 * 1024];
        new Random(7).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        BaseUpload upload = new BaseUpload();
        upload.uploadId = 8101;
        upload.uploadPath = file.getPath();
        upload.size = bytes.length;
        upload.platform = 1;
        UploadManager.getInstance().addUpload(upload, false, false);

        UploadStorage<?> storage = UploadManager.getInstance().getUploadStorage();
        for (int i = 0; i < 300 && storage.getByUploadId(8101).uploadStatus != BaseUpload.STATUS_SUCCESS; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        BaseUpload stored = storage.getByUploadId(8101);
        assertEquals(BaseUpload.STATUS_SUCCESS, stored.uploadStatus);
        assertEquals(bytes.length, stored.currentSize);
    }
}

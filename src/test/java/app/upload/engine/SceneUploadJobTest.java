package app.upload.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.common.lib.upload.UploadManager;
import app.upload.event.UploadResultInfo;
import app.runtime.core.SessionManager;
import standin.server.StandInServer;
import upload.async.AsyncUploadScene;
import upload.common.UploadBase;
import upload.storage.UploadStorage;

/**
 * Upload a file over the long link: the upload queue stores the upload in lz_uploads and the scene
 * engine sends the file to the server in chunks (op 320); the server checks the whole file's md5
 * before it completes, and the stored upload ends as a success with all its bytes counted. An upload
 * whose Qiniu result the server cannot confirm (op 323) moves to the long link.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneUploadJobTest {

    /** Keeps the answers to the Qiniu result queries that the app posts on its event bus. */
    public static class QueryAnswers {
        final List<Integer> rcodes = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(UploadResultInfo info) {
            rcodes.add(info.getAttempts());
        }
    }

    /** A file of random bytes in the app's cache. */
    private static File randomFile(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Runs the main looper until the stored upload has succeeded (30 s at most); returns it. */
    private static BaseUpload succeeded(long uploadId) throws Exception {
        UploadStorage<?> storage = UploadManager.getInstance().getUploadStorage();
        for (int i = 0; i < 300 && storage.getByUploadId(uploadId).uploadStatus != BaseUpload.STATUS_SUCCESS; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        BaseUpload stored = storage.getByUploadId(uploadId);
        assertEquals(BaseUpload.STATUS_SUCCESS, stored.uploadStatus);
        return stored;
    }

    @Test
    public void fileGoesUpInChunksAndTheUploadSucceeds() throws Exception {
        StandInServer.shared();
        // The app's database, with the upload table, opens with the session, as at the start.
        SessionManager.getSession();

        File file = randomFile("photo.jpg", 50 * 1024);
        BaseUpload upload = new BaseUpload();
        upload.uploadId = 8101;
        upload.uploadPath = file.getPath();
        upload.size = (int) file.length();
        upload.platform = 1;
        UploadManager.getInstance().addUpload(upload, false, false);

        assertEquals(file.length(), succeeded(8101).currentSize);
    }

    /**
     * A reply that comes after the upload was paused (its scene cancelled) is ignored: failed ones
     * neither resend the chunk nor, at the fourth, give the upload up and delete its stored record.
     */
    @Test
    public void replyAfterThePauseLeavesTheUploadStored() throws Exception {
        SessionManager.getSession();
        File file = randomFile("clip.aac", 4096);
        BaseUpload upload = new BaseUpload();
        upload.uploadId = 8105;
        upload.uploadPath = file.getPath();
        upload.size = (int) file.length();
        upload.platform = 1;
        upload.addUpload();
        UploadStorage<?> storage = UploadManager.getInstance().getUploadStorage();
        AsyncUploadScene scene = new AsyncUploadScene(storage.getByUploadId(8105), 0, false, Executors.newSingleThreadExecutor());
        scene.callback = (errType, errCode, msg, task) -> { };
        scene.cancelScene();
        for (int i = 0; i < 4; i++) {
            scene.onResponse(0, 1, -1, "timeout", null);
        }
        assertNotNull(storage.getByUploadId(8105));
    }

    /**
     * An upload that went to Qiniu and waits for its result (status 64) is checked with the server
     * (op 323); the server does not hold it, so the queue switches it to the long link, where it
     * goes up in chunks.
     */
    @Test
    public void qiniuUploadTheServerLacksSwitchesToTheLongLink() throws Exception {
        StandInServer.shared();
        SessionManager.getSession();
        QueryAnswers answers = new QueryAnswers();
        EventBus.getDefault().register(answers);

        File file = randomFile("voice.aac", 20 * 1024);
        BaseUpload upload = new BaseUpload();
        upload.uploadId = 8102;
        upload.uploadPath = file.getPath();
        upload.size = (int) file.length();
        upload.platform = 2;
        upload.uploadStatus = BaseUpload.STATUS_CHECK;
        UploadManager.getInstance().addUpload(upload, false, false);

        BaseUpload stored = succeeded(8102);
        EventBus.getDefault().unregister(answers);
        // the query's answer (its rcode stands in the event's attempts): 5, switch to the long link
        assertEquals(List.of(5), answers.rcodes);
        assertEquals(1L, stored.platform);
        assertEquals(file.length(), stored.currentSize);
        // the query scene has left the event bus
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(UploadBase.class));
    }

    /** Two uploads waiting for their Qiniu result are checked one after the other: both go up. */
    @Test
    public void secondQiniuUploadIsCheckedAfterTheFirst() throws Exception {
        StandInServer.shared();
        SessionManager.getSession();
        for (int id = 8103; id <= 8104; id++) {
            File file = randomFile("voice" + id + ".aac", id * 4);
            BaseUpload upload = new BaseUpload();
            upload.uploadId = id;
            upload.uploadPath = file.getPath();
            upload.size = (int) file.length();
            upload.platform = 2;
            upload.uploadStatus = BaseUpload.STATUS_CHECK;
            UploadManager.getInstance().addUpload(upload, false, false);
        }
        succeeded(8103);
        succeeded(8104);
    }
}

package app.live.soundasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.storage.AppDirs;
import sdk.platform.AppContext;

/**
 * The sound-effect board's files: the bundled sounds are copied from the assets into the live
 * sounds folder (a file already there is kept), then the folder is scanned into the board's list
 * of sound effects; a folder that is not there gives an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundAssetsTest {

    @Test
    public void bundledSoundsAreCopiedOnceAndScannedAsEffects() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppDirs.getInstance().init();
        String dir = AppDirs.getInstance().getLiveSoundsDir();
        File kept = new File(dir, "sound2.wav");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[]{1, 2, 3});
        }

        AtomicBoolean done = new AtomicBoolean();
        SoundAssets.copySoundsSync(() -> done.set(true));
        assertTrue(done.get());
        assertTrue(new File(dir, "sound1.wav").length() > 44);
        assertEquals(3, kept.length());

        List<String> names = new ArrayList<>();
        for (SongInfo song : SoundAssets.scanSongs(dir)) {
            assertTrue(song.isAudioEffect);
            names.add(song.getName());
        }
        names.sort(null);
        assertEquals(List.of("sound1.wav", "sound2.wav", "sound3.wav"), names);

        assertTrue(SoundAssets.scanSongs(dir + "missing/").isEmpty());
    }
}

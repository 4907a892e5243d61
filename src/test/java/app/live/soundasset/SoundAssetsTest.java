package app.live.soundasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alletec.redmarch.live.audioWidgets.views.SoundEffectView;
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
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import app.storage.AppDirs;
import sdk.platform.AppContext;

/**
 * The sound-effect board's files: the bundled sounds are copied from the assets into the live
 * sounds folder under the board's eight effect names (a file already there is kept), then the
 * folder is scanned into the board's list of sound effects; a folder that is not there gives an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundAssetsTest {

    @Test
    public void bundledSoundsAreCopiedOnceAndScannedAsEffects() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppDirs.getInstance().init();
        String dir = AppDirs.getInstance().getLiveSoundsDir();
        File kept = new File(dir, "乌鸦.mp3");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[]{1, 2, 3});
        }

        AtomicBoolean done = new AtomicBoolean();
        SoundAssets.copySoundsSync(() -> done.set(true));
        assertTrue(done.get());
        assertTrue(new File(dir, "么么哒.mp3").length() > 44);
        assertEquals(3, kept.length());

        List<String> names = new ArrayList<>();
        for (SongInfo song : SoundAssets.scanSongs(dir)) {
            assertTrue(song.isAudioEffect);
            names.add(song.getName());
        }
        assertEquals(new TreeSet<>(SoundEffectView.effectIcons.keySet()), new TreeSet<>(names));
        assertEquals(8, names.size());

        assertTrue(SoundAssets.scanSongs(dir + "missing/").isEmpty());
    }
}

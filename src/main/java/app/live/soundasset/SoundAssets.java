/*
 * Copies bundled audio assets into app storage folders and scans a folder for playable sound
 * files. Each copy routine lists an asset folder and skips destinations that are already present.
 * For the console folder, an existing file is also kept when its length matches the asset. Each
 * remaining file is streamed to disk through copyToFile and copyStream, and an IO error on one
 * file is swallowed so the loop moves on to the next. The live-sound copy pairs asset names with
 * sdcard names by index from two string-array resources, runs on the IO executor or on the
 * caller's thread, and then calls an optional callback. scanSongs turns files with supported
 * extensions into SongInfo entries marked as audio effects.
 */
package app.live.soundasset;

import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;

import app.storage.AppDirs;

import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;
import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import sdk.platform.AppContext;
import app.base.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SoundAssets
{
    public static void copySoundFiles(String[] assetSoundNames, String[] sdcardSoundNames, String liveSoundDir)
    {
        copySoundsMix(assetSoundNames, sdcardSoundNames, liveSoundDir);
    }

    static public void copySoundConsole()
    {
        copySoundConsoleAssets();
    }

    /**
     * Copies every file in the asmreffect asset folder into the ASMR effect directory, keeping
     * each file name.
     */
    static public void copyAsmrEffectAssets()
    {
        AssetManager am = AppContext.getContext().getAssets();
        String asmrEffectDir = AppDirs.getInstance().getAsmEffectDir();
        String assetDir = "asmreffect";
        String[] assetSoundFiles = null;

        try
        {
            assetSoundFiles = am.list(assetDir);
        }
        catch (IOException e)
        {
        }

        // If listing the folder fails, the array stays null and nothing is copied.
        if (null != assetSoundFiles)
        {
            for (int i = 0; i < assetSoundFiles.length; i++)
            {
                try
                {
                    File destFile = new File(asmrEffectDir, assetSoundFiles[i]);

                    // Any existing file is kept as is, whatever its size.
                    if (destFile.exists())
                    {// 已经copy出来了
                        continue;
                    }

                    InputStream is = am.open(assetDir + File.separator + assetSoundFiles[i]);

                    if (!destFile.exists()
                            || (destFile.exists() && is.available() != destFile.length()))
                    {
                        copyToFile(is, destFile);
                    }
                    is.close();
                }
                catch (IOException e)
                {

                }
            }
        }
    }

    /**
     * Copies asset i of the soundsmix folder to sdcard name i in liveSoundDir. For example, with 5
     * asset names and 4 sdcard names, only the first 4 pairs are copied.
     */
    public static void copySoundsMix(String[] assetSoundNames, String[] sdcardSoundNames,
                                      String liveSoundDir)
    {
        AssetManager am = AppContext.getContext().getAssets();
        String assetSoundDir = "soundsmix";
        String[] assetSoundFiles = null;

        try
        {
            assetSoundFiles = am.list(assetSoundDir);
        }
        catch (IOException e)
        {
        }

        // The listing is used only as a gate: if it fails, no pair is copied, even though the
        // names come from the caller's arrays.
        if (null != assetSoundFiles)
        {
            for (int i = 0; i < assetSoundNames.length && i < sdcardSoundNames.length; i++)
            {
                try
                {
                    // An existing destination is never refreshed, so an asset that changes in a
                    // later build keeps its old copy until that file is deleted.
                    File destFile = new File(liveSoundDir, sdcardSoundNames[i]);

                    if (destFile.exists())
                    {// 已经copy出来了
                        continue;
                    }

                    InputStream is = am.open(assetSoundDir + File.separator + assetSoundNames[i]);
                    copyToFile(is, destFile);
                }
                catch (IOException e)
                {

                }

            }
        }
    }

    /**
     * Writes the stream to destFile. On a write error the partial file is deleted before the
     * exception is rethrown, so a later run sees no file and copies it again.
     */
    private static void copyToFile(InputStream is, File destFile) throws IOException
    {
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(destFile);
            copyStream(is, os);
        }
        catch (IOException e)
        {
            destFile.delete();
            throw e;
        }
        finally
        {
            // The input is closed here on both paths, so callers need not close it.
            try { is.close(); } catch (IOException ignored) { }
            if (os != null)
            {
                try { os.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Streams in 1 KB chunks until read returns -1, then closes both streams. The caller must not
     * use either stream afterwards.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, len);
        }
        input.close();
        output.flush();
        output.close();
    }

    /**
     * Unlike the other copies, each console asset is opened even when its file exists. The file is
     * recopied when the asset's available() byte count differs from the file length, e.g. a
     * 48,000-byte asset over a 40,000-byte file.
     */
    public static void copySoundConsoleAssets()
    {
        AssetManager am = AppContext.getContext().getAssets();
        String soundConsoleDir = AppDirs.getInstance().getSoundConsoleDir();
        String assetDir = "soundconsole";
        String[] assetSoundFiles = null;

        try
        {
            assetSoundFiles = am.list(assetDir);
        }
        catch (IOException e)
        {
        }

        if (null != assetSoundFiles)
        {
            for (int i = 0; i < assetSoundFiles.length; i++)
            {
                try
                {

                    File destFile = new File(soundConsoleDir, assetSoundFiles[i]);
                    InputStream is = am.open(assetDir + File.separator + assetSoundFiles[i]);

                    if (!destFile.exists()
                            || (destFile.exists() && is.available() != destFile.length()))
                    {
                        copyToFile(is, destFile);
                    }
                    is.close();
                }
                catch (IOException e)
                {

                }

            }
        }
    }

    /**
     * Reuses the caller's retriever, so a scan can share one instance across many files.
     */
    public static SongInfo readSongInfo(File soundFile, MediaMetadataRetriever retriever)
    {
        SongInfo songInfo = SongInfo.getSongInfo(retriever, soundFile.getPath());
        return songInfo;
    }

    /**
     * Gives each extension a leading dot and skips null or empty entries. With the fixed list, all
     * five are returned unchanged.
     */
    public static List<String> getSupportedExtensions() {
        String[] extensions = {".mp3", ".m4a", ".aac", ".wav",".flac"};

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i] != null && extensions[i].length() > 0) {
                if (extensions[i].charAt(0) != '.') {
                    result.add("." + extensions[i]);
                } else {
                    result.add(extensions[i]);
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty list when the folder does not exist, or has no files with a supported
     * extension.
     */
    static public List<SongInfo> scanSongs(String musicFilePath)
    {
        List<SongInfo> songs = new ArrayList<SongInfo>();
        File musicFile = new File(musicFilePath);
        if (!musicFile.exists())
        {
            return songs;
        }

        File[] soundFiles = musicFile.listFiles(FileUtils.getExtensionFilter(getSupportedExtensions()));
        if (soundFiles != null && soundFiles.length != 0)
        {
            // One retriever serves the whole scan, and the finally block releases it even when
            // reading fails.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try
            {
                for (File soundFile : soundFiles)
                {
                    SongInfo songInfo = readSongInfo(soundFile, retriever);
                    // Files whose SongInfo comes back null are left out.
                    if (songInfo != null)
                    {
                        songInfo.isAudioEffect = true;
                        songs.add(songInfo);
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                try { retriever.release(); } catch (IOException ignored) { }
            }
        }

        return songs;
    }

    /**
     * Only the ASMR effect assets are copied here, and the result is always true.
     */
    static public boolean copyAssetsIfNeeded()
    {
        //直接copy音效辅助资源
        copyAsmrEffectAssets();
        return true;
    }

    /**
     * Both the copy and the callback run on the IO executor thread, so the callback must move UI
     * work to the main thread itself. A null callback is allowed.
     */
    static public void copySoundsAsync(final CopyCallback callback)
    {
        ThreadExecutor.IO.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The two resource arrays are paired by index: asset name i becomes sdcard file
                // name i in the live sounds directory.
                copySoundFiles(AppContext.getContext().getResources().getStringArray(
                        R.array.live_asset_live_sound_name),
                        AppContext.getContext().getResources().getStringArray(
                                R.array.live_sdcard_live_sound_name),
                        AppDirs.getInstance().getLiveSoundsDir());

                if (null != callback)
                {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Same copy as copySoundsAsync, but it blocks the calling thread, and the callback runs on
     * that thread.
     */
    static public void copySoundsSync(final CopyCallback callback)
    {
        copySoundsMix(AppContext.getContext().getResources().getStringArray(
                R.array.live_asset_live_sound_name), AppContext.getContext().getResources()
                        .getStringArray(R.array.live_sdcard_live_sound_name),
                AppDirs.getInstance().getLiveSoundsDir());
        if (null != callback)
        {
            callback.onComplete();
        }
    }

    /**
     * Copies the console assets on the IO executor and then calls the optional callback on that
     * thread.
     */
    static public void copyConsoleAsync(final CopyCallback callback)
    {
        ThreadExecutor.IO.execute(new Runnable()
        {
            @Override
            public void run()
            {
                copySoundConsole();

                if (null != callback)
                {
                    callback.onComplete();
                }
            }
        });

    }
}

/*
 * Resolves and creates the app's storage directories under two shared static roots, a cache root
 * and a files root. init must run first: it takes both roots from the context's cache and files
 * directories, or from the AppPaths preset roots when Clock.useAppPaths() is true, and then brings
 * StorageDirs onto the same files root. Each getter appends a fixed subfolder name to one root and
 * creates that folder through FileUtils.makeDirs. Most getters also store the path in a field
 * before returning it. The roots are static, so every AppDirs object sees whatever init last set.
 */
package app.storage;

import sdk.platform.AppContext;
import sdk.platform.base.util.common.AppPaths;
import sdk.platform.base.util.common.Clock;
import app.base.util.FileUtils;

import java.io.File;

public class AppDirs {
    /**
     * Stays null until init runs, and every cache-based getter builds its path from it, so init
     * has to come first.
     */
    public static String cacheRoot;
    /**
     * Assigned only when preset roots are enabled; otherwise it keeps its previous value.
     */
    public static String overrideRoot;
    /**
     * Static, yet the instance method getSoundsDir overwrites it on each call.
     */
    public static String soundsRoot;
    public static String filesRoot;
    public String stationDir;
    public String liveSoundsDir;
    public String soundConsoleDir;
    public String asmEffectDir;
    public String tmpDir;
    public String adDir;
    public String gifDir;
    public String imageDir;
    public String spareDir;
    public String saveImageDir;

    /**
     * The JVM creates INSTANCE once, when this holder class is first initialised, so getInstance
     * always hands back the same object.
     */
    public static class InstanceHolder {
        public static final AppDirs INSTANCE = new AppDirs();

        public static AppDirs getInstance() {
            return INSTANCE;
        }
    }

    public static AppDirs getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * The path is rebuilt from the current root on every call, so the result follows a later init;
     * with filesRoot "/a/files/" it returns "/a/files/asmreffect/".
     */
    public String getAsmEffectDir() {
        asmEffectDir = filesRoot + "asmreffect/";
        FileUtils.makeDirs(asmEffectDir);
        return asmEffectDir;
    }

    public String getAdDir() {
        adDir = getCacheRoot() + "ad/";
        FileUtils.makeDirs(adDir);
        return adDir;
    }

    public String getGifDir() {
        gifDir = getCacheRoot() + "Gif/";
        FileUtils.makeDirs(gifDir);
        return gifDir;
    }

    public String getImageDir() {
        imageDir = getCacheRoot() + "Image/";
        FileUtils.makeDirs(imageDir);
        return imageDir;
    }

    public String getLiveSoundsDir() {
        liveSoundsDir = filesRoot + "livesounds/";
        FileUtils.makeDirs(liveSoundsDir);
        return liveSoundsDir;
    }

    public String getSoundConsoleDir() {
        soundConsoleDir = filesRoot + "soundconsole/";
        FileUtils.makeDirs(soundConsoleDir);
        return soundConsoleDir;
    }

    public String getSoundsDir() {
        soundsRoot = filesRoot + "sounds/";
        FileUtils.makeDirs(soundsRoot);
        return soundsRoot;
    }

    public String getStationDir() {
        stationDir = filesRoot + "station/";
        FileUtils.makeDirs(stationDir);
        return stationDir;
    }

    public String getTmpDir() {
        tmpDir = getCacheRoot() + "tmp/";
        FileUtils.makeDirs(tmpDir);
        return tmpDir;
    }

    /**
     * Unlike most getters, this one keeps the path only in a local variable and stores no field.
     */
    public String getUploadDir() {
        String uploadDir = filesRoot + "upload/";
        FileUtils.makeDirs(uploadDir);
        return uploadDir;
    }

    public String getSaveImageDir() {
        saveImageDir = filesRoot + "LizhiSaveImage/";
        FileUtils.makeDirs(saveImageDir);
        return saveImageDir;
    }

    public static String getCacheRoot() {
        return cacheRoot;
    }

    /**
     * Static, so it needs no instance, but it still depends on init having set filesRoot.
     */
    public static String getUploadIdentityDir() {
        String identityDir = filesRoot + "uploadIdentity/";
        FileUtils.makeDirs(identityDir);
        return identityDir;
    }

    public static String getGuideSoundDir() {
        String sounds = filesRoot + "guideSound/";
        FileUtils.makeDirs(sounds);
        return sounds;
    }

    public void init() {
        // The trailing "/" is required because every getter appends its folder name with no
        // separator.
        cacheRoot = AppContext.getContext().getCacheDir().getAbsolutePath() + "/";
        filesRoot = AppContext.getContext().getFilesDir().getAbsolutePath() + "/";
        // Preset roots replace the app's private directories when enabled
        if (Clock.useAppPaths()) {
            cacheRoot = AppPaths.cacheRoot;
            filesRoot = AppPaths.filesRoot;
            // overrideRoot is set only on this branch.
            overrideRoot = AppPaths.overrideRoot;
        }
        // StorageDirs makes the same choice between the preset root and the context files
        // directory, so its baseDir matches filesRoot.
        StorageDirs.init(AppContext.getContext());
        // mkdirs is called without checking its result, so a root that cannot be created is not
        // reported here.
        File cacheDir = new File(cacheRoot);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File filesDir = new File(filesRoot);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
    }

    public AppDirs() {
    }
}

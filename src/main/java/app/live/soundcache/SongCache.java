/*
 * Holds the live sound-effect list as a process-wide singleton and persists it as JSON in app
 * preferences. When no JSON is saved (an empty preference), the list is built by scanning the live
 * sounds directory instead. The field songs always holds the list last loaded or saved. Adapters
 * that take this list share the same object with the cache.
 */
package app.live.soundcache;

import app.sdk.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import app.live.soundasset.SoundAssets;
import app.storage.AppDirs;
import app.util.AppPrefs;

import app.sdk.util.Keep2;
import app.sdk.util.JsonUtils;
import java.util.List;

@Keep2
public class SongCache {
    public List<SongInfo> songs;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static SongCache instance;

    public static SongCache getInstance() {
        if (instance == null) {
            synchronized (SongCache.class) {
                if (instance == null) {
                    instance = new SongCache();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces songs on every call, so earlier callers keep their old list object.
     */
    public List<SongInfo> loadSongs() {
        String songString = AppPrefs.getLiveSoundEffects();
        if ("".equals(songString)) {
            songs = SoundAssets.scanSongs(AppDirs.getInstance().getLiveSoundsDir());
        } else {
            songs = JsonUtils.fromJson(new Gson(), songString, new TypeToken<List<SongInfo>>() {}.getType());
        }
        return songs;
    }

    /**
     * Same steps as loadSongs; reading the preference again picks up the last saved list.
     */
    public List<SongInfo> reloadSongs() {
        String songString = AppPrefs.getLiveSoundEffects();
        if ("".equals(songString)) {
            songs = SoundAssets.scanSongs(AppDirs.getInstance().getLiveSoundsDir());
        } else {
            songs = JsonUtils.fromJson(new Gson(), songString, new TypeToken<List<SongInfo>>() {}.getType());
        }
        return songs;
    }

    /**
     * Keeps the given list object itself as songs, then writes its JSON, so later loads return the
     * saved order.
     */
    public void saveSongs(List<SongInfo> songs) {
        this.songs = songs;
        AppPrefs.setLiveSoundEffects(JsonUtils.toJson(new Gson(), songs));
    }
}

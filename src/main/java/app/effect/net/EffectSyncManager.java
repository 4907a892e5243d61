/*
 * Starts a background sync of animation effect packages at most once every five minutes and never
 * while one is pending. scheduleSync builds an AnimEffectPaksScene from a performance id read
 * through PerformanceDao and submits it to the network dispatcher; pending stays set until clear
 * is called, so until then every further call returns without doing anything.
 */
package app.effect.net;

import app.anim.scene.AnimEffectPaksScene;
import app.performance.store.PerformanceDao;

import net.torranor.NetConfig;

public class EffectSyncManager {
    public static final int SYNC_INTERVAL_MS = 5 * 60 * 1000;

    public static class SyncManagerHolder {
        public static EffectSyncManager INSTANCE = new EffectSyncManager();

        public static EffectSyncManager getInstance() {
            return INSTANCE;
        }
    }

    public static EffectSyncManager getInstance() {
        return SyncManagerHolder.getInstance();
    }

    public AnimEffectPaksScene pending = null;
    public long lastSyncTime = 0L;

    public void clear() {
        pending = null;
    }

    public void scheduleSync() {
        if (pending != null) {
            return;
        }

        long now = System.currentTimeMillis();

        if (now - lastSyncTime < SYNC_INTERVAL_MS) {
            return;
        }

        lastSyncTime = now;

        String performanceId = PerformanceDao.getInstance().queryPerformanceId(0L, 3L);
        pending = new AnimEffectPaksScene(performanceId);
        NetConfig.getDispatcher().submit(pending);
    }
}

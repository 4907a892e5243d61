/*
 * Keeps spectrum animation items by view id in two stages and drives one shared animation loop.
 * addView stores new items in pendingViews with their ids in pendingKeys; flushPending moves them
 * into activeViews and activeKeys, trimming when counts grow. The loop state runs on a
 * BackgroundWorker thread started in the constructor, with pauseAnim and resumeAnim toggling it,
 * while the ByClassName methods match each active item's key field to hide, show or drop it.
 * release stops everything and clears the singleton.
 */
package app.runtime.core;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.anim.AnimLoop;
import app.anim.BackgroundWorker;
import app.anim.SpectrumItem;

import util.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class SpectrumAnimManager {
    public static final int MAX_ACTIVE_VIEWS = 30;
    public static final int MAX_PENDING_VIEWS = 10;
    public ArrayList<String> activeKeys = new ArrayList<>();
    public ConcurrentHashMap<String, SpectrumItem> activeViews = new ConcurrentHashMap<>();
    public BackgroundWorker animController = new BackgroundWorker();
    public AnimLoop animState = new AnimLoop();
    public static SpectrumAnimManager instance;
    public ArrayList<String> pendingKeys = new ArrayList<>();
    public ConcurrentHashMap<String, SpectrumItem> pendingViews = new ConcurrentHashMap<>();

    /**
     * Starts the worker thread, so each new manager, including one built after release, has its
     * own thread.
     */
    public SpectrumAnimManager() {
        this.animController.ensureThread();
    }

    public static synchronized SpectrumAnimManager getInstance() {
        if (instance == null) {
            instance = new SpectrumAnimManager();
        }

        return instance;
    }

    /**
     * Removes active items whose key equals clsName; the ConcurrentHashMap iterator tolerates
     * removal while iterating, but the ids stay in activeKeys.
     */
    public void removeViewsByClassName(String clsName) {
        ConcurrentHashMap activeViews = this.getActiveViews();
        Logz.tag("SpectrumAnimManager").debug("size:" + activeViews.size());
        Iterator iterator = activeViews.entrySet().iterator();

        while(true) {
            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                String key = (String)entry.getKey();
                SpectrumItem item = (SpectrumItem)this.getActiveViews().get(key);
                Logz.tag("SpectrumAnimManager").debug("key:" + key);
                if (item.key != null && item.key.equals(clsName)) {
                    Logz.tag("SpectrumAnimManager").debug("clsName:" + clsName);
                    this.getActiveViews().remove(key);
                }
            }

            return;
        }
    }

    /**
     * Stops the loop and worker, stops each active view to hide it, clears every collection and
     * nulls the singleton so the next getInstance starts fresh; any exception is logged and skips
     * the remaining steps.
     */
    public void release() {
        try {
            if (this.animState != null) {
                this.animState.running = false;
            }

            this.animState = null;
            if (this.animController != null) {
                this.animController.stopThread();
                this.animController.cancelPending();
            }

            this.animController = null;
            Iterator iterator = this.getActiveViews().entrySet().iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    this.pendingKeys.clear();
                    this.activeKeys.clear();
                    this.getActiveViews().clear();
                    this.getPendingViews().clear();
                    instance = null;
                    break;
                }

                Entry entry = (Entry)iterator.next();
                this.stopView((String)entry.getKey());
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

    }

    /**
     * Recreates the map if it was set to null, so callers never get null.
     */
    public synchronized ConcurrentHashMap<String, SpectrumItem> getActiveViews() {
        if (this.activeViews == null) {
            this.activeViews = new ConcurrentHashMap();
        }

        return this.activeViews;
    }

    public synchronized ConcurrentHashMap<String, SpectrumItem> getPendingViews() {
        if (this.pendingViews == null) {
            this.pendingViews = new ConcurrentHashMap();
        }

        return this.pendingViews;
    }

    /**
     * Idle when the loop state is gone, as after release, or not running.
     */
    public boolean isIdle() {
        return this.animState != null ? !this.animState.running : true;
    }

    /**
     * True only for an active item whose visible flag is set; pending items count as not running.
     */
    public boolean isAnimRunning(String viewId) {
        SpectrumItem item = (SpectrumItem)this.getActiveViews().get(viewId);
        return item != null ? item.visible : false;
    }

    /**
     * Clears the running flag first, then cancels the loop on the worker.
     */
    public void pauseAnim() {
        if (this.animState != null) {
            this.animState.running = false;
        }

        if (this.animController != null) {
            this.animController.cancel(this.animState);
        }

    }

    /**
     * Only hides matching items; they stay in activeViews.
     */
    public void pauseViewsByClassName(String clsName) {
        Iterator iterator = this.getActiveViews().entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            String key = (String)entry.getKey();
            SpectrumItem item = (SpectrumItem)this.getActiveViews().get(key);
            if (item.key != null && item.key.equals(clsName)) {
                item.visible = false;
            }
        }

    }

    /**
     * Trace with 35 active keys and 5 pending: the first 30 ids have their views removed but stay
     * in activeKeys, the 5 pending ids are appended, and if each id had one view the maps hold 5
     * and 5, so the merge leaves 10 active views. If activeViews exceeds 90 or pendingViews
     * exceeds 30, everything is cleared instead of merged.
     */
    public synchronized void flushPending() {
        try {
            if (this.pendingKeys != null && this.activeKeys != null) {
                int i;
                if (this.activeKeys.size() > 30) {
                    for(i = 0; i < 30; ++i) {
                        String presentView = (String)this.activeKeys.get(i);
                        this.getActiveViews().remove(presentView);
                    }
                }

                this.activeKeys.addAll(this.pendingKeys);
                this.pendingKeys.clear();
            }

            if (this.getActiveViews().size() <= 90 && this.getPendingViews().size() <= 30) {
                this.getActiveViews().putAll(this.getPendingViews());
                this.getPendingViews().clear();
            } else {
                this.activeKeys.clear();
                this.pendingKeys.clear();
                this.getActiveViews().clear();
                this.getPendingViews().clear();
            }
        } catch (Exception e) {
            Logger2.debug(e.getMessage());
        }

    }

    /**
     * The loop is posted only when it is not already drawing, so a loop in the middle of a draw is
     * not posted again.
     */
    public void resumeAnim() {
        if (this.animState != null) {
            this.animState.running = true;
        }

        if (this.animState != null && this.animController != null && !this.animState.drawing) {
            this.animController.post(this.animState);
        }

    }

    public void resumeViewsByClassName(String clsName) {
        Iterator iterator = this.getActiveViews().entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            String key = (String)entry.getKey();
            SpectrumItem item = (SpectrumItem)this.getActiveViews().get(key);
            if (item.key != null && item.key.equals(clsName)) {
                item.visible = true;
            }
        }

    }

    /**
     * Ids already active or pending are ignored. When pendingKeys holds more than 10, that is 11,
     * all those pending views are dropped and the list cleared before the new id is added, so the
     * new id is then the only one listed.
     */
    public void addView(SpectrumItem view, String viewId) {
        if (!this.getActiveViews().containsKey(viewId)) {
            if (!this.getPendingViews().containsKey(viewId)) {
                if (this.pendingKeys != null) {
                    if (this.pendingKeys.size() > 10) {
                        for(int index = 0; index < this.pendingKeys.size(); ++index) {
                            String presentView = (String)this.pendingKeys.get(index);
                            this.getPendingViews().remove(presentView);
                        }

                        this.pendingKeys.clear();
                    }
                    this.pendingKeys.add(viewId);
                }

                this.getPendingViews().put(viewId, view);
            }
        }
    }

    /**
     * Removes the id from both pending structures, then, if active, from activeKeys and
     * activeViews; the removed item's visible flag is cleared so anything still holding the item
     * sees it hidden.
     */
    public void stopView(String viewId) {
        try {
            Logger2.trace("SpeactrumAnimManager stop ViewId = %s", viewId);
            ConcurrentHashMap presentView = this.getPendingViews();
            if (presentView != null) {
                if (this.pendingKeys != null && this.pendingKeys.indexOf(viewId) >= 0) {
                    this.pendingKeys.remove(viewId);
                }

                presentView.remove(viewId);
            }

            if (!this.getActiveViews().containsKey(viewId)) {
                return;
            }

            Object presentView1 = (SpectrumItem)this.getActiveViews().get(viewId);
            if (this.activeKeys != null) {
                this.activeKeys.remove(viewId);
            }

            this.getActiveViews().remove(viewId);
            if (presentView1 == null) {
                return;
            }

            ((SpectrumItem)presentView1).visible = false;
            Logger2.trace("SpeactrumAnimManager stop end ViewId = %s ,AnimView Size = %s", viewId, this.getActiveViews().size());
        } catch (Exception e) {
            Logger2.error(e);
        }

    }
}

/*
 * Holds HttpTransaction entries for output as a JSON array, with a paused mode that sends new
 * additions to a separate pending list. Callers set the paused flag directly, and addAction routes
 * each entry by that flag. flushPending appends the pending entries to the main list in insertion
 * order and then empties the pending list. Both lists are CopyOnWriteArrayList instances, so the
 * loops in toData and flushPending each walk a snapshot.
 */
package app.model2;

import app.model2.base.ArrayModel;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.json.JsonArray2;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionDatas extends ArrayModel {
    public static final Logger2 log = LoggerFactory.getLogger();
    public final Collection<HttpTransaction> actionDatas = new CopyOnWriteArrayList();

    /** 暂停时新的行为先放入 pendingActions, 调用 flushPending() 后再合并 **/
    public boolean paused = false;
    public final Collection<HttpTransaction> pendingActions = new CopyOnWriteArrayList();

    public ActionDatas() {
    }

    public synchronized void removeAction(HttpTransaction action) {
        this.actionDatas.remove(action);
    }

    @Override
    public synchronized JsonArray2 toData() {
        JsonArray2 array = new JsonArray2();

        for (HttpTransaction action : this.actionDatas) {
            array.add(action.toJson());
        }

        return array;
    }

    @Override
    public String toString() {
        return "ActionDatas{actionDatas=" + this.actionDatas + '}';
    }

    public synchronized void addAction(HttpTransaction action) {
        if (paused) {
            pendingActions.add(action);
        } else {
            this.actionDatas.add(action);
        }
    }

    public synchronized void clearActions() {
        this.actionDatas.clear();
    }

    public int actionCount() {
        return this.actionDatas.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller act on this model directly.
     */
    public Collection<HttpTransaction> getActions() {
        return this.actionDatas;
    }

    /**
     * Leaves paused unchanged, so while it stays true, later addAction calls keep going to
     * pendingActions.
     */
    public synchronized void flushPending() {
        for (HttpTransaction action : pendingActions) {
            actionDatas.add(action);
        }
        pendingActions.clear();
    }
}

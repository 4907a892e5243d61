/*
 * Queues events of type M and, on each drain, delivers every queued event to each registered
 * receiver of type N through the abstract dispatch. A receiver registered with a Looper gets its
 * calls posted to that Looper's thread; the others are called on the draining thread.
 * suspendDispatch and resumeDispatch share a counter, and draining happens only when it is zero.
 * listeners holds the queued events, and handlers maps each receiver to its delivery target.
 */
package app.database;

import android.os.Handler;
import android.os.Looper;

import util.log.Logger2;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 事件派发
 *
 * @param <N> 事件监听反馈监听者
 * @param <M> 事件的发起监听对象
 */
public abstract class ListenerDispatcher<N, M> {

    /**
     * The value is the receiver's Looper, or a plain Object meaning delivery on the draining
     * thread.
     */
    public final Hashtable<N, Object> handlers = new Hashtable<N, Object>();
    /**
     * A set, so an event equal to one already queued is not added again until the queue drains.
     */
    public final CopyOnWriteArraySet<M> listeners = new CopyOnWriteArraySet<M>();

    public int mPendingDispatch = 0;

    public ListenerDispatcher() {

    }

    /**
     * Takes the queued events out of the queue and delivers each to every receiver, so each event
     * is delivered at most once.
     */
    private void dispatchPending() {
        // Receivers are copied first; with none registered, the events are not taken and stay
        // queued for a later drain.
        Vector<N> mapListeners = snapshotKeys();
        if (mapListeners != null && mapListeners.size() > 0) {
            Map<Looper, Handler> mLoopers = new HashMap<Looper, Handler>();
            Vector<M> pending = takePending();
            for (final N key : mapListeners) {
                Object handler = handlers.get(key);
                for (final M m : pending) {
                    if (m == null) {
                        continue;
                    }
                    // Occurs when a receiver is unregistered after the snapshot; that receiver's
                    // events are skipped.
                    if (handler == null) {
                        Logger2.logAlways("handle listener fatal unknown bug");
                        continue;
                    }
                    if (handler instanceof Looper) {
                        final Looper looper = (Looper) handler;
                        Handler looperHandler = mLoopers.get(looper);
                        if (looperHandler == null) {
                            looperHandler = new Handler(looper);
                            mLoopers.put(looper, looperHandler);
                        }
                        looperHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                dispatch(key, m);
                            }
                        });
                    } else {
                        dispatch(key, m);
                    }
                }
            }
        }
    }

    /**
     * Copies the queued events and removes exactly those from the queue, as one step.
     */
    private synchronized Vector<M> takePending() {
        // Only the copied events are removed, so an event added after the copy stays for the next
        // drain.
        Vector<M> pending = new Vector<M>(listeners);
        listeners.removeAll(pending);
        return pending;
    }

    private synchronized Vector<N> snapshotKeys() {
        Vector<N> keys = new Vector<N>();
        keys.addAll(handlers.keySet());
        return keys;
    }

    /**
     * The first registration wins; registering the same receiver again with another Looper is
     * ignored.
     */
    public synchronized void register(N obj, Looper looper) {
        if (!handlers.containsKey(obj)) {
            if (looper == null) {
                handlers.put(obj, new Object());
            } else {
                handlers.put(obj, looper);
            }
        }
    }

    public synchronized void unregister(N obj) {
        handlers.remove(obj);
    }

    public synchronized void unregisterAll() {
        handlers.clear();
    }

    public abstract void dispatch(N n, M m);

    public boolean addListener(M obj) {
        return listeners.add(obj);
    }

    public void suspendDispatch() {
        mPendingDispatch++;
    }

    /**
     * Example: after two suspendDispatch calls and one resumeDispatch, the counter is 1, so this
     * does nothing; a second resume brings it to 0 and drains.
     */
    public void flushDispatch() {
        if (mPendingDispatch <= 0) {
            dispatchPending();
        }
    }

    public void resumeDispatch() {
        mPendingDispatch--;
        if (mPendingDispatch <= 0) {
            mPendingDispatch = 0;
            dispatchPending();
        }
    }
}

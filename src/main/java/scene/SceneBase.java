/*
 * Base for scenes that collect plugin observers, attributes and a type. Observers are added,
 * optionally rejecting one whose digest matches an existing one. notifyObservers then asks each to
 * finish. checkComplete counts finished observers and calls the subclass's completeSceneData when
 * the count reaches the observer list size.
 */
package scene;

import apm.sdk.core.agent.log.HLog;
import base.utils.Logger;
import app.sdk.logging.LoggerFactory;
import h.x.a.a.plugin.PluginObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SceneBase {
    public static Logger logger = LoggerFactory.getLogger();

    /**
     * Copy-on-write list: each loop walks a snapshot, so adds or removes during iteration don't
     * throw.
     */
    public List<PluginObserver> observers = new CopyOnWriteArrayList();
    public Map<String, Object> attributes = new HashMap();

    public com.networkbench.agent.impl.j.d_2 sceneType;
    public AtomicInteger finishedCount;

    public SceneBase(com.networkbench.agent.impl.j.d_2 sceneType) {
        this.sceneType = sceneType;
        finishedCount = new AtomicInteger(0);
    }

    private boolean hasSimilarObserver(PluginObserver pluginObserver) {
        for (PluginObserver oldPOb : observers) {
            if (oldPOb.getDigest().equals(pluginObserver.getDigest())) {
                HLog.info("这个pluginObserver已经注册过类似的了.." + pluginObserver.toString());
                return true;
            }
        }
        return false;
    }

    public void removeObserver(PluginObserver pluginObserver) {
        if (pluginObserver != null) {
            observers.remove(pluginObserver);
        }
    }


    public void addObserver(PluginObserver pluginObserver, Boolean needImmediately) {
        if (pluginObserver != null) {
            synchronized (this.observers) {
                // The digest check runs only when needImmediately is true; otherwise observers
                // with matching digests may both be added.
                if (needImmediately) {
                    if (hasSimilarObserver(pluginObserver))
                        return;
                }

                observers.add(pluginObserver);
            }
        }
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public List<PluginObserver> getObservers() {
        return observers;
    }

    public void notifyObservers() {
        HLog.info("PluginObserver  notifyObservers:");
        // With no observers nothing would be finished, so the scene completes here directly.
        if (observers.size() <= 0) {
            completeSceneData();
            return;
        }
        for (PluginObserver pluginObserver : observers) {
            pluginObserver.finish();
        }
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    // Counts one finished observer; completes the scene once every observer has finished.
    public void checkComplete() {
        // Example: with three observers, the third call makes the count 3 and completes the scene.
        // A fourth call gives 4, which does not match, so nothing more happens.
        if (finishedCount.incrementAndGet() == observers.size())
            completeSceneData();
    }

    public abstract void completeSceneData();
}

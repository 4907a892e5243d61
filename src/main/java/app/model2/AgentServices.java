/*
 * Bundles the services an agent uses while harvesting. Harvest state, network status and the
 * activity tracker belong to each instance, while the two caches, the stats collector and the
 * session tracker are static and shared by every instance. Most getters hand back a field or pass
 * through to harvestState or network. reset clears the harvest state, the network and the shared
 * session tracker.
 */
package app.model2;

import app.model2.base.ServiceBase;
import app.sdk.data.RequestRecord;
import app.sdk.data.activity.ActivityTracker;
import app.sdk.data.session.SessionTracker;
import app.sdk.data.cache.Cache;
import app.sdk.data.stats.StatsCollector;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.sdk.network.status.Network;
import app.sdk.network.status.NetworkState;
import app.sdk.connection.ConnectionStats;
import app.json.JsonPayload;

public class AgentServices extends ServiceBase {

    public HarvestState harvestState = new HarvestState();

    /**
     * Static, so replacing it through the instance method setPrimaryCache changes the cache seen
     * by every AgentServices and by the static getPrimaryCache.
     */
    public static Cache primaryCache = new Cache();
    public static Cache secondaryCache = new Cache();
    public static StatsCollector statsCollector = new StatsCollector();
    public Network network = new Network();
    public static SessionTracker sessionTracker  = new SessionTracker();
    public ActivityTracker activityTracker = new ActivityTracker();

    public double elapsedTime;

    public static final Logger2 config = LoggerFactory.getLogger();

    public static StatsCollector getStatsCollector() {
        return statsCollector;
    }

    public static Cache getPrimaryCache () {
        return primaryCache;
    }

    public HarvestState getHarvestState() {
        return this.harvestState;
    }

    /**
     * Reads the static field, so every instance returns the same tracker until setSessionTracker
     * swaps it.
     */
    public SessionTracker getSessionTracker() {
        return AgentServices.sessionTracker;
    }

    public ConnectionStats getConnectionStats() {
        return this.harvestState.getConnectionStats();
    }

    public Network getNetwork() {
        return this.network;
    }

    public NetworkState getNetworkInfo() {
        return this.network.getNetworkInfo();
    }

    /**
     * The session tracker is static, so resetting one instance also resets the session state every
     * other instance sees; the caches, stats collector and activity tracker are left untouched.
     */
    public void reset() {
        this.harvestState.reset();
        this.network.reset();
        AgentServices.sessionTracker.reset();
    }

    public void setPrimaryCache(Cache cache)
    {
        AgentServices.primaryCache = cache;
    }

    public void setSessionTracker(SessionTracker sessionTracker) {
        // Assigns the static field even though this is called on an instance, so the new tracker
        // replaces the old one for all instances.
        AgentServices.sessionTracker = sessionTracker;
    }

    @Override
    public JsonPayload createPayload() {
        return new JsonPayload();
    }

    public ActionDatas getMetricsSnapshot() {
        return this.harvestState.getActionDatas();
    }

    public RequestRecord getRequestRecord() {
        return this.harvestState.getRequestRecord();
    }

    public NetworkState getNetworkState() {
        return this.network.getNetworkState();
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }
}

package app.sdk;

import app.emoticon.Emoticon;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.model2.DeviceInfo;
import app.model2.Downloader;
import app.model2.Store;
import app.model2.SystemMetrics;
import app.util2.Engine;

import java.util.List;

public final class SdkFacade{
    /**
     * The version string.
     */
    public static final String
        VERSION = "2.14.8";
    
    public static final Logger2
        taskExecutor = LoggerFactory.create();
    /**
     * The engine, or null when none is set.
     */
    public static Engine
        engine = null;
    
    /**
     * Requires an engine; there is no null check.
     */
    public static void stop(){engine.stop();}
    
    /**
     * Returns the current session identifier.
     *
     * @return The session identifier, or null when no engine is set.
     */
    public static String getSessionId(){
        return engine == null ? null : engine.getSessionId();
    }
    
    /**
     * Returns the engine's list of smiley objects.
     *
     * @return The list, or null when no engine is set.
     */
    public static List<Emoticon> getGroups(){
        return engine == null ? null : engine.getGroups();
    }
    
    /**
     * Returns the store instance.
     *
     * @return The store instance.
     */
    public static Store getStore(){
        // Unlike getSessionId and getGroups, this has no null check, so an engine must be set
        // first or a NullPointerException is thrown.
        return getEngine().getStore();
    }
    
    /**
     * Returns the device info instance.
     *
     * @return The device info instance.
     */
    public static DeviceInfo getRepository(){
        // Requires an engine to be set, like getStore.
        return getEngine().getDeviceInfo();
    }
    
    /**
     * Returns the downloader instance.
     *
     * @return The downloader instance.
     */
    public static Downloader getDownloader(){
        // Throws NullPointerException when no engine is set.
        return getEngine().getDownloader();
    }
    
    /**
     * Returns the engine instance.
     *
     * @return The engine instance.
     */
    public static Engine getEngine(){return engine;}
    
    /**
     * Returns the buffer size.
     *
     * @return The buffer size, or 1024 when no engine is set.
     */
    public static int getBufferSize(){
        // Without an engine this and getChunkSize both return 1024, never zero.
        return engine == null ? 1024 : engine.getBufferSize();
    }
    
    /**
     * Returns the chunk size.
     *
     * @return The chunk size, or 1024 when no engine is set.
     */
    public static int getChunkSize(){
        return engine == null ? 1024 : engine.getChunkSize();
    }
    
    /**
     * Returns the system settings.
     *
     * @return The configured settings object.
     */
    public static SystemMetrics getSettings(){
        // Needs a set engine; there is no fallback value here.
        return getEngine().getSystemMetrics();
    }
    
    /**
     * Returns a flag indicating whether the engine is ready.
     *
     * @return <code>true</code> if the engine is ready; otherwise <code>false</code>.
     */
    public static boolean isReady(){
        // Throws NullPointerException rather than returning false when no engine is set.
        return engine.isReady();
    }
    
    /**
     * Sets the smiley objects; does nothing when no engine is set.
     *
     * @param groups A list of smiley objects.
     */
    public static void setGroups(List<Emoticon> groups){
        // Without an engine the groups are discarded, not kept for one set later.
        if (engine == null){return;}
        
        engine.setGroups(groups);
    }
    
    /**
     * Sets the engine instance.
     *
     * @param engine The engine instance.
     */
    public static void setEngine(Engine engine){
        // This replaces the single shared engine for all callers; passing null makes the
        // null-checked getters return their fallbacks and setGroups ignore its input.
        SdkFacade.engine = engine;
    }
    
    /**
     * Passes credentials to the engine.
     *
     * @param appKey   The application key.
     * @param appToken The application token.
     */
    public static void setCredentials(String appKey, String appToken){
        // An engine must be set first; credentials are not held here for a later engine.
        engine.setCredentials(appKey, appToken);
    }
    
    /**
     * Resets the engine.
     */
    public static void reset(){engine.reset();}
    
    /**
     * Flushes the engine.
     */
    public static void flush(){engine.flush();}
    
    /**
     * Returns the application key.
     *
     * @return The application key.
     */
    public static String getAppKey(){
        return "YOUR_APP_KEY";
    }
    
    /**
     * Returns the protocol version.
     *
     * @return The protocol version.
     */
    public static String getProtocolVersion(){return "2.3.3";}
    
    /**
     * Returns the API version.
     *
     * @return The API version.
     */
    public static String getApiVersion(){
        return "2.5.3";
    }
    
    /**
     * Returns the build version as a string.
     *
     * @return The build version as a string.
     */
    public static String getBuildVersion(){
        return "1.0.0";
    }
    
    /**
     * Returns the version as a string.
     *
     * @return The version as a string.
     */
    public static String getVersion(){
        return VERSION;
    }
    
    private void noop(){}
}

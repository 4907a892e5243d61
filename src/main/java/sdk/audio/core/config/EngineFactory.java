package sdk.audio.core.config;

import audio.engine.AudioEngine;
import util.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the RTC voice engine of a type: SDK_TYPE_AGORA (the Agora engine) or SDK_TYPE_DORE (the
 * in-house WebRTC engine). The engine classes are looked up by init(), so an engine whose module
 * is left out is simply not offered (createEngine answers null).
 */
public final class EngineFactory {
    public static final int DEFAULT_SDK_TYPE = -1;
    public static final int SDK_TYPE_AGORA = 1;
    public static final int SDK_TYPE_DORE = 2;
    public static int defaultRtcType = SDK_TYPE_DORE;
    public static int defaultType = SDK_TYPE_DORE;

    private static final Map<Integer, Class<? extends AudioEngine>> ENGINES = new HashMap<>();

    private EngineFactory() {
    }

    public static synchronized void init() {
        if (!ENGINES.isEmpty()) {
            return;
        }
        register(SDK_TYPE_AGORA, "com.dorvinia.lizhifm.rtcagora.AgoraRTCEngine");
        register(SDK_TYPE_DORE, "com.dorvinia.lizhifm.rtcdorime.DorimeRTCEngine");
    }

    private static void register(int type, String className) {
        try {
            ENGINES.put(type, Class.forName(className).asSubclass(AudioEngine.class));
        } catch (ClassNotFoundException e) {
            Logger2.warn("EngineFactory: no engine %s", className);
        }
    }

    public static synchronized AudioEngine createEngine(int type) {
        init();
        Class<? extends AudioEngine> engine = ENGINES.get(type);
        if (engine == null) {
            return null;
        }
        try {
            return engine.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger2.error("EngineFactory: cannot create %s: %s", engine.getName(), e.toString());
            return null;
        }
    }

    /** The Agora engine, which takes the vendor key (app id) when it joins. */
    public static AudioEngine createAudioEngine(String appId) {
        return createEngine(SDK_TYPE_AGORA);
    }
}

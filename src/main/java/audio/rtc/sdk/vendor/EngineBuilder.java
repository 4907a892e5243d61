package audio.rtc.sdk.vendor;

import io.agora.rtc.RtcEngine;
import sdk.platform.AppContext;

/**
 * Builds the Agora engine of a vendor key with the app's event handler.
 */
public class EngineBuilder {
    private final String vendorKey;
    private AgoraEventHandler handler;

    private EngineBuilder(String vendorKey) {
        this.vendorKey = vendorKey;
    }

    public static EngineBuilder create(String vendorKey) {
        return new EngineBuilder(vendorKey);
    }

    public EngineBuilder addEventHandler(AgoraEventHandler handler) {
        this.handler = handler;
        return this;
    }

    public RtcEngine getRtcEngine() {
        return RtcEngine.create(AppContext.getContext(), vendorKey, handler);
    }
}

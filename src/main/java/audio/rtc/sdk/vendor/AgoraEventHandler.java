package audio.rtc.sdk.vendor;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The app's handler of the Agora engine's events, handed to EngineBuilder.
 */
public abstract class AgoraEventHandler extends IRtcEngineEventHandler {
}

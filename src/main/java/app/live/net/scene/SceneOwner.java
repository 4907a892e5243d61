package app.live.net.scene;

/** The model that sends a scene and gets its result (see app.live.util.ProtocolRequests). */
public interface SceneOwner {
}

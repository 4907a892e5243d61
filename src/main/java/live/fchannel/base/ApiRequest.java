package live.fchannel.base;

/** The request side (model) of a presenter; onDestroy drops its pending requests. */
public interface ApiRequest {
    void onDestroy();
}

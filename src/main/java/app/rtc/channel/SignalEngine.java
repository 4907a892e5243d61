/*
 * Abstract transport for signalling text: callers set a Listener, connect to a URL, send messages
 * and close, and the Listener reports the open event, incoming text and failures with a code.
 */
package app.rtc.channel;

public abstract class SignalEngine {

    public abstract void setListener(Listener listener);

    public abstract void send(String msg);

    public abstract void connect(String url);

    public abstract void close();

    public abstract void setEnabled(boolean b);

    public interface Listener {
        void onFailure(int code, String s);

        void onOpen();

        void onMessage(String msg);
    }
}

/*
 * Adapts a QuicheProtocol, created in the constructor, to the SignalEngine interface. Connect,
 * send, close and listener registration are logged and forwarded to it, and setEnabled does
 * nothing.
 */
package app.quic;

import app.rtc.channel.SignalEngine;
import util.log.Logger2;

public class QuicheEngine extends SignalEngine {
    public QuicheProtocol protocol;

    public QuicheEngine() {
        protocol = new QuicheProtocol();
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void connect(String url) {
        Logger2.log("QuicheEngine", "initConnect = " + url);
        if (protocol != null) {
            protocol.connect(url);
        }
    }


    @Override
    public void close() {
        Logger2.log("QuicheEngine", "release");
        if (protocol != null) {
            // release only clears the protocol's flags; its receive loop closes the native
            // connection in its finally block.
            protocol.release();
        }
    }


    @Override
    public void send(String payload) {
        Logger2.log("QuicheEngine", "sendMsg = " + payload);
        if (protocol != null) {
            protocol.send(payload);
        }
    }

    @Override
    public void setListener(Listener listener) {
        Logger2.log("QuicheEngine", "setConnectListner listner = " + listener);
        if (protocol != null) {
            protocol.setListener(listener);
        }
    }
}

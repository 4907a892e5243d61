package app.jsbridge;

import m.i2.i_2;
import m.i2.t.f0;

import r.c.a.d_2;

public final class JsBridgeConfig {
    public static final String DEFAULT_NAME = "lizhi";

    /**
     * This defaults to false, so bridges use LizhiJsBridgeImpl until enable() is called.
     */
    public static boolean enabled;
    @d_2
    public static String bridgeName;

    public static final JsBridgeConfig INSTANCE = new JsBridgeConfig();

    @i_2
    public static final void disable(){
        enabled = false;
    }

    @i_2
    public static final void enable(){
        enabled = true;
    }

    @d_2
    public final String getBridgeName() {
        return bridgeName;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setBridgeName(@d_2 String name) {
        f0.q(name, "<set-?>");
        JsBridgeConfig.bridgeName = name;
    }

    static {
        // Holds "lizhi" until setBridgeName replaces it.
        bridgeName = DEFAULT_NAME;
    }
}

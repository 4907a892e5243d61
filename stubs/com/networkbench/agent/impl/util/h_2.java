/*
 * Stand-in for the APM agent's global settings (Tingyun's own obfuscated
 * com.networkbench.agent.impl.util.h; the agent is not served). The agent never starts here: it
 * counts no requests (V false, Q 0), knows no user or location, does not hook network calls (i()
 * false) and sends results unencrypted (k false). f0 is the agent's log, written to logcat.
 */
package com.networkbench.agent.impl.util;

import android.location.Location;
import android.util.Log;

public final class h_2 {
    public static boolean V;
    public static long R;
    public static long S;
    public static long Q;
    public static final AgentLog f0 = new AgentLog();
    private static final h_2 INSTANCE = new h_2();

    public boolean k;

    private h_2() {
    }

    public static h_2 u0() {
        return INSTANCE;
    }

    /** The signed-in user's id, unknown to the agent here. */
    public String r0() {
        return null;
    }

    /** The last known location, unknown to the agent here. */
    public Location i0() {
        return null;
    }

    /** Whether the agent hooks network calls. */
    public boolean i() {
        return false;
    }

    public static final class AgentLog {
        public void a(String message) {
            Log.d("APM", message);
        }

        public void a(String message, Throwable error) {
            Log.d("APM", message, error);
        }
    }
}

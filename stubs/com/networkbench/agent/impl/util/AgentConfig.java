/*
 * Stand-in for the APM agent's configuration (Tingyun AgentConfig; the agent is not served): its
 * start time in seconds and the app context. The agent never starts here, so the start time stays
 * 0, and the context is the running Application.
 */
package com.networkbench.agent.impl.util;

import android.app.ActivityThread;
import android.content.Context;

public final class AgentConfig {
    private static final AgentConfig INSTANCE = new AgentConfig();

    private AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    public long getStartTime() {
        return 0;
    }

    public Context getContext() {
        return ActivityThread.currentApplication();
    }
}

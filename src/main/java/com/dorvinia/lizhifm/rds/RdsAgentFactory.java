package com.dorvinia.lizhifm.rds;

/** Hands out the one {@link RdsAgent}. */
public final class RdsAgentFactory {
    private static final RdsAgent AGENT = new RdsAgent();

    private RdsAgentFactory() {
    }

    public static RdsAgent getRdsAgent() {
        return AGENT;
    }
}

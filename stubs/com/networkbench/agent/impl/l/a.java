/*
 * Stand-in for the APM agent's stopwatch (Tingyun's own obfuscated com.networkbench.agent.impl.l.a;
 * the agent is not served): a() starts it, b() gives the milliseconds since.
 */
package com.networkbench.agent.impl.l;

public class a {
    private long start;

    public void a() {
        start = System.currentTimeMillis();
    }

    public long b() {
        return System.currentTimeMillis() - start;
    }
}

/*
 * Stand-in for an APM agent exception (Tingyun's own obfuscated
 * com.networkbench.agent.impl.socket.a.a; the agent is not served): no single field of the wanted
 * type was found by reflection.
 */
package com.networkbench.agent.impl.socket.a;

public class a extends Exception {
    public a(String message) {
        super(message);
    }
}

/*
 * Stand-in for an APM agent exception (Tingyun's own obfuscated com.networkbench.agent.impl.util.b;
 * the agent is not served): a field could not be found, read or written by reflection.
 */
package com.networkbench.agent.impl.util;

public class b extends Exception {
    public b(String message) {
        super(message);
    }

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}

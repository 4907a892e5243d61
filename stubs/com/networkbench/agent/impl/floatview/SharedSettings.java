/*
 * Stand-in for the APM agent's settings overlay button (Tingyun's float view; the agent is not
 * served). The other overlay buttons only test for it, to leave it alone.
 */
package com.networkbench.agent.impl.floatview;

public interface SharedSettings {
}

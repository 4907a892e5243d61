/*
 * Screen size classes, from UNKNOWN and then SMALL up to XLARGE.
 */
package com.networkbench.agent.impl.screen;

public enum ScreenSize {
    UNKNOWN,
    SMALL,
    NORMAL,
    LARGE,
    XLARGE,
    ;

    ScreenSize() {
    }
}

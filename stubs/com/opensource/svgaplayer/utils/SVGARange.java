/*
 * Stand-in for SVGAPlayer-Android's frame range (com.opensource.svgaplayer.utils.SVGARange; JitPack
 * only, not served): the first frame of a stretch of an animation and its number of frames.
 */
package com.opensource.svgaplayer.utils;

public class SVGARange {
    private final int location;
    private final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public int getLength() {
        return length;
    }
}

/*
 * Stand-in for SVGAPlayer-Android's rectangle (com.opensource.svgaplayer.utils.SVGARect; JitPack
 * only, not served): the size of an animation's view box.
 */
package com.opensource.svgaplayer.utils;

public class SVGARect {
    private final double width;
    private final double height;

    public SVGARect(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}

/*
 * Stand-in for SVGAPlayer-Android's playback callback (com.opensource.svgaplayer.SVGACallback;
 * JitPack only, not served): told of each frame shown, each repeat, a pause and the end.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

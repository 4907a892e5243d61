/*
 * Stand-in for SVGAPlayer-Android's parsed animation (com.opensource.svgaplayer.SVGAVideoEntity;
 * JitPack only, not served): the view-box size, frame rate and frame count read from an SVGA file.
 * The sprites are not kept, since the stand-in player draws no frames.
 */
package com.opensource.svgaplayer;

import com.opensource.svgaplayer.utils.SVGARect;

public class SVGAVideoEntity {
    private final SVGARect videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(SVGARect videoSize, int fps, int frames) {
        this.videoSize = videoSize;
        this.fps = fps;
        this.frames = frames;
    }

    public SVGARect getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}

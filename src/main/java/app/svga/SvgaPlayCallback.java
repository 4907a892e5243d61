package app.svga;

import com.opensource.svgaplayer.SVGACallback;

/** Listener of one SVGA play: pause, finish, repeat and each step. */
public interface SvgaPlayCallback extends SVGACallback {
}

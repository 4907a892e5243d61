package com.vivo.push;

/** Stand-in for the vivo push SDK (not served): the answer to turning push on or off, 0 when done. */
public interface IPushActionListener {
    void onStateChanged(int state);
}

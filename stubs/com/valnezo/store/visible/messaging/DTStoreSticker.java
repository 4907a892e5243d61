/*
 * Stand-in for a sticker of the sticker-store SDK (Valnezo store, not served): its text.
 */
package com.valnezo.store.visible.messaging;

public class DTStoreSticker {
    public final String text;

    public DTStoreSticker(String text) {
        this.text = text;
    }
}

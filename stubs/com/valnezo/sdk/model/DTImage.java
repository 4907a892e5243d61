/*
 * Stand-in for an image of the sticker SDK (Valnezo, not served): its URL.
 */
package com.valnezo.sdk.model;

public class DTImage {
    private final String image;

    public DTImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}

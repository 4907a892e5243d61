package com.dorvinia.lizhifm.middleware.imagepicker.model;

/** What the image preview offers; the value is the preview's "preview_model" extra. */
public enum PreviewMode {
    PREVIEW_MODE_NORMAL(1);

    private final int value;

    PreviewMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

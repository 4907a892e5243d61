package com.dorvinia.lizhifm.middleware.imagepicker.model;

/** How many images the selector lets the user pick; the value is the selector's "SelectMode" extra. */
public enum SelectMode {
    SELECT_MODE_MULTIPLE(0),
    SELECT_MODE_SINGLE(1);

    private final int value;

    SelectMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

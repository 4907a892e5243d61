package com.dorvinia.lizhifm.kit.base.widget.bubble;

/**
 * The side of a chat bubble its arrow points from; the styleable's int value maps in this order.
 */
public enum ArrowLocation {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM;

    /** The location of a styleable value; an unknown value gives LEFT. */
    public static ArrowLocation mapIntToValue(int value) {
        for (ArrowLocation location : values()) {
            if (location.ordinal() == value) {
                return location;
            }
        }
        return LEFT;
    }
}

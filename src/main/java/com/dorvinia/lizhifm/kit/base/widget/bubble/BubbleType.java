package com.dorvinia.lizhifm.kit.base.widget.bubble;

/**
 * How a chat bubble is filled: one colour, a gradient or a bitmap.
 */
public enum BubbleType {
    COLOR,
    COLOR_GRADIENT,
    BITMAP
}

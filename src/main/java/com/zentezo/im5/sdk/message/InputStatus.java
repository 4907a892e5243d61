package com.zentezo.im5.sdk.message;

/**
 * What the other party is doing: nothing, typing (1) or recording (2).
 */
public enum InputStatus {
    NONE(0),
    TYPING(1),
    RECORDING(2);

    private final int value;

    InputStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The status of a value; an unknown value gives NONE. */
    public static InputStatus setValue(int value) {
        for (InputStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NONE;
    }
}

/*
 * Stand-in for the sticker SDK's user gender (Valnezo, not served).
 */
package com.valnezo.sdk.constant;

public enum DTGender {
    MALE,
    FEMALE
}

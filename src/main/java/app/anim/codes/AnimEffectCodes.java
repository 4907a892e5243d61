/*
 * Holds three integer type codes for effect packages, written in hexadecimal.
 */
package app.anim.codes;

/**
 * 特效包类型码
 */
public class AnimEffectCodes {

    public static final int TYPE_PAK_ONE = 0x1200;

    public static final int TYPE_PAK_TWO = 0x125A;

    public static final int TYPE_PAK_THREE = 0x125B;
}

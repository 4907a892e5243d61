/*
 * Share mode values; MODE_DEFAULT and MODE_NONE both equal 0.
 */
package h.j0.d.c0.core.constants;

public class ShareModes {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_NONE = 0;
    public static final int MODE_SSO = 1;
}

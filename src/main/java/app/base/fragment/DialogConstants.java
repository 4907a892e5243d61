/*
 * Holds a single static integer constant for shared use.
 */
package app.base.fragment;

public final class DialogConstants {

    // 基础插件的基础值
    public static final int VALUE = 100;
}

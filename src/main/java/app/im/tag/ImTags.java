/*
 * Holds the shared tag string used across the IM module.
 */
package app.im.tag;

import org.jetbrains.annotations.NotNull;

/**
 * im 模块常用的tag的管理
 */
public final class ImTags {

    public static final @NotNull
    String IM_TAG = "im_tag";
}

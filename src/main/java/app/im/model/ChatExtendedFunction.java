/*
 * Holds one extended function entry for a one-to-one IM chat. The entry has an id, an icon URL, a
 * drawable resource id, a title, a type, an optional action string and two online-service flags.
 * It behaves as a value object: equals and hashCode use all eight fields, and copy and
 * copy$default build modified copies. The component methods return the fields in constructor
 * order.
 */
package app.im.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * im单聊的扩展功能
 */
public final class ChatExtendedFunction {
    /**
     * These are the values expected in type, but nothing in this class checks that type is one of
     * them.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_ACTION = 2;

    public long id;
    public @Nullable
    String iconUrl;
    public int iconDrawableResId;
    /**
     * Title is the only non-null reference field: the constructor, setTitle and copy each reject
     * null with an exception.
     */
    public @NotNull
    String title;
    public int type;
    public @Nullable
    String action;
    public boolean isOnlineServicePicture;
    public boolean isOnlineServiceCamera;

    /**
     * A null title throws from the Intrinsics check before any field is assigned.
     */
    public ChatExtendedFunction(long id, @Nullable String iconUrl, int iconDrawableResId, @NotNull String title, int type, @Nullable String action, boolean isOnlineServicePicture, boolean isOnlineServiceCamera) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.id = id;
        this.iconUrl = iconUrl;
        this.iconDrawableResId = iconDrawableResId;
        this.title = title;
        this.type = type;
        this.action = action;
        this.isOnlineServicePicture = isOnlineServicePicture;
        this.isOnlineServiceCamera = isOnlineServiceCamera;
    }

    /**
     * The Companion has no members; this instance exists only as a holder.
     */
    public static final ChatExtendedFunction.Companion COMPANION = new ChatExtendedFunction.Companion(null);

    @Nullable
    public final String getAction() {
        return this.action;
    }

    public final int getIconDrawableResId() {
        return this.iconDrawableResId;
    }

    @Nullable
    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final boolean isOnlineServiceCamera() {
        return this.isOnlineServiceCamera;
    }

    public final boolean isOnlineServicePicture() {
        return this.isOnlineServicePicture;
    }

    public final void setAction(@Nullable String action) {
        this.action = action;
    }

    public final void setIconDrawableResId(int iconDrawableResId) {
        this.iconDrawableResId = iconDrawableResId;
    }

    public final void setIconUrl(@Nullable String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setOnlineServiceCamera(boolean isOnlineServiceCamera) {
        this.isOnlineServiceCamera = isOnlineServiceCamera;
    }

    public final void setOnlineServicePicture(boolean isOnlineServicePicture) {
        this.isOnlineServicePicture = isOnlineServicePicture;
    }

    public final void setTitle(@NotNull String title) {
        // Rejects null so the non-null contract on title holds after construction.
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    // Default-arguments constructor: each set bit in mask selects the default for that parameter
    public ChatExtendedFunction(long id, String iconUrl, int iconDrawableResId, String title, int type, String action,
            boolean isOnlineServicePicture, boolean isOnlineServiceCamera, int mask, DefaultConstructorMarker marker) {
        // Bits 1 (id) and 8 (title) are never tested, so id and title always pass through. For
        // example, mask 0x24 yields iconDrawableResId 0 and action null while every other argument
        // is kept.
        this(id, (mask & 2) != 0 ? null : iconUrl, (mask & 4) != 0 ? 0 : iconDrawableResId, title,
                (mask & 0x10) != 0 ? 0 : type, (mask & 0x20) != 0 ? null : action,
                (mask & 0x40) != 0 ? false : isOnlineServicePicture, (mask & 0x80) != 0 ? false : isOnlineServiceCamera);
    }

    // copy() with default arguments: each set bit in mask keeps the source's value
    public static ChatExtendedFunction copy$default(ChatExtendedFunction source, long id, String iconUrl,
            int iconDrawableResId, String title, int type, String action, boolean isOnlineServicePicture,
            boolean isOnlineServiceCamera, int mask, Object marker) {
        // Bits follow parameter order from 1 (id) to 0x80 (isOnlineServiceCamera). For example,
        // mask 0xF7 keeps everything except title (bit 8), so only the title changes. The marker
        // argument is ignored.
        return source.copy((mask & 1) != 0 ? source.id : id, (mask & 2) != 0 ? source.iconUrl : iconUrl,
                (mask & 4) != 0 ? source.iconDrawableResId : iconDrawableResId, (mask & 8) != 0 ? source.title : title,
                (mask & 0x10) != 0 ? source.type : type, (mask & 0x20) != 0 ? source.action : action,
                (mask & 0x40) != 0 ? source.isOnlineServicePicture : isOnlineServicePicture,
                (mask & 0x80) != 0 ? source.isOnlineServiceCamera : isOnlineServiceCamera);
    }

    /**
     * component1 to component8 return the fields in constructor order, so positional destructuring
     * follows that order.
     */
    public final long component1() {
        return this.id;
    }

    @Nullable
    public final String component2() {
        return this.iconUrl;
    }

    public final int component3() {
        return this.iconDrawableResId;
    }

    @NotNull
    public final String component4() {
        return this.title;
    }

    public final int component5() {
        return this.type;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // A reference to the same object returns true at once; otherwise all eight fields must
        // match. Strings are compared with Intrinsics.areEqual, which treats two nulls as equal.
        if (this != other) {
            if (other instanceof ChatExtendedFunction) {
                ChatExtendedFunction that = (ChatExtendedFunction) other;
                if (this.id == that.id && Intrinsics.areEqual(this.iconUrl, that.iconUrl)
                        && this.iconDrawableResId == that.iconDrawableResId && Intrinsics.areEqual(this.title, that.title)
                        && this.type == that.type && Intrinsics.areEqual(this.action, that.action)
                        && this.isOnlineServicePicture == that.isOnlineServicePicture
                        && this.isOnlineServiceCamera == that.isOnlineServiceCamera) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Nullable
    public final String component6() {
        return this.action;
    }

    public final boolean component7() {
        return this.isOnlineServicePicture;
    }

    public final boolean component8() {
        return this.isOnlineServiceCamera;
    }

    @Override
    public int hashCode() {
        // Folds the long id by XORing its high and low halves, then chains the fields in
        // declaration order with multiplier 31. Null strings count as 0, so objects that are equal
        // always hash equal.
        long id = this.id;
        String iconUrl = this.iconUrl;
        int result = (((int) (id ^ id >>> 32) * 31 + (iconUrl != null ? iconUrl.hashCode() : 0)) * 31
                + this.iconDrawableResId) * 31;
        String title = this.title;
        result = ((result + (title != null ? title.hashCode() : 0)) * 31 + this.type) * 31;
        String action = this.action;
        result = (result + (action != null ? action.hashCode() : 0)) * 31;
        int picture = this.isOnlineServicePicture ? 1 : 0;
        // Each boolean adds 1 when true and 0 when false; the ternary simply yields the flag's own
        // 0 or 1.
        result = (result + (picture != 0 ? 1 : picture)) * 31;
        int camera = this.isOnlineServiceCamera ? 1 : 0;
        return result + (camera == 0 ? camera : 1);
    }

    @NotNull
    public final ChatExtendedFunction copy(long id, @Nullable String iconUrl, int iconDrawableResId,
            @NotNull String title, int type, @Nullable String action, boolean isOnlineServicePicture,
            boolean isOnlineServiceCamera) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        return new ChatExtendedFunction(id, iconUrl, iconDrawableResId, title, type, action, isOnlineServicePicture,
                isOnlineServiceCamera);
    }

    @Override
    @NotNull
    public String toString() {
        // Lists all eight fields in declaration order, with null strings printed as "null".
        return "ChatExtendedFunction(id=" + this.id + ", iconUrl=" + this.iconUrl + ", iconDrawableResId="
                + this.iconDrawableResId + ", title=" + this.title + ", type=" + this.type + ", action=" + this.action
                + ", isOnlineServicePicture=" + this.isOnlineServicePicture + ", isOnlineServiceCamera="
                + this.isOnlineServiceCamera + ")";
    }

    public final static class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

/*
 * String constants for page names and log tags; NAV_MAIN and HOME_MINE equal the tag strings
 * NavBottomBarHolder passes to Logz.
 */
package app.page;

import org.jetbrains.annotations.NotNull;

public final class PageNames {
    @NotNull
    public final static String NAV_MAIN = "NavMain";
    @NotNull
    public final static String HOME_CHAT_ROOM_SVGA = "HomeChatRoomSvga";
    @NotNull
    public final static String HOME_CHAT_ROOM = "HomeChatRoom";
    @NotNull
    public final static String LIVE_HOME_SEARCH = "LiveHomeSearch";
    @NotNull
    public final static String HOME_MINE = "HomeMine";

    @NotNull
    public final static String LIVE_HOME = "LiveHome";
    public static final Companion COMPANION = new Companion();


    public static final class Companion {
        public Companion() {

        }


    }
}

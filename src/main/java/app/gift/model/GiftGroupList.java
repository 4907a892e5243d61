/*
 * Holds a response's parsed gift groups plus its result code, and is built through the companion's
 * two factories. parseResponse copies the rcode, passes the response and the instance's initially
 * empty groups list to LiveGiftGroup.parseLiveGiftGroups with source value 2, and then stores the
 * list that call returns. fromList wraps an existing list and leaves rcode at its default of 0.
 */
package app.gift.model;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alletec.redmarch.gift.models.beans.LiveGiftGroup;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class GiftGroupList {
    @NotNull
    public List<LiveGiftGroup> groups = new ArrayList();
    public int rcode;
    public static final Companion COMPANION = new Companion(null);

    @NotNull
    public final List<LiveGiftGroup> getGroups() {
        return this.groups;
    }

    public final void setGroups(@NotNull List<LiveGiftGroup> groups) {
        Intrinsics.checkParameterIsNotNull(groups, "<set-?>");
        this.groups = groups;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final GiftGroupList parseResponse(@NotNull LZLiveBusinessPtlbuf.ResponseLiveGiftGroup giftGroupMsg) throws InvalidProtocolBufferException {
            Intrinsics.checkParameterIsNotNull(giftGroupMsg, "response");
            GiftGroupList giftGroupList = new GiftGroupList();
            giftGroupList.setRcode(giftGroupMsg.getRcode());
            // The returned list replaces groups, so it does not have to be the same list instance
            // that was passed in.
            List<LiveGiftGroup> parseLiveGiftGroups = LiveGiftGroup.parseLiveGiftGroups(giftGroupMsg, giftGroupList.getGroups(), 2);
            Intrinsics.checkExpressionValueIsNotNull(parseLiveGiftGroups, "LiveGiftGroup.parseLiveG\u2026GroupSource.CHANNNELMODE)");
            giftGroupList.setGroups(parseLiveGiftGroups);
            return giftGroupList;
        }

        @NotNull
        public final GiftGroupList fromList(@NotNull List<LiveGiftGroup> groups) {
            Intrinsics.checkParameterIsNotNull(groups, "list");
            GiftGroupList giftGroupList = new GiftGroupList();
            // Stores the caller's list reference as is, so later changes made through that
            // reference show through getGroups.
            giftGroupList.setGroups(groups);
            return giftGroupList;
        }

        /**
         * Delegates to the no-argument constructor and backs the static COMPANION initializer.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

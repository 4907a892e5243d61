/*
 * Mutable holder for one chat room's settings: id, enabled flag, pre-audit flag, maximum message
 * length, send interval and request interval. Companion.fromResponse fills it from a
 * RedMarchBusiness config builder. Until a setter runs, each field keeps its Java default of 0 or
 * false.
 */
package app.chatroom.shoutwords;

import com.alletec.redmarch.RedMarchBusiness;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * equals and hashCode are not overridden, so two configs holding the same values are still
 * different objects when compared.
 */
public final class RoomConfig {
    /**
     * A static companion lets Java callers reach the factory as RoomConfig.Companion.fromResponse.
     */
    public static final Companion Companion = new Companion(null);
    public int msgMaxLength;
    public int msgSendInterval;
    public boolean preAuditEnabled;
    public int requestInterval;
    public boolean roomEnabled;
    public long roomId;


    public final int getMsgMaxLength() {
        return msgMaxLength;
    }

    public final int getMsgSendInterval() {
        return msgSendInterval;
    }

    public final boolean getPreAuditEnabled() {
        return preAuditEnabled;
    }

    public final int getRequestInterval() {
        return requestInterval;
    }

    public final boolean getRoomEnabled() {
        return roomEnabled;
    }

    public final long getRoomId() {
        return roomId;
    }

    public final void setMsgMaxLength(int value) {
        msgMaxLength = value;
    }

    public final void setMsgSendInterval(int value) {
        msgSendInterval = value;
    }

    public final void setPreAuditEnabled(boolean value) {
        preAuditEnabled = value;
    }

    public final void setRequestInterval(int value) {
        requestInterval = value;
    }

    public final void setRoomEnabled(boolean value) {
        roomEnabled = value;
    }

    public final void setRoomId(long value) {
        roomId = value;
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final RoomConfig fromResponse(@NotNull RedMarchBusiness.ResponseRMChatRoomConfig.Builder chatRoomConfigBuilder) {
            Intrinsics.checkParameterIsNotNull(chatRoomConfigBuilder, "res");
            RoomConfig roomConfig = new RoomConfig();
            RedMarchBusiness.ResponseRMChatRoomConfig config = chatRoomConfigBuilder.build();
            // Checks the built message for null so that a missing result fails here, before any
            // getter is called on it.
            Intrinsics.checkExpressionValueIsNotNull(config, "info");
            roomConfig.setRoomId(config.getRoomId());
            roomConfig.setRoomEnabled(config.getRoomEnabled());
            roomConfig.setPreAuditEnabled(config.getPreAuditEnabled());
            roomConfig.setMsgMaxLength(config.getMsgMaxLength());
            roomConfig.setMsgSendInterval(config.getMsgSendInterval());
            roomConfig.setRequestInterval(config.getRequestInterval());
            return roomConfig;
        }
    }
}

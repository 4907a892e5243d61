package com.dorvinia.lizhifm.kit.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/** What the private-chat receive tests share: two IM users, logging in, the message one sent, the chat. */
public final class ChatUsers {
    private ChatUsers() {
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The users get their IM tokens on the stand-in server. */
    public static void add(long... uids) throws Exception {
        for (long uid : uids) {
            HomeOps.Home.of(StandInServer.shared().state).imTokens.put(uid, "token-" + uid);
        }
    }

    /** The user logs in to IM on this device (the token saved as the app's login does). */
    public static void logIn(long uid) throws InterruptedException {
        ServiceLocator.liveUserService.saveImToken("token-" + uid, uid);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED
                && String.valueOf(uid).equals(IM5ServiceProvider.getService(IM5MessageService.class).getUserId()));
    }

    /** The first private message to the user, once the server has it. */
    public static Message.PackedMsgs sentTo(long uid) throws Exception {
        ImOps.Im im = ImOps.Im.of(StandInServer.shared().state);
        waitFor(() -> im.privateMessages.stream().anyMatch(m -> m.getTargetId().equals(String.valueOf(uid))));
        return im.privateMessages.stream().filter(m -> m.getTargetId().equals(String.valueOf(uid))).findFirst().get();
    }

    /** The private chat with the peer, opened from its route. */
    public static PrivateChatActivity openChat(long peer) {
        Bundle bundle = new Bundle();
        bundle.putString(RouterPaths.userIdKey, String.valueOf(peer));
        NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        return Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }
}

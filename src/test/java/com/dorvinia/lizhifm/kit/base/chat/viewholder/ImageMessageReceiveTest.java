package com.dorvinia.lizhifm.kit.base.chat.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * An image sent in the private chat goes up to the server with its message; the receiver's chat
 * shows it in an image bubble of the image's size, loaded from the server's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageReceiveTest {
    private static final long ME = 8500;
    private static final long PEER = 8501;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static void logIn(long uid) throws InterruptedException {
        ServiceLocator.liveUserService.saveImToken("token-" + uid, uid);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED
                && String.valueOf(uid).equals(IM5ServiceProvider.getService(IM5MessageService.class).getUserId()));
    }

    @Test
    public void receivedImageShowsFromTheServer() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-" + ME);
        HomeOps.Home.of(server.state).imTokens.put(PEER, "token-" + PEER);

        // the peer sends a 16 x 16 image (as the gallery and the camera do)
        logIn(PEER);
        File image = new File(app.getCacheDir(), "peer.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SendMessageUtils.INSTANCE.sendImageMessage(IM5ConversationType.PRIVATE, String.valueOf(ME), image.getPath(), 16, 16);
        ImOps.Im im = ImOps.Im.of(server.state);
        waitFor(() -> im.privateMessages.stream().anyMatch(m -> m.getTargetId().equals(String.valueOf(ME))));
        Message.PackedMsgs sent = im.privateMessages.stream().filter(m -> m.getTargetId().equals(String.valueOf(ME))).findFirst().get();
        assertTrue(new JSONObject(sent.getContent()).getString("remoteUrl").startsWith(server.url()));
        // the file stays on the peer's phone only
        assertTrue(image.delete());

        logIn(ME);
        Bundle bundle = new Bundle();
        bundle.putString(RouterPaths.userIdKey, String.valueOf(PEER));
        NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ImageView bubble = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_image);
        assertEquals(16, bubble.getLayoutParams().width);
        waitFor(() -> bubble.getDrawable() != null);
        IM5Client.getInstance().logout();
    }
}

package com.dorvinia.lizhifm.kit.base.chat.viewholder;

import static com.dorvinia.lizhifm.kit.base.ChatUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.kit.base.ChatUsers;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * An image sent in the private chat goes up to the server with its message; the receiver's chat
 * shows it in an image bubble of the image's size, loaded from the server's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageReceiveTest {
    private static final long ME = 8500;
    private static final long PEER = 8501;

    @Test
    public void receivedImageShowsFromTheServer() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ChatUsers.add(ME, PEER);

        // the peer sends a 16 x 16 image (as the gallery and the camera do)
        ChatUsers.logIn(PEER);
        File image = new File(app.getCacheDir(), "peer.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SendMessageUtils.INSTANCE.sendImageMessage(IM5ConversationType.PRIVATE, String.valueOf(ME), image.getPath(), 16, 16);
        assertTrue(new JSONObject(ChatUsers.sentTo(ME).getContent()).getString("remoteUrl").startsWith(server.url()));
        // the file stays on the peer's phone only
        assertTrue(image.delete());

        ChatUsers.logIn(ME);
        RecyclerView list = ChatUsers.openChat(PEER).findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ImageView bubble = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_image);
        assertEquals(16, bubble.getLayoutParams().width);
        waitFor(() -> bubble.getDrawable() != null);
        IM5Client.getInstance().logout();
    }
}

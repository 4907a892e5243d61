package com.dorvinia.lizhifm.kit.base.chat.viewholder;

import static com.dorvinia.lizhifm.kit.base.ChatUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.ProgramStartTest;
import com.dorvinia.lizhifm.kit.base.ChatUsers;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImagePreviewActivity;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.imagepicker.ImagePicker;
import app.navigation.api.ServiceLocator;

import standin.server.HomeOps;
import standin.server.StandInServer;

/**
 * An image sent in the private chat goes up to the server with its message; the receiver's chat
 * shows it in an image bubble of the image's size, loaded from the server's URL. A tap on the bubble
 * opens its preview (no pick badge; Cancel while its original loads; download saves it and offers it
 * to share), a tap on the sender's avatar the sender's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        String remoteUrl = new JSONObject(ChatUsers.sentTo(ME).getContent()).getString("remoteUrl");
        assertTrue(remoteUrl.startsWith(server.url()));
        // the file stays on the peer's phone only
        assertTrue(image.delete());

        ChatUsers.logIn(ME);
        HomeOps.Home.of(server.state).mineActions.put("userInfo", "{\"type\":7,\"url\":\"https://user.test/home\"}");
        RecyclerView list = ChatUsers.openChat(PEER).findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ImageView bubble = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chat_image);
        assertEquals(16, bubble.getLayoutParams().width);
        waitFor(() -> bubble.getDrawable() != null);

        // a tap on the bubble previews the image from the server's URL
        bubble.performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(remoteUrl, ImagePicker.selectedMedia.get(0).originPath);
        ImagePreviewActivity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("1/1", shown.mTitleView.getText().toString());
        // no pick badge here; Cancel shows while the original loads (what a tap on "view original" runs)
        assertEquals(View.GONE, shown.mSelectLayout.getVisibility());
        assertEquals(View.GONE, shown.mCancelView.getVisibility());
        shown.presenter.toggleOriginState();
        assertEquals(View.VISIBLE, shown.mCancelView.getVisibility());
        assertEquals("Cancel", shown.mCancelView.getText().toString());
        new File("target/screens").mkdirs();
        ProgramStartTest.show(shown, new File("target/screens/image-preview-chat.png"));

        // a tap on download saves the image to the album (the phone's storage is mounted) and offers it to share
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shown.mDownloadView.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // a second in front, the app has the user-info action: a tap on the peer's avatar opens the peer's page
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(() -> ServiceLocator.userInfoProvider.getUserInfoAction().contains("user.test"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_avatar).performClick();
        assertEquals("https://user.test/home?userId=" + PEER, shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        IM5Client.getInstance().logout();
    }
}

package com.alletec.redmarch.im.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.im.util.MediaPicker;
import app.imagepicker.PickImageFromGalleryTest;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.common.utils.CameraController;
import com.alletec.redmarch.im.R;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageSelectorActivity;
import app.imagepicker.adapter2.PictureViewHolder;
import com.valnezo.store.widget.DTStoreEditView;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.message.model.IM5MessageType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The private chat's jobs past plain text, on the app's own start: a photo from the camera and an
 * image from the gallery go out as image messages (the IM kit's capture asks its own file provider); a message
 * that fails shows the retry icon and a tap on it sends it again; sent messages show once while the sync runs; the emoji button opens
 * and closes the sticker keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobsTest {
    private StandInServer server;
    private Application app;
    private ServerState.Account me;
    private ServerState.Account peer;
    private PrivateChatActivity activity;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    @Before
    public void openChat() throws Exception {
        server = StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        me = server.state.accountFor("+86-13900000031");
        peer = server.state.accountFor("+86-13900000032");
        HomeOps.Home.of(server.state).imTokens.put(me.uid, "token-" + me.uid);
        ServiceLocator.liveUserService.saveImToken("token-" + me.uid, me.uid);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);
        // the intent of the route "/im/privateChat" (PrivateChatScreenTest opens it through the route)
        Intent intent = new Intent(app, PrivateChatActivity.class).putExtra(RouterPaths.userIdKey, String.valueOf(peer.uid));
        activity = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
    }

    @After
    public void logOut() {
        IM5Client.getInstance().logout();
    }

    private Message.PackedMsgs sentTo(ServerState.Account account) {
        return ImOps.Im.of(server.state).privateMessages.stream()
                .filter(m -> m.getTargetId().equals(String.valueOf(account.uid))).findFirst().orElse(null);
    }

    private long countTo(ServerState.Account account) {
        return ImOps.Im.of(server.state).privateMessages.stream()
                .filter(m -> m.getTargetId().equals(String.valueOf(account.uid))).count();
    }

    private void chooseMoreOption(int position) {
        activity.findViewById(R.id.editor_more_btn).performClick();
        GridView options = activity.findViewById(R.id.more_options_gridview);
        options.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File png(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void photoFromTheCameraIsSentAsImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        chooseMoreOption(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where it was asked to
        png(CameraController.getSavedImageFile(activity));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> sentTo(peer) != null);
        assertEquals(IM5MessageType.TYPE_CONTENT_IMAGE, sentTo(peer).getMsgType());
        assertEquals(String.valueOf(me.uid), sentTo(peer).getFromId());

        // the IM kit's own capture hands the camera a content uri of its file provider
        MediaPicker.instance.captureImage(activity, 2);
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.alletec.redmarch.im5kit/media/" + new File(MediaPicker.capturePath).getName(), output.toString());
    }

    @Test
    public void imageFromTheGalleryIsSentAsImage() throws Exception {
        PickImageFromGalleryTest.OneImageStore.image = png(new File(app.getCacheDir(), "gallery.png"));
        ShadowContentResolver.registerProviderInternal("media", new PickImageFromGalleryTest.OneImageStore());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseMoreOption(0);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView grid = selector.findViewById(com.dorvinia.lizhifm.plugin.imagepicker.R.id.rv);
        // the camera tile comes first, then the image
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        ((PictureViewHolder) grid.findViewHolderForAdapterPosition(1)).selectLayer.performClick();
        selector.tvDone.performClick();
        waitFor(() -> sentTo(peer) != null);
        assertEquals(IM5MessageType.TYPE_CONTENT_IMAGE, sentTo(peer).getMsgType());
    }

    @Test
    public void failedMessageShowsRetryAndTapSendsItAgain() throws Exception {
        long before = countTo(peer);
        // the chat shows the messages sent to the peer before; the new one comes after them
        int row = (int) before;
        // the server no longer knows the IM token: the send fails
        HomeOps.Home.of(server.state).imTokens.remove(me.uid);
        ((DTStoreEditView) activity.findViewById(R.id.editor_content)).setText("are you there");
        activity.findViewById(R.id.editor_send_btn).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null
                && list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.icon_status).getVisibility() == View.VISIBLE);
        assertEquals(before, countTo(peer));

        HomeOps.Home.of(server.state).imTokens.put(me.uid, "token-" + me.uid);
        // the row's change animation ends
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.icon_status).performClick();
        waitFor(() -> countTo(peer) == before + 1);
        waitFor(() -> list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.icon_status).getVisibility() == View.GONE);
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /**
     * The sync runs all the time and brings the user's own sent messages too, also while their
     * send's answer is still on its way: each shows once.
     */
    @Test
    public void twentySendsWithTheSyncRunningShowEachOnce() throws Exception {
        ImOps.Im im = ImOps.Im.of(server.state);
        long pullDelay = im.pullDelay;
        im.pullDelay = 10;
        im.sendAnswerDelay = 200;
        // the sync that is due then asks for the next one 10 ms after each answer
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(pullDelay));
        try {
            long before = countTo(peer);
            for (int i = 0; i < 20; i++) {
                ((DTStoreEditView) activity.findViewById(R.id.editor_content)).setText("note " + i);
                activity.findViewById(R.id.editor_send_btn).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
            waitFor(() -> countTo(peer) == before + 20);
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            assertEquals(before + 20, list.getAdapter().getItemCount());
        } finally {
            im.pullDelay = pullDelay;
            im.sendAnswerDelay = 0;
        }
    }

    @Test
    public void emojiButtonOpensAndClosesTheStickerKeyboard() {
        TextView emojiButton = activity.findViewById(R.id.editor_emoji_btn);
        View keyboard = activity.findViewById(R.id.editor_emoji_keyboard);
        emojiButton.performClick();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(activity.getString(R.string.ic_keyboard), emojiButton.getText().toString());
        emojiButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        assertEquals(activity.getString(R.string.ic_emoji_1), emojiButton.getText().toString());
    }
}

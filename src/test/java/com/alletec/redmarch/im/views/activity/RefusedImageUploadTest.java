package com.alletec.redmarch.im.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.common.utils.CameraController;
import com.alletec.redmarch.im.R;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.message.model.IM5MessageType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * A photo whose upload (op 142) the server refuses shows as failed in the private chat, with the
 * retry icon; a tap on it uploads the photo and sends the image message.
 */
@RunWith(RobolectricTestRunner.class)
public class RefusedImageUploadTest {
    private static final long ME = 8400;
    private static final String PEER = "8401";

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static View statusIcon(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.icon_status);
    }

    @Test
    public void refusedUploadShowsRetryAndTapUploadsAndSendsThePhoto() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ImOps.Im im = ImOps.Im.of(server.state);
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-8400");
        ServiceLocator.liveUserService.saveImToken("token-8400", ME);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);
        Intent intent = new Intent(app, PrivateChatActivity.class).putExtra(RouterPaths.userIdKey, PEER);
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();

        // "more", then the camera; the camera app writes the photo where it was asked to
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.editor_more_btn).performClick();
        ((GridView) activity.findViewById(R.id.more_options_gridview)).performItemClick(null, 1, 1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(CameraController.getSavedImageFile(activity))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the server no longer knows the IM token: it refuses the upload
        HomeOps.Home.of(server.state).imTokens.remove(ME);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> statusIcon(list) != null && statusIcon(list).getVisibility() == View.VISIBLE);
        assertEquals(0, im.media.size());
        assertEquals(0, im.privateMessages.size());

        HomeOps.Home.of(server.state).imTokens.put(ME, "token-8400");
        // the row's change animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        statusIcon(list).performClick();
        waitFor(() -> im.privateMessages.size() == 1);
        Message.PackedMsgs sent = im.privateMessages.get(0);
        assertEquals(IM5MessageType.TYPE_CONTENT_IMAGE, sent.getMsgType());
        assertEquals(PEER, sent.getTargetId());
        assertEquals(1, im.media.size());
        assertTrue(new JSONObject(sent.getContent()).getString("remoteUrl").endsWith(ImOps.MEDIA_PATH + "?id=0"));
        waitFor(() -> statusIcon(list).getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
        IM5Client.getInstance().logout();
    }
}

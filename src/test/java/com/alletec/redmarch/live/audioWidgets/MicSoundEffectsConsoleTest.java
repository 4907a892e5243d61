package com.alletec.redmarch.live.audioWidgets;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.common.ui.widget.SettingBarView;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.audioWidgets.views.SoundEffectView;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;
import com.alletec.redmarch.rtcmanager.RtcManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.audio.effect.MusicPlayer;
import app.live.fchannel.mic.FChannelMicSession;
import app.live.util.LivePreferences;
import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.renlafen.engine.RenlaFenEngine;
import app.renlafen.player.InteractiveDoreEngine;
import app.storage.AppDirs;
import standin.server.LiveOps;
import standin.server.RtcOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The host on the mic (the room served by the in-house RTC engine) opens the mic settings
 * ("/live/micSetting"), whose tabs and first tab's rows read on its panel (a PNG under target/screens): the
 * audio-effect entry shows the sound-effect board (a PNG), eight slots named after the bundled
 * sounds, where a slot's sound is mixed into the voice the microphone sends until its file ends,
 * when the engine reports the end and the board shows the slot's button again; the audio-console
 * entry shows the sound console, where a console effect is chosen and the ear monitor switched;
 * its five effects' names read on it (sound-console.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MicSoundEffectsConsoleTest {
    private static final long CHANNEL = 7121L;

    @Test
    public void hostPlaysSoundEffectToItsEndAndSetsConsole() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000121");
        LiveOps.Rooms.of(server.state).open(CHANNEL, me.uid, "Host room").seats.put(0, me.uid);
        RtcOps.Rooms.of(server.state).engines.put(String.valueOf(CHANNEL), RtcOps.SDK_TYPE_DORE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        LiveRooms.open(CHANNEL);
        waitFor(() -> FChannelMicSession.getInstance().getState() == FChannelMicSession.STATE_JOINED
                && FChannelMicSession.getInstance().isMicPublished());
        NavigationHelper.navigate(RouterPaths.micSettingPage);
        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class,
                LiveRooms.started(FChannelMicSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My mic", settings.tabLayout.getTabAt(0).getText().toString());
        // the first tab's two rows name the panels they open
        String[] titles = {"Sound effect", "Console"};
        int[] rows = {R.id.bv_audio_effect, R.id.bv_audio_console};
        for (int i = 0; i < rows.length; i++) {
            TextView title = ((SettingBarView) settings.findViewById(rows[i])).titleTextView;
            assertEquals(titles[i], title.getText().toString());
            assertTrue(title.isShown() && title.getWidth() > 0);
        }
        // the tabs, the first tab's rows (titles, switches' titles, arrows) and the own leave button read on the panel
        List<TextView> texts = new ArrayList<>(LiveRooms.texts(settings.findViewById(R.id.live_fchannel_tablayout)));
        for (int row : new int[]{R.id.sb_min_switch, R.id.sb_phone_mic, R.id.bv_audio_effect, R.id.bv_audio_console, R.id.tv_micoff}) {
            texts.addAll(LiveRooms.texts(settings.findViewById(row)));
        }
        assertEquals(3 + 6 + 1, texts.size());
        assertEquals("Off the seat", texts.get(9).getText().toString());
        LiveRooms.readable("mic-settings.png", texts);
        // a translucent window: above the panel the room stays in sight, not a light page
        TypedArray window = settings.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(window.getBoolean(0, false));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) settings.getWindow().getDecorView().getBackground()).getColor());

        // the sound-effect board: eight slots named after their files; the first and the eighth
        // each play their own file (each file a length of its own) through in the engine's mix
        settings.findViewById(R.id.bv_audio_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = settings.findViewById(R.id.ll_micsetting_soundeffect);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SoundEffectView board = (SoundEffectView) panel.getChildAt(0);
        waitFor(board.effectButton8::hasOnClickListeners);
        shadowOf(Looper.getMainLooper()).idle();
        TextView[] labels = {board.nameLabel1, board.nameLabel2, board.nameLabel3, board.nameLabel4,
                board.nameLabel5, board.nameLabel6, board.nameLabel7, board.nameLabel8};
        List<String> files = new ArrayList<>();
        int end = 0;
        for (TextView label : labels) {
            int[] at = new int[2];
            label.getLocationOnScreen(at);
            // shown whole and apart from its left neighbour
            assertTrue(label.isShown() && label.getWidth() > 0 && at[0] > end
                    && label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
            end = at[0] + label.getWidth();
            files.add(label.getText() + ".mp3");
        }
        assertEquals(new TreeSet<>(SoundEffectView.effectIcons.keySet()), new TreeSet<>(files));
        ProgramStartTest.show(settings, new File("target/screens/mic-sound-effects.png"));
        for (int slot : new int[]{0, 7}) {
            View button = board.effectButtons.get(slot);
            View anim = board.animViews.get(slot);
            button.performClick();
            assertEquals(View.VISIBLE, anim.getVisibility());
            waitFor(() -> button.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, anim.getVisibility());
            MusicPlayer effect = ((InteractiveDoreEngine) RenlaFenEngine.getInstance().audioEngine).audioProcessor.effectPlayer;
            // 8 kHz mono 16-bit: 16 bytes a millisecond after the 44-byte header
            long ms = (new File(AppDirs.getInstance().getLiveSoundsDir(), files.get(slot)).length() - 44) / 16;
            assertEquals(ms, effect.getDuration());
            assertEquals(ms, effect.getPosition());
        }

        // the sound console: KTV chosen, ear monitor switched
        settings.findViewById(R.id.bv_audio_console).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fl_micsetting_soundconsole).getVisibility());
        RecyclerView effects = settings.findViewById(R.id.rv_record_sound_console);
        waitFor(() -> LiveRooms.texts(effects).size() == 5);
        LiveRooms.readable("sound-console.png", LiveRooms.texts(effects));
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("RECORD_SOUND_CONSOLE_KTV", RtcManager.INSTANCE.getSoundConsoleType());
        boolean listening = LivePreferences.isListenEffect();
        settings.findViewById(R.id.record_sound_console_switch_layout).performClick();
        assertNotEquals(listening, LivePreferences.isListenEffect());
        InteractiveDoreEngine engine = (InteractiveDoreEngine) RenlaFenEngine.getInstance().audioEngine;
        assertEquals(LivePreferences.isListenEffect(), engine.audioProcessor.monitorEnabled);
    }
}

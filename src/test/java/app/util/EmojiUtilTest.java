package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.platform.AppContext;

/**
 * Emoji in chat text become image spans: each emoji of the app's emoji list is drawn from its
 * picture, while plain text and emoji without a picture stay text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiUtilTest {

    @Test
    public void knownEmojiBecomeImageSpansAndOtherTextStays() {
        AppContext.init(RuntimeEnvironment.getApplication());
        EmojiUtil emoji = new EmojiUtil();
        emoji.loadEmojis();
        assertEquals(4, emoji.emojiList.size());

        // U+1F600 has a picture, U+1F60E has none.
        SpannableStringBuilder text = emoji.replaceEmoji("hi \uD83D\uDE00 and \uD83D\uDE0E!");
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        assertEquals("hi \uD83D\uDE00 and \uD83D\uDE0E!", text.toString());

        assertEquals(0, emoji.replaceEmoji("plain text").getSpans(0, 10, ImageSpan.class).length);
        assertTrue(emoji.containsEmoji("x\uD83D\uDC4D"));
        assertEquals(0, emoji.replaceEmoji(null).length());
    }
}

/*
 * Replaces emoji characters in text with image spans. parse walks the text and picks out surrogate
 * pairs in chosen ranges and single characters in symbol ranges. addEmojiSpan turns each one into
 * a resource name, looks up its id in emojiCodes, and attaches a CenteredImageSpan holding the
 * bitmap from BitmapCache. Characters with no mapped id keep their plain text.
 */
package app.authentication.prompt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import ui.dialog.CenteredImageSpan;

import sdk.platform.AppContext;

import java.util.HashMap;

public class EmojiSpanner {

  public static final int DEFAULT_SIZE = 20;

  public int size = DEFAULT_SIZE;

  public static EmojiSpanner instance;

  /**
   * Maps names such as emoji_d83d_de00 to resource ids; a missing name or a value of 0 means no
   * image.
   */
  public HashMap<String, Integer> emojiCodes = new HashMap<String, Integer>();

  public static class EmojiInfo {
    public Bitmap bitmap;
    public String name;
    public boolean enabled = true;
  }

  private void addEmojiSpan(int start, char[] data, int size, SpannableStringBuilder builder) {
    String emojiName = "";
    if (data.length == 1) {
      // Integer.toHexString gives lower-case hex without padding, so U+1F600, stored as the pair
      // 0xd83d 0xde00, becomes emoji_d83d_de00.
      emojiName = "emoji_" + Integer.toHexString(data[0]);
    } else if (data.length == 2) {
      emojiName = "emoji_" + Integer.toHexString(data[0]) + "_" + Integer.toHexString(data[1]);
    }

    if (TextUtils.isEmpty(emojiName)) {
      return;
    }

    if (start >= builder.length() || start < 0) {
      return;
    }

    Integer key = emojiCodes.get(emojiName);

    if (key == null || key == 0) {
      return;
    }

    Bitmap bitmap = BitmapCache.getInstance().getScaledBitmap(key, size);

    if (bitmap != null) {
      ImageSpan span = new CenteredImageSpan(AppContext.getContext(), bitmap);
      if (data.length == 1) {
        // The span covers one char for a single symbol or both halves of a surrogate pair.
        builder.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      } else {
        builder.setSpan(span, start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
  }

  public static EmojiSpanner getInstance() {
    if (instance == null) {
      instance = new EmojiSpanner();
    }
    return instance;
  }

  public SpannableString createSpannable(Context context, ImageSpan span, String source) {
    if (TextUtils.isEmpty(source)) {
      return null;
    }

    // source uses the underscore-joined hex form of the emoji names without the prefix, such as
    // d83d_de00; a part that is not hex throws NumberFormatException.
    String[] codeStrings = source.split("_");
    char[] chars = new char[codeStrings.length];
    for (int i = 0; i < codeStrings.length; i++) {
      chars[i] = (char) Integer.parseInt(codeStrings[i], 16);
    }

    String string = new String(chars);
    SpannableString spannable = new SpannableString(string);
    spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }

  /**
   * 检查字符串中是否包含 emoji
   */
  public boolean containsEmoji(String source) {
    if (source == null || source.trim().length() == 0) {
      return false;
    }
    int len = source.length();
    for (int i = 0; i < len; i++) {
      char codePoint = source.charAt(i);
      // Returns on the first match: in "a😀" the 'a' fails the test and the high surrogate 0xd83d
      // passes.
      if (isValidCodePoint(codePoint)) {
        return true;
      }
    }
    return false;
  }

  public SpannableStringBuilder parse(CharSequence content) {
    // Size 0 lets getScaledBitmap fall back to its default icon size.
    return parse(content, 0);
  }

  public SpannableStringBuilder parse(CharSequence content, int size) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (content == null || content.length() <= 0) {
      return builder;
    }

    builder.append(content);
    int idx = 0;
    // Stops one short of the end so that charAt(i + 1) stays in range; the low surrogate of a
    // matched pair is visited next as c1 but falls in none of the ranges, so it adds nothing.
    for (int i = 0, len = content.length() - 1; i < len; i++) {
      idx = i;
      char c1 = content.charAt(i);
      char c2 = content.charAt(i + 1);
      if (c1 == 0xd83c) {
        if (c2 >= 0xdc04 && c2 <= 0xdfff) {
          char[] chars = new char[2];
          chars[0] = c1;
          chars[1] = c2;
          addEmojiSpan(idx, chars, size, builder);
        }
      } else if (c1 == 0xd83d) {
        if (c2 >= 0xdc00 && c2 <= 0xdecf) {
          char[] chars = new char[2];
          chars[0] = c1;
          chars[1] = c2;
          addEmojiSpan(idx, chars, size, builder);
        }
      } else if ((c1 >= 0x2000 && c1 <= 0x3000 && c1 != 0x201c && c1 != 0x201d && c1 != 0x2026) ||
          (c1 >= 0x3100 && c1 <= 0x31ef)) {
        char[] chars = new char[1];
        chars[0] = c1;
        addEmojiSpan(idx, chars, size, builder);
      }
    }

    // the last character has no successor, so only single-char symbols are checked
    idx = content.length() - 1;
    char c1 = content.charAt(idx);
    if ((c1 >= 0x2000 && c1 <= 0x3000 && c1 != 0x201c && c1 != 0x201d && c1 != 0x2026) ||
        (c1 >= 0x3100 && c1 <= 0x31ef)) {
      char[] chars = new char[1];
      chars[0] = c1;
      addEmojiSpan(idx, chars, size, builder);
    }
    return builder;
  }

  /**
   * Because a char never exceeds 0xFFFF, this is true for control characters other than tab, line
   * feed and carriage return, for surrogate halves 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF.
   */
  private boolean isValidCodePoint(int codePoint) {
    return codePoint != 0x0
        && codePoint != 0x9
        && codePoint != 0xA
        && codePoint != 0xD
        && (codePoint < 0x20 || codePoint > 0xD7FF)
        && (codePoint < 0xE000 || codePoint > 0xFFFD)
        && (codePoint < 0x10000 || codePoint > 0x10FFFF);
  }
}

/*
 * Turns emoji characters in text into image spans and builds paged lists for an emoji picker grid.
 * loadEmojis reads the emoji string array and resolves each entry to a drawable id stored in
 * emojiIdMap and emojiList. It preloads each bitmap through ImageCache, then slices the list into
 * pages. replaceEmojiWithSize scans text for surrogate pairs and single chars in the listed
 * ranges, and applySpan looks each one up in emojiIdMap. The shared instance must be loaded first,
 * or replacement finds no ids.
 */
package app.util;

import sdk.platform.AppContext;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alletec.redmarch.common.R;

import app.model.MetaInfo;
import sdk.platform.AppContext;
import base.utils.Logger;
import ui.dialog.CenteredImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiUtil {

    public static class EmojiInfo {
        public boolean enabled = true;
        public String text;
        public Bitmap bitmap;
    }

    public static final int PAGE_SIZE = 20;

    /**
     * pageSize sets both the slice width in buildPage and the page count.
     */
    public int pageSize = PAGE_SIZE;
    public HashMap<String, Integer> emojiIdMap = new HashMap<String, Integer>();
    public List<MetaInfo> emojiList = new ArrayList<MetaInfo>();
    public List<List<MetaInfo>> pages = new ArrayList<List<MetaInfo>>();
    public int pageCount;
    public static EmojiUtil instance = null;

    public static EmojiUtil getInstance() {
        if (instance == null) {
            instance = new EmojiUtil();
        }
        return instance;
    }

    /**
     * Each underscore-separated part is parsed as hex and cast to one char, so "d83d_de00" becomes
     * a two-char string and the span covers all of it. A part that is not hex throws
     * NumberFormatException.
     */
    public SpannableString createSpan(Context context, ImageSpan span, String emoji) {
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        String[] arr = emoji.split("_");
        char[] chars = new char[arr.length];
        for (int i = 0; i < arr.length; i++) {
            int value = Integer.parseInt(arr[i], 16);
            chars[i] = (char) value;
        }
        String emojiString = new String(chars);
        SpannableString spannableString = new SpannableString(emojiString);
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public boolean containsEmoji(String source) {
        if (source == null || source.trim().length() == 0) {
            return false;
        }

        int len = source.length();

        // Walks UTF-16 chars one at a time, so a supplementary character appears as its two
        // surrogate halves, and isValidChar flags each half.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (isValidChar(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for anything outside the listed ranges. For a char this means surrogates 0xD800
     * to 0xDFFF, control chars other than 0, tab, line feed and carriage return, and 0xFFFE and
     * 0xFFFF.
     */
    public boolean isValidChar(int codePoint) {
        // 如果不能匹配,则该字符是Emoji表情
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * 加载图标
     */
    public List<List<MetaInfo>> getPages() {
        // Loading happens once, and later calls return the same list.
        if (pages != null && !pages.isEmpty()) {
            return pages;
        }
        loadEmojis();
        return pages;
    }

    /**
     * 替换符号为图片Span
     */
    public SpannableStringBuilder replaceEmoji(CharSequence source) {

        return replaceEmojiWithSize(source, 0);
    }


    public SpannableStringBuilder replaceEmojiWithSize(CharSequence source, int size) {
        SpannableStringBuilder buf = new SpannableStringBuilder();
        if (source == null || source.length() <= 0) {
            return buf;
        }
        buf.append(source);
        int index = 0;
        // The loop reads pairs, so the last char is only ever seen as c2. Index advances by one
        // even after a matched pair, and the low surrogate then checked as c1 matches no branch.
        while (index + 1 < source.length()) {
            char c1 = source.charAt(index);
            char c2 = source.charAt(index + 1);

            if (c1 == 0xd83c) {
                if (c2 >= 0xdc04 && c2 <= 0xdfff) {

                    applySpan(index, new char[]{c1, c2}, size, buf);
                }
            } else if (c1 == 0xd83d) {
                if (c2 >= 0xdc00 && c2 <= 0xdecf) {
                    applySpan(index, new char[]{c1, c2}, size, buf);
                }
            } else if ((c1 >= 0x2000 && c1 <= 0x3000 && c1 != 0x201C && c1 != 0x201D && c1 != 0x2026) || (c1 >= 0x3100 && c1 <= 0x31ef)) {
                applySpan(index, new char[]{c1}, size, buf);
            }
            index++;
        }
        // For any non-empty source the loop stops with index at the last position, so this tests
        // the final char on its own. Example: for length 3 the loop runs index 0 and 1, then char
        // 2 is checked here.
        if (index == source.length() - 1) {
            char c2 = source.charAt(index);
            if ((c2 >= 0x2000 && c2 <= 0x3000 && c2 != 0x201C && c2 != 0x201D && c2 != 0x2026) || (c2 >= 0x3100 && c2 <= 0x31ef)) {
                applySpan(index, new char[]{c2}, size, buf);
            }
        }
        return buf;
    }

    private void applySpan(int start, char[] chars, int size, SpannableStringBuilder buf) {
        String emoji = "";
        // The key is built with lowercase hex: chars 0xd83d and 0xde00 give "emoji_d83d_de00".
        // Entries of the emoji array must be written the same way to be found.
        if (chars.length == 1) {
            emoji = "emoji_" + Integer.toHexString(chars[0]);
        } else if (chars.length == 2) {
            emoji = "emoji_" + Integer.toHexString(chars[0]) + "_" + Integer.toHexString(chars[1]);
        }
        if (TextUtils.isEmpty(emoji)) {
            return;
        }
        if (start >= buf.length() || start < 0) {
            return;
        }
        Integer iconId = emojiIdMap.get(emoji);
        // Id 0 is stored for names that have no matching drawable, and those are skipped here.
        if (iconId == null || iconId == 0) {
            return;
        }
        Bitmap bitmap = ImageCache.getInstance().getScaledBitmap(iconId, size);
        if (bitmap != null) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(AppContext.getContext(), bitmap);
            // The span covers one or two chars, matching the length of the key.
            buf.setSpan(imageSpan, start, start + (chars.length == 1 ? 1 : 2), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 增加从指定位置从获取指定长度数据的功能
     */
    private List<MetaInfo> buildPage(int index) {
        // Example with pageSize 20 and 45 entries: page 2 runs from 40 to 60, which is clamped to
        // 45, giving 5 entries.
        int startIndex = index * pageSize;
        int endIndex = startIndex + pageSize;
        if (emojiList != null && endIndex > emojiList.size()) {
            endIndex = emojiList.size();
        }
        List<MetaInfo> result = new ArrayList<MetaInfo>();
        Logger.debug("EmojiConversionUtil getData startIndex=%s,endIndex=%s", startIndex, endIndex);
        result.addAll(emojiList.subList(startIndex, endIndex));

        //增加占位符数据，确保每页有pageSize个
        int space = result.size();
        // Pads with empty MetaInfo entries so the grid always has pageSize slots.
        if (space < pageSize) {
            for (int j = space; j < pageSize; j++) {
                MetaInfo MetaInfo = new MetaInfo();
                result.add(MetaInfo);
            }
        }

        //判断如果够pageSize个，就插入一个删除符号
        space = result.size();
        // After padding the size equals pageSize, so every page ends with the delete entry and
        // holds pageSize plus one items.
        if (space == pageSize) {
            MetaInfo deleteInfo = new MetaInfo();
            deleteInfo.setCode(R.drawable.face_del_icon);
            result.add(deleteInfo);
        }

        return result;

    }

    public synchronized void loadEmojis() {
        String[] array = AppContext.getContext().getResources().getStringArray(R.array.emoji);
        if (array == null) {
            return;
        }
        try {
            for (int i = 0; i < array.length; i++) {
                String emoji = array[i];
                // An empty entry ends reading, and later entries are ignored.
                if (TextUtils.isEmpty(emoji)) {
                    break;
                }
                emoji = "emoji_" + emoji;
                int id = AppContext.getContext().getResources().getIdentifier(emoji, "drawable", AppContext.getContext().getPackageName());
                // The id goes into the map even when it is 0. Only non-zero ids become list
                // entries.
                emojiIdMap.put(emoji, id);
                // Warms ImageCache at its default size. That cache keys by id alone, so applySpan
                // later gets this bitmap whatever size it asks for.
                ImageCache.getInstance().getBitmap(id);
                if (id != 0) {
                    MetaInfo MetaInfo = new MetaInfo();
                    MetaInfo.setCode(id);
                    MetaInfo.setName(array[i]);
                    MetaInfo.setLabel(emoji);
                    emojiList.add(MetaInfo);
                }
            }
            // Pages cover the loaded entries, rounded up; 45 entries give 3 pages, 40 give 2.
            pageCount = (int) Math.ceil(emojiList.size() / (double) pageSize);
            for (int j = 0; j < pageCount; j++) {
                pages.add(buildPage(j));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean endsWithIncompleteEmoji(String text) {
        // A quick check for text ending in one of the two high surrogates that replaceEmoji
        // handles.
        if (text.endsWith("\uD83C") || text.endsWith("\uD83D")) {
            return true;
        }

        int emCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (isValidChar(text.charAt(i))) {
                emCount++;
            }
        }
        // An odd count of flagged chars means one surrogate lacks its partner. Example: "a" plus
        // one two-char emoji counts 2 and returns false.
        return emCount % 2 != 0;
    }


}

/*
 * Trims text, which must be non-null, collapses each run of newlines into one, and drops newlines
 * from the twentieth on.
 */
package app.live.util;

import java.util.regex.Pattern;

public class TextUtils2 {
    /**
     * 合并多个连续换行为一行，第20个换行起的换行全部去掉
     */
    public static String limitLineBreaks(String text) {
        String out = Pattern.compile("\n+").matcher(text.trim()).replaceAll("\n");

        int maxlines = 20;
        int index = 0;
        int lines = 0;
        while (index < out.length()) {
            if (out.charAt(index++) == '\n')
                if (++lines >= maxlines) {
                    // Steps back onto the twentieth newline so the tail, starting with it, loses
                    // all its breaks; 25 breaks leave 19.
                    index--;
                    break;
                }
        }

        return index < 0 ? out : out.substring(0, index) + out.substring(index).replace("\n", "");
    }
}

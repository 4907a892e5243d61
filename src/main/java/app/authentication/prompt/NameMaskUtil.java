/*
 * Static string helpers for display: one checks that a string is made only of CJK unified
 * ideographs and middle dots, and two hide a string's inner characters with asterisks while
 * keeping its ends.
 */
package app.authentication.prompt;

import android.text.TextUtils;

public class NameMaskUtil {


    /**
     * @param info
     * @description 判断中文名字
     */
    public static boolean isChineseName(String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        // The class covers U+4E00 to U+9FA5 plus the middle dot, so a string of dots alone also
        // matches; the next check rejects that case, giving false for "··" and true for "张·三".
        boolean isChinese = info.matches("[\\u4e00-\\u9fa5\u00b7]+");
        boolean isSpecith = info.matches("\u00b7+");
        if (isChinese && !isSpecith) {
            return true;
        } else {
            return false;
        }
    }

    //身份证号遮罩：长度>8，保留头四个字、尾两个字，中间显示为 ************ ；长度>3，保留头两个字、尾一个字，其余动态显示为 * ；
    public static String maskSensitiveText(String srcInfo) {
        if (TextUtils.isEmpty(srcInfo)) {
            return srcInfo;
        }
        // Over 8 characters always gets twelve stars, so "ABCDEFGHIJ" becomes
        // "ABCD************IJ". From 4 to 8 characters gets length minus 3 stars, so "abcde"
        // becomes "ab**e". Strings of 3 or fewer come back unchanged.
        if (srcInfo.length() > 8) {
            StringBuilder builder = new StringBuilder();
            builder.append(srcInfo.substring(0, 4));
            builder.append("************");
            builder.append(srcInfo.substring(srcInfo.length() - 2, srcInfo.length()));
            return builder.toString();
        }
        if (srcInfo.length() > 3) {
            String firstStr = srcInfo.substring(0, 2);
            String endStr = srcInfo.substring(srcInfo.length() - 1, srcInfo.length());
            StringBuilder sb = new StringBuilder();
            sb.append(firstStr);
            for (int i = 0; i < srcInfo.length() - 3; i++) {
                sb.append("*");
            }
            sb.append(endStr);
            return sb.toString();
        }
        return srcInfo;
    }

    /**
     * 保留头尾字符，中间匹配到的字符替换为 *
     *
     * @param name
     * @return
     */
    public static String maskInnerChars(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }

        char first = name.charAt(0);
        char last = name.charAt(name.length() - 1);
        String s = null;
        if (name.length() == 2) {
            // Every char above 0xFF and every word char becomes *, while other Latin-1 characters
            // stay, so "ab" gives "a*" and "a-bc" gives "a-*c".
            s = name.substring(1).replaceAll("[^\\x00-\\xff]|\\w", "*");
            return first + s;
        } else {
            s = name.substring(1, name.length() - 1).replaceAll("[^\\x00-\\xff]|\\w", "*");
            return first + s + last;
        }
    }
}

/*
 * Validates phone input as an optional "+", a country code, "-" and a number, with a stricter rule
 * for code 86. It also builds that "code-number" form from separate parts.
 */
package selnovio.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneUtils {
    //判断正则表达式的方法
    public static boolean matchesRegex(String phoneNo, String regex) {
        boolean istrue = false;
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phoneNo);
            istrue = m.matches();
        } catch (Exception e) {
        }
        return istrue;
    }

    //判断是否满足 国家区号-手机号 这样的格式 +区号可选
    public static boolean isCountryPhoneFormat(String phoneNo) {
        // e.g. "+1-5550100" matches, but "15550100" (no dash) and "1-" (empty number) don't. Null
        // input throws here.
        return Pattern.compile("^[+]?[0-9]+[-][0-9]+$").matcher(phoneNo).matches();
    }

    public static boolean isPhoneNumber(String inputCode) {
        // Input starting with an optional "+" and "86-" must then be "1" plus exactly 10 digits.
        // For example, "86-12345678901" passes, while "86-12345" fails without falling back to the
        // general format.
        final boolean startWith_86 = matchesRegex(inputCode, "[\\+]{0,1}(86\\-)[0-9]*");
        if (startWith_86) {
            return matchesRegex(inputCode, "[\\+]{0,1}(86\\-)1[0-9]{10}");
        } else {
            //加入对别的国家号码的支持
            return isCountryPhoneFormat(inputCode);
        }
    }

    //将特定格式转为 允许格式化的
    //区号-手机号
    public static String formatCountryPhone(String areaCode, String phone) {
        //支持国家手机号 格式为 区号-手机号
        String formatAreaCode = areaCode;
        // Only one leading "+" is removed, e.g. ("+44", "7700") gives "44-7700".
        if (areaCode.startsWith("+")) {
            formatAreaCode = areaCode.substring(1);
        }
        return String.format("%s-%s", formatAreaCode, phone);
    }
}

/*
 * Chooses a jump type code, 3 or 2, from the query string of a web URL. handlePageJump takes the
 * first comma-separated query segment and reads the integer after its first "=". computeJumpType
 * returns 3 unless that value equals FLAG_SINGLE_PAGE, and every failure path gives 2.
 */
package app.util;

import common.util.StringUtils;

import android.content.Context;
import android.net.Uri;

import base.utils.Logger;
import common.util.StringUtils;

public class PageJumpUtils {


    public final static String PARAMS_KEY = "clientparams";
    public final static int FLAG_SINGLE_PAGE = 1;

    /**
     * 是否使用单页跳转
     *
     * @param EditProfileRuleResource 类型
     */
    public static int computeJumpType(Context context, int EditProfileRuleResource, String[] split) {
        // Example: type 5 with a non-empty split gives 3, and type 1 gives 2.
        return split != null && split.length != 0 && EditProfileRuleResource != FLAG_SINGLE_PAGE ? 3 : 2;
    }


    public static int handlePageJump(Context context, String webUrl) {
        if (context == null) {
            return 2;
        }
        Uri uri = Uri.parse(webUrl);
        String query = uri.getEncodedQuery();
        if (query == null) {
            return 2;
        }
        String[] split = query.split(",");
        if (split == null || split.length == 0) {
            return 2;
        }
        try {
            String clientparams = split[0];
            // The key before "=" is not checked, so any name works. Example: "clientparams=1"
            // gives 2, while "clientparams=x" throws in parseInt, is logged and gives 2.
            if (!StringUtils.isEmpty(clientparams) && clientparams.contains("=")) {
                String[] clientparamsArray = clientparams.split("=");
                int type = 0;
                if (clientparamsArray != null && clientparamsArray.length > 1) {
                    type = Integer.parseInt(clientparamsArray[1]);
                    return computeJumpType(context, type, split);
                }
            }
        } catch (Exception e) {
            Logger.info("xyz handlePageJump " + e);
        }
        return 2;
    }

}

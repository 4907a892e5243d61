/*
 * Turns a bitmap into a NinePatchDrawable using a maker chosen by style type. Each maker is
 * created on the first request for its type and kept in a static map shared across the process, so
 * later calls reuse the same instance for every bitmap.
 */
package com.alletec.redmarch.common.utils.nineParsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

import ninepatch.style.BaseNinePatchMaker;
import ninepatch.style.CommentBubbleMaker;
import ninepatch.style.LiveBarrageMaker;

import java.util.HashMap;
import java.util.Map;

public class NinePathSupport {

    public enum TYPE {
        COMMENT_BUBBLE,//评论气泡
        LIVE_BARRAGE,

    }

    public static Map<TYPE, BaseNinePatchMaker> patchCache = new HashMap<>();

    public static NinePatchDrawable getNinePatch(TYPE type, Context context, Bitmap bitmap) {
        BaseNinePatchMaker maker = null;
        // A cached maker is reused, so it must handle repeated createNinePatch calls with
        // different bitmaps and contexts.
        if (patchCache != null && patchCache.containsKey(type)) {
            maker = patchCache.get(type);
        } else {
            switch (type) {

                case COMMENT_BUBBLE:
                    maker = new CommentBubbleMaker();
                    break;

                case LIVE_BARRAGE:
                    maker = new LiveBarrageMaker();
                    break;
            }
            if (maker != null) {
                patchCache.put(type, maker);
            }
        }

        // Returns null when no maker was found for the type.
        if (null != maker) {
            return maker.createNinePatch(context, bitmap);
        } else {
            return null;
        }
    }


}

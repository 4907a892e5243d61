package com.zentezo.im5.sdk.utils;

import android.util.Base64;

import com.zentezo.im5.mlog.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.platform.AppContext;

/**
 * Thumbnails that come inside image messages as base64.
 */
public final class ThumbUtils {
    private static final String TAG = "im5.ThumbUtils";

    private ThumbUtils() {
    }

    /** Writes the thumbnail to the cache folder and gives its path; null when it can't be written. */
    public static String createThumbUrl(String base64, String name) {
        File dir = new File(AppContext.getContext().getCacheDir(), "im5_thumb");
        File file = new File(dir, "thumb_" + (name == null ? base64.hashCode() : name));
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            Logs.e(TAG, e.getMessage());
            return null;
        }
    }
}

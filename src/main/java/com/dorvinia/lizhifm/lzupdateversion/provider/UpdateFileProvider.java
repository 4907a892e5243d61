/*
 * Extends the AndroidX FileProvider so update files can be shared as content URIs instead of raw
 * file paths.
 */
package com.dorvinia.lizhifm.lzupdateversion.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UpdateFileProvider extends FileProvider {

    /**
     * 自定义的 file provider 提供静态方法获取 uri
     */
    public static Uri getUpdateFileUri(Context context, File file) {
        // The authority is the package name plus ".lzupdateversion" and must match the manifest
        // provider, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".lzupdateversion", file);
    }

}

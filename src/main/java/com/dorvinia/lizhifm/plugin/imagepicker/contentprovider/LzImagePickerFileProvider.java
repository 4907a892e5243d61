/*
 * Exposes files through a FileProvider whose authority is the app's package name plus
 * ".lzimagepicker". It also grants every activity that can handle a given intent read and write
 * access to such a content URI, so another app, for example a camera, can use the file.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.contentprovider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class LzImagePickerFileProvider extends FileProvider {
    /**
     * get FileUri
     */
    public static Uri getFileUri(Context context, File file) {
        // This authority must match the one declared for this provider in the manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        String authority = context.getApplicationInfo().packageName + ".lzimagepicker";
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * grantUriPermission to every activity that can handle the intent
     */
    public static void grantUriToResolvedActivities(Context context, Uri fileUri, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the list to activities that could receive the intent as an
        // implicit launch; if the list is empty, no grant is made.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}

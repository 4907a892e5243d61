/*
 * Subclass of the AndroidX FileProvider that turns local files into content URIs under one fixed
 * authority. It also gives read and write access on such a URI to each package whose activity can
 * take a given intent.
 */
package com.alletec.redmarch.common.contentprovider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class RMFileProvider extends FileProvider {

    /**
     * getUriForFile finds this provider's path configuration by this authority string, so it has
     * to match the authority the provider is registered under.
     */
    public static final String AUTHORITY = "com.alletec.redmarch.rmfileprovider";

    public static Uri buildFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    public static void grantUriToResolvedActivities(Context context, Uri uri, Intent intent) {
        // Only activities matched with MATCH_DEFAULT_ONLY get the grant; an empty match list
        // grants nothing.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}

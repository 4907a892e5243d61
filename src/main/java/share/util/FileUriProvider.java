/*
 * Turns a file path into a Uri. Below API 24 it makes a plain file Uri. Otherwise it asks
 * FileProvider for a content Uri with the authority package name plus ".sharefileprovider". With
 * no context it falls back to a file Uri. Exceptions are logged and give null.
 */
package share.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class FileUriProvider {
	public static final FileUriProvider instance = new FileUriProvider();

	@Nullable
	public final Uri getFileUri(@Nullable Context context, @Nullable String dest) {
		Uri destUri = null;
		try {
			if (Build.VERSION.SDK_INT < 24) {
				destUri = Uri.fromFile(new File(dest));
			} else if (context != null) {
				destUri = FileProvider.getUriForFile(context, context.getPackageName() + ".sharefileprovider", new File(dest));
			}

			if (destUri == null) {
				destUri = Uri.fromFile(new File(dest));
			}
		} catch (Exception e) {
			ShareLog.warn(e);
		}
		return destUri;
	}
}

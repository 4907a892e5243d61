/*
 * Derives a lowercase file extension from a URL by string slicing, and maps an extension to a MIME
 * type through the platform MimeTypeMap.
 */
package app.cache.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypes {
    public static String getFileExtension(String url) {
        String lowerCaseUrl = url.toLowerCase();
        String fileName = lowerCaseUrl;
        String fileExtension = "";
        if (!TextUtils.isEmpty(lowerCaseUrl)) {
            int indexOfHash = lowerCaseUrl.lastIndexOf(35);

            // The > 0 tests leave a '#' or '?' at index 0 in place.
            if (indexOfHash > 0) {
                fileName = lowerCaseUrl.substring(0, indexOfHash);
            }

            int indexOfQuery = fileName.lastIndexOf('?');

            if (indexOfQuery > 0) {
                fileName = fileName.substring(0, indexOfQuery);
            }

            int indexOfLastSlash = fileName.lastIndexOf('/');

            if (indexOfLastSlash >= 0) {
                fileName = fileName.substring(indexOfLastSlash + 1);
            }

            if (!fileName.isEmpty()) {
                int lastDot = fileName.lastIndexOf('.');

                if (lastDot >= 0) {
                    fileExtension = fileName.substring(lastDot + 1);
                }
            }

        }
        return fileExtension;
    }


    public static String getMimeTypeByExtension(String fileExtension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }


    /**
     * MimeTypeMap returns null for an extension it does not know, including the empty one.
     */
    public static String getMimeTypeByUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypes.getFileExtension(url));
    }

}

package app.common.lib.base.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sdk.platform.base.util.common.AppPaths;

/**
 * The upload engines' storage: the folder where the resumable uploader keeps its progress records,
 * and the digest that names a record after the upload it belongs to.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    public static String getRecordDir() {
        return AppPaths.ROOT_DIR + "upload/record/";
    }

    /** Creates the record folder when it is missing. */
    public static void prepare() {
        new File(getRecordDir()).mkdirs();
    }

    /** The SHA-1 of the text's UTF-8 bytes. */
    public static byte[] digest(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
    }
}

package app.im.kit.storage.file;

import java.io.File;

import sdk.platform.base.util.common.AppPaths;

/** Where photos taken for a conversation are written before they are sent. */
public final class StoragePath {
    private StoragePath() {
    }

    public static String getPhotoDir() {
        return AppPaths.ROOT_DIR + "im/photo/";
    }

    /** Creates the photo folder when it is missing. */
    public static void prepare() {
        new File(getPhotoDir()).mkdirs();
    }
}

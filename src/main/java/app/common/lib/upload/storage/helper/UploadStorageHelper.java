package app.common.lib.upload.storage.helper;

import app.database.DatabaseManager;
import upload.storage.DefaultUploadStorage;

/** The upload table (lz_uploads) of the app's database, as UploadManager hands it out. */
public class UploadStorageHelper extends DefaultUploadStorage {
    public UploadStorageHelper() {
        super(DatabaseManager.getInstance());
    }
}

/*
 * Turns query cursors from the uploads table into BaseUpload objects, using the base class's
 * fillUpload to copy each column into a new object. Both conversion methods close the cursor they
 * receive, so a caller must not read from it afterwards.
 */
package upload.storage;

import android.database.Cursor;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import androidx.annotation.Nullable;

import app.database.DatabaseManager;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class DefaultUploadStorage extends UploadStorage<BaseUpload> {

    public DefaultUploadStorage(DatabaseManager database) {
        super(database);
        this.tableName = "lz_uploads";
    }

    /**
     * Only the first row is converted. Null comes back when the cursor is null or empty, or when a
     * column read throws; the error is logged.
     */
    @Nullable
    @Override
    public BaseUpload toUpload(Cursor cursor) {

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    BaseUpload upload = new BaseUpload();
                    fillUpload(upload, cursor);
                    return upload;
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null cursor gives null and a cursor with zero rows gives an empty list. If a read throws
     * partway through, the error is logged and the rows converted before it are still returned.
     */
    @Override
    public List<BaseUpload> toUploadList(Cursor cursor) {

        List<BaseUpload> uploads = null;

        if (cursor != null) {
            uploads = new ArrayList<>();

            try {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    BaseUpload upload = new BaseUpload();
                    fillUpload(upload, cursor);
                    uploads.add(upload);
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                cursor.close();
            }
        }

        return uploads;
    }
}

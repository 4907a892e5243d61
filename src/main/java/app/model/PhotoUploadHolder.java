/*
 * Wraps a single PhotoUpload in a public field.
 */
package app.model;

import com.alletec.redmarch.common.models.bean.PhotoUpload;

public class PhotoUploadHolder {
    public PhotoUpload photo;


    public PhotoUploadHolder(PhotoUpload photo) {
        this.photo = photo;
    }
}

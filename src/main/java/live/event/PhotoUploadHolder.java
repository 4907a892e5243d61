package live.event;

import com.alletec.redmarch.common.models.bean.PhotoUpload;

/**
 * Mutable holder for one PhotoUpload reference supplied at construction.
 */
public class PhotoUploadHolder {
    public PhotoUpload photoUpload;

    public PhotoUploadHolder(PhotoUpload photoUpload) {
        this.photoUpload = photoUpload;
    }
}

package app.client.main.common.upload.notice;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

/**
 * An image upload that succeeded, as the channel edit page's subscriber reads it.
 */
public class ImageUploadSuccessEvent {
    public BaseUpload upload;

    public ImageUploadSuccessEvent(BaseUpload upload) {
        this.upload = upload;
    }
}

package app.client.main.common.upload.event;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

/**
 * An image upload that failed, as the channel edit page's subscriber reads it.
 */
public class ImageUploadFailEvent {
    public BaseUpload upload;

    public ImageUploadFailEvent(BaseUpload upload) {
        this.upload = upload;
    }
}

/*
 * Pairs an upload with its local path and a ModeDef mode stored in type.
 */
package app.model;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

public class UploadItem {

    public BaseUpload upload;
    public String path;
    @ModeDef
    public int type;


    public UploadItem(BaseUpload upload, @ModeDef int type, String path) {
        this.upload = upload;
        this.type = type;
        this.path = path;
    }
}

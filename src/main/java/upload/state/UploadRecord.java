/*
 * Holds an upload, the key used as its hash, and a flag starting at 0.
 */
package upload.state;

import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

public class UploadRecord {

    public UploadRecord() {
        flag = 0;
    }

    public int flag;
    public BaseUpload upload;
    public String key;

}

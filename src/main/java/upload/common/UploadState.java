/*
 * Plain mutable holder of upload fields (ids, timing, result and error codes, and a connection
 * address), plus three TYPE constants valued 1 to 3.
 */
package upload.common;

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress;

public class UploadState
{

    public long ascost;
    public InAddress address;
    public int rCode;
    public int flag;
    public int type;
    public int platform;
    public int errCode;
    public int errType;
    public long startTime;
    public long uploadId;
    public static final int TYPE_RESULT_CHECK = 3;
    public static final int TYPE_CALLBACK = 2;
    public static final int TYPE_ASYNC = 1;

    public UploadState()
    {
    }

    /**
     * Zeroes every number and nulls address, except type, which keeps its value across a reset.
     */
    public void reset()
    {
        uploadId = 0L;
        startTime = 0L;
        errType = 0;
        errCode = 0;
        address = null;
        rCode = 0;
        flag = 0;
        platform = 0;
        ascost = 0L;
    }
}

/*
 * Serializes one chunk of an async upload as a LauUpload.RequestLauAsyncUpload protobuf message:
 * callers set the public fields, then write() copies them into a builder, adds the inherited head
 * and returns the encoded bytes.
 */
package upload.async.request;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LauUpload;

import app.scene.packet.ScenePacket;

public class AsyncUploadRequest extends ScenePacket
{

    public int flag;
    public ByteString buffer;
    public int length;
    public long uploadId;
    public int offset;
    public String md5;
    public long reserved;

    public AsyncUploadRequest()
    {
    }

    public byte[] write()
    {
        LauUpload.RequestLauAsyncUpload.Builder builder = LauUpload.RequestLauAsyncUpload.newBuilder();
        builder.setUploadId(uploadId);
        builder.setOffset(offset);
        builder.setLength(length);
        // Protobuf setters reject null, so md5 and buffer are copied only when set; otherwise
        // those fields keep their protobuf defaults.
        if (md5 != null)
        {
            builder.setMd5(md5);
        }
        if (buffer != null)
        {
            builder.setBuffer(buffer);
        }

        builder.setFlag(flag);
        builder.setHead(getHead());
        return builder.build().toByteArray();
    }
}

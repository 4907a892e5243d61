package standin.server;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LauUpload;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server (not part of the app): chunked upload over the long link (op 320)
 * and the query of a third-party upload result (op 323). An upload is known from its first chunk
 * (offset 0); each chunk must carry the md5 of its bytes and start where the received bytes end,
 * else the reply points the app back at that offset. The closing request (flag 1, no buffer)
 * carries the md5 of the whole file: a match completes the upload and the reply's extra holds the
 * stored file's key. This server keeps no third-party store, so a query answers from its own
 * uploads and asks the app to switch to them (rcode 5) for an upload it does not hold.
 */
public final class UploadOps implements OpModule {
    public static final int OP_ASYNC_UPLOAD = 320;
    public static final int OP_QUERY_THIRD_UPLOAD_RESULT = 323;

    /** One upload as received so far. */
    public static final class Upload {
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public volatile boolean complete;
    }

    /** uploadId -> the upload */
    public final Map<Long, Upload> uploads = new ConcurrentHashMap<>();

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_ASYNC_UPLOAD, call -> {
            LauUpload.RequestLauAsyncUpload request = LauUpload.RequestLauAsyncUpload.parseFrom(call.body);
            LauUpload.ResponseLauAsyncUpload.Builder reply = LauUpload.ResponseLauAsyncUpload.newBuilder();
            long started = System.currentTimeMillis();
            Upload upload = uploads.get(request.getUploadId());
            if (upload == null) {
                if (request.getUploadId() <= 0 || request.getOffset() != 0) {
                    return reply.setRcode(1).build().toByteArray();
                }
                upload = uploads.computeIfAbsent(request.getUploadId(), id -> new Upload());
            }
            synchronized (upload) {
                int received = upload.bytes.size();
                if (request.getFlag() == 1 && !request.hasBuffer()) {
                    if (!md5(upload.bytes.toByteArray()).equals(request.getMd5())) {
                        return reply.setRcode(3).build().toByteArray();
                    }
                    upload.complete = true;
                    return reply.setRcode(0).setOffset(received).setLength(0).setFlag(1)
                            .setExtra(ByteString.copyFromUtf8(key(request.getUploadId())))
                            .setCost((int) (System.currentTimeMillis() - started)).build().toByteArray();
                }
                byte[] chunk = request.getBuffer().toByteArray();
                if (!md5(chunk).equals(request.getMd5())) {
                    return reply.setRcode(3).build().toByteArray();
                }
                if (request.getOffset() != received) {
                    return reply.setRcode(0).setOffset(received).setLength(0).setFlag(0).build().toByteArray();
                }
                upload.bytes.write(chunk, 0, chunk.length);
                return reply.setRcode(0).setOffset(request.getOffset()).setLength(chunk.length).setFlag(0)
                        .setCost((int) (System.currentTimeMillis() - started)).build().toByteArray();
            }
        });
        registry.op(OP_QUERY_THIRD_UPLOAD_RESULT, call -> {
            LauUpload.RequestLauQueryThirdUploadResult request = LauUpload.RequestLauQueryThirdUploadResult.parseFrom(call.body);
            LauUpload.ResponseLauQueryThirdUploadResult.Builder reply = LauUpload.ResponseLauQueryThirdUploadResult.newBuilder();
            Upload upload = uploads.get(request.getUploadId());
            if (upload == null) {
                // Not held here: upload again over the long link (platform 1), or fail if it was.
                return reply.setRcode(request.getPlatform() != 1 ? 5 : 2).build().toByteArray();
            }
            if (!upload.complete) {
                return reply.setRcode(1).setDelay(1).build().toByteArray();
            }
            return reply.setRcode(0)
                    .setExtra(ByteString.copyFromUtf8(key(request.getUploadId()))).build().toByteArray();
        });
    }

    /** The key under which the server keeps a completed upload. */
    static String key(long uploadId) {
        return "upload/" + uploadId;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stream wrapper that counts bytes as they are read and reports the running total and the expected
 * length to a listener after every read. At end of stream it fails if fewer bytes arrived than
 * expected.
 */
package app.image.loader2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {
    public ProgressListener listener;
    public final long contentLength;
    public int bytesRead;

    public ProgressInputStream(InputStream in, long contentLength, ProgressListener listener) {
        super(in);
        this.listener = listener;
        this.contentLength = contentLength;
    }

    private int reportProgress(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if (contentLength - bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + contentLength
                    + ", but read: " + bytesRead);
        }
        if (listener != null) {
            listener.onProgress(bytesRead, contentLength);
        }
        return read;
    }

    public static InputStream wrap(InputStream in, long contentLength,
                                   ProgressListener listener) {
        return new ProgressInputStream(in, contentLength, listener);
    }

    @Override
    public synchronized int available()
            throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream says is
        // available.
        return (int) Math.max(contentLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // a single-byte read counts as one byte, not as the byte's value
        reportProgress(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routes through the three-argument read so counting stays in one place.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buf, int off, int len)
            throws IOException {
        // FilterInputStream passes this read straight to the wrapped stream, so each chunk is
        // counted once here.
        return reportProgress(super.read(buf, off, len));
    }
}

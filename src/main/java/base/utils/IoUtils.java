package base.utils;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** Stream and file reading helpers. */
public final class IoUtils {
    private IoUtils() {
    }

    /** Reads the whole stream as UTF-8 text; the stream is left open. */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readText(InputStream in) throws IOException {
        return readString(in);
    }

    /** Reads up to length bytes from offset; fewer when the file ends first. */
    public static byte[] readBytes(RandomAccessFile file, long offset, int length) throws IOException {
        file.seek(offset);
        byte[] buffer = new byte[length];
        int read = 0;
        while (read < length) {
            int n = file.read(buffer, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (read == length) {
            return buffer;
        }
        byte[] shorter = new byte[read];
        System.arraycopy(buffer, 0, shorter, 0, read);
        return shorter;
    }

    /** Copies the content behind the uri into dest and returns dest. */
    public static File copyUriToFile(Context context, Uri uri, File dest) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            copy(input, out);
        }
        return dest;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the stream is done with
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}

package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lowercase hex digits. */
public final class FileMd5Util {
    private FileMd5Util() {
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String getMd5(byte[] data) {
        return hex(digest().digest(data));
    }

    /** The MD5 of the text's UTF-8 bytes; "" for null text. */
    public static String getMd5(String text) {
        return text == null ? "" : getMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(String text) {
        return getMd5(text);
    }

    /** The MD5 of the file's content, or "" when it cannot be read. */
    public static String getMd5(File file) {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(md.digest());
    }
}

package lib.shared.text.core.codec;

import java.io.UnsupportedEncodingException;

/** Turns bytes into text. */
public final class ByteStrings {
    private ByteStrings() {
    }

    /** The bytes decoded with the named charset. */
    public static String toText(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        return new String(bytes, charsetName);
    }
}

/*
 * Pulls one attribute value out of an X.500 name rendered in RFC 2253 form, scanning its
 * characters left to right. findValue loops until a type matches: nextAttributeType reads a type,
 * then quotedValue, hexValue or escapedValue reads the value, chosen by the value's first
 * character. All readers share the cursor fields. The value readers unescape by writing back into
 * chars, so findValue rebuilds chars from dn on each call.
 */
package app.core;

import javax.security.auth.x500.X500Principal;

public final class DnParser {

    public final String dn;

    public final int length;

    /**
     * Read cursor. Each reader leaves it on the next separator, on the end, or (after a type) on
     * the value's first character.
     */
    public int pos;

    public int beg;

    /**
     * Exclusive end of the current token. While unescaping it is the write position and may lag
     * behind pos.
     */
    public int end;

    /**
     * Where the latest run of spaces began in the unescaped output, so that trailing spaces can be
     * cut.
     */
    public int trailEnd;

    public char[] chars;

    public DnParser(X500Principal principal) {
        this.dn = principal.getName("RFC2253");
        this.length = dn.length();
    }

    /**
     * Subtracting 'W' (87) maps 'a' to 10 and subtracting '7' (55) maps 'A' to 10, so "c3" yields
     * (12 << 4) + 3 = 195. A non-hex digit, or a pair that would run past the end, throws.
     */
    private int readHexPair(int position) {
        if (position + 1 >= this.length) {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }
        int b1 = this.chars[position];
        if (b1 >= '0' && b1 <= '9') {
            b1 = b1 - '0';
        } else if (b1 >= 'a' && b1 <= 'f') {
            b1 = b1 - 'W';
        } else if (b1 >= 'A' && b1 <= 'F') {
            b1 = b1 - '7';
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        int b2 = this.chars[position + 1];
        if (b2 >= '0' && b2 <= '9') {
            b2 = b2 - '0';
        } else if (b2 >= 'a' && b2 <= 'f') {
            b2 = b2 - 'W';
        } else if (b2 >= 'A' && b2 <= 'F') {
            b2 = b2 - '7';
        } else {
            throw new IllegalStateException("Malformed DN: " + this.dn);
        }
        return (b1 << 4) + b2;
    }

    /**
     * Returns null only when just spaces remain. Otherwise it leaves pos on the first value
     * character, past any spaces around '=', and throws if no '=' follows the type.
     */
    private String nextAttributeType() {
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        if (pos == length) {
            return null;
        }
        beg = pos++;
        while (pos < length && chars[pos] != '=' && chars[pos] != ' ') {
            pos++;
        }
        if (pos >= length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        end = pos;
        if (chars[pos] == ' ') {
            while (pos < length && chars[pos] != '=' && chars[pos] == ' ') {
                pos++;
            }
            if (chars[pos] != '=' || pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }
        pos++;
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        if ((end - beg > 4)
                && (chars[beg + 3] == '.')
                && (chars[beg] == 'O' || chars[beg] == 'o')
                && (chars[beg + 1] == 'I' || chars[beg + 1] == 'i')
                && (chars[beg + 2] == 'D' || chars[beg + 2] == 'd')) {
            beg += 4;
        }

        return new String(chars, beg, end - beg);
    }

    /**
     * Drops the quotes, decodes escapes down to end and skips spaces after the closing quote. A
     * missing closing quote throws.
     */
    private String quotedValue() {
        end = beg = ++pos;
        while (true) {
            if (pos == length) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
            if (chars[pos] == '"') {
                break;
            } else if (chars[pos] == '\\') {
                chars[end] = readEscapedChar();
            } else {
                chars[end] = chars[pos];
            }
            pos++;
            end++;
        }
        pos++;
        while (pos < length && chars[pos] == ' ') {
            pos++;
        }
        return new String(chars, beg, end - beg);
    }

    private String hexValue() {
        if ((pos + 4 >= length)) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        beg = pos;
        while (true) {
            pos++;
            if (pos == length || chars[pos] == '+' || chars[pos] == ',' || chars[pos] == ';') {
                end = pos;
                break;
            }
            if (chars[pos] == ' ') {
                end = pos;
                while (pos < length && chars[pos] == ' ') {
                    pos++;
                }
                break;
            } else if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                chars[pos] += 32; // to lower case
            }
        }
        int hexLen = end - beg;
        // hexLen counts the '#', so it must be odd and at least 5: "#0403" passes, "#04" throws.
        // The value is returned as written, '#' included, with A-F lowered.
        if (hexLen < 5 || (hexLen & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        byte[] encoded = new byte[hexLen / 2];
        // Running readHexPair on each pair makes any non-hex digit throw.
        for (int i = 0, p = beg + 1; i < encoded.length; p += 2, i++) {
            encoded[i] = (byte) readHexPair(p);
        }
        return new String(chars, beg, hexLen);
    }

    /**
     * A run of spaces is kept inside the value but cut before a separator or the end: for "ab  ,"
     * trailEnd - beg is 2 and "ab" is returned.
     */
    private String escapedValue() {
        end = beg = pos;
        while (true) {
            if (pos >= length) {
                return new String(chars, beg, end - beg);
            }
            switch (chars[pos]) {
                case '+':
                case ',':
                case ';':
                    return new String(chars, beg, end - beg);
                case '\\':
                    chars[end++] = readEscapedChar();
                    pos++;
                    break;
                case ' ':
                    trailEnd = end;
                    pos++;
                    chars[end++] = ' ';
                    while (pos < length && chars[pos] == ' ') {
                        chars[end++] = ' ';
                        pos++;
                    }
                    if (pos == length || chars[pos] == ',' || chars[pos] == '+' || chars[pos] == ';') {
                        return new String(chars, beg, trailEnd - beg);
                    }
                    break;
                default:
                    chars[end++] = chars[pos];
                    pos++;
                    break;
            }
        }
    }

    /**
     * Special characters come back literally; anything else starts a hex-escaped UTF-8 byte. pos
     * ends on the last character consumed, so the caller's pos++ steps past the escape.
     */
    private char readEscapedChar() {
        pos++;
        if (pos == length) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        switch (chars[pos]) {
            case '"':
            case '\\':
            case ',':
            case '+':
            case '=':
            case ' ':
            case '#':
            case ';':
            case '*':
            case '<':
            case '>':
            case '%':
                return chars[pos];
            case '_':
                return chars[pos];
            default:
                return readUtf8Char();
        }
    }

    /**
     * The lead byte sets 1, 2 or 3 continuation bytes, each needing its own backslash and top bits
     * 10. For example, \C3\A9 gives (0x03 << 6) + 0x29 = 233, which is 'é'. Any break in that
     * pattern yields '?'.
     */
    private char readUtf8Char() {
        int b0 = readHexPair(pos);
        pos++;
        if (b0 < 0x80) {
            return (char) b0;
        } else if (b0 >= 0xc0 && b0 <= 0xf7) {
            int val;
            int count;

            if (b0 <= 0xdf) {
                val = b0 & 0x1F;
                count = 1;
            } else if (b0 <= 0xef) {
                val = b0 & 0x0F;
                count = 2;
            } else {
                val = b0 & 0x07;
                count = 3;
            }

            for (int i=0; i<count; i++) {
                pos++;
                if ((pos == length) || (chars[pos] != '\\')) {
                    return '?';
                }
                pos++;

                int b = readHexPair(pos);
                pos++;

                if ((b & 0xC0) != 0x80) {
                    return '?';
                }
                val = (val << 6) + (b & 0x3F);
            }
            return (char) val;
        }
        return '?';
    }

    /**
     * Returns the first value whose type equals attrName ignoring case, else null. ',', ';' and
     * '+' all count as separators, so every RDN component is searched.
     */
    public String findValue(String attrName)  {
        pos = 0;
        beg = 0;
        end = 0;
        trailEnd = 0;

        chars = dn.toCharArray();
        String attrType;
        // An unreadable first type is logged and left null, so its value is still parsed but
        // cannot match.
        try {
            attrType = nextAttributeType();
            if (attrType == null) {
                return null;
            }
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
            attrType = null;
        }
        while (pos != length) {
            String attrValue;
            // A separator right after '=' means an empty value.
            switch (chars[pos]) {
                case '+':
                case ',':
                case ';':
                    attrValue = "";
                    break;
                case '"':
                    attrValue = quotedValue();
                    break;
                case '#':
                    attrValue = hexValue();
                    break;
                default:
                    attrValue = escapedValue();
            }

            if (attrName.equalsIgnoreCase(attrType)) {
                return attrValue;
            }

            if (pos >= length) {
                return null;
            }
            if (chars[pos] == ',' || chars[pos] == ';' || chars[pos] == '+') {
                pos++;
            } else {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
            try {
                attrType = nextAttributeType();
            } catch (Throwable e) {
                AdhocLog.logThrowable(e);
            }
            if (attrType == null) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
        }
        return null;
    }
}

/*
 * Guesses an audio file's format from its leading bytes and returns a file extension.
 * getFileExtension reads the file in 2048-byte chunks. It tests the first chunk with isAacHeader
 * and then for the WAV and FLAC magic bytes. After that it scans chunk after chunk with
 * containsSyncWord until an entry of SYNC_SIGNATURES turns up or the file ends. If nothing
 * matches, the path suffix chooses between ".wav", ".flac" and an empty string. getFileExtension
 * does not call isMp4Header or isMp3Header; both are standalone checks on a caller's buffer.
 */
package app.audio;

import util.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioFormat {

    /**
     * Two-byte sync pairs, each 0xFF followed by a second byte; containsSyncWord accepts any of
     * them at any offset.
     */
    public static final byte[] MPEG_SYNC_FA = new byte[]{(byte) 0xFF, (byte) 0xFA};
    public static final byte[] MPEG_SYNC_FB = new byte[]{(byte) 0xFF, (byte) 0xFB};
    public static final byte[] MPEG_SYNC_FC = new byte[]{(byte) 0xFF, (byte) 0xFC};
    public static final byte[] MPEG_SYNC_FD = new byte[]{(byte) 0xFF, (byte) 0xFD};
    public static final byte[] MPEG_SYNC_FE = new byte[]{(byte) 0xFF, (byte) 0xFE};
    public static final byte[] MPEG_SYNC_FF = new byte[]{(byte) 0xFF, (byte) 0xFF};
    public static final byte[] MPEG_SYNC_F2 = new byte[]{(byte) 0xFF, (byte) 0xF2};
    public static final byte[] MPEG_SYNC_F3 = new byte[]{(byte) 0xFF, (byte) 0xF3};
    public static final byte[] MPEG_SYNC_F4 = new byte[]{(byte) 0xFF, (byte) 0xF4};
    public static final byte[] MPEG_SYNC_F5 = new byte[]{(byte) 0xFF, (byte) 0xF5};
    public static final byte[] MPEG_SYNC_F6 = new byte[]{(byte) 0xFF, (byte) 0xF6};
    public static final byte[] MPEG_SYNC_F7 = new byte[]{(byte) 0xFF, (byte) 0xF7};
    public static final byte[] MPEG_SYNC_E2 = new byte[]{(byte) 0xFF, (byte) 0xE2};
    public static final byte[] MPEG_SYNC_E3 = new byte[]{(byte) 0xFF, (byte) 0xE3};
    public static final byte[] MPEG_SYNC_E4 = new byte[]{(byte) 0xFF, (byte) 0xE4};
    public static final byte[] MPEG_SYNC_E5 = new byte[]{(byte) 0xFF, (byte) 0xE5};
    public static final byte[] MPEG_SYNC_E6 = new byte[]{(byte) 0xFF, (byte) 0xE6};
    public static final byte[] MPEG_SYNC_E7 = new byte[]{(byte) 0xFF, (byte) 0xE7};
    //for ID3
    public static final byte[] ID3_MAGIC = new byte[]{0x49, 0x44, 0x33};
    /**
     * isMp4Header and isAacHeader both expect these four ASCII bytes at offsets 4 to 7.
     */
    public static final byte[] FTYP_MARKER = new byte[]{'f', 't', 'y', 'p'};

    /**
     * containsSyncWord returns only a boolean, so the order of these entries does not change its
     * result. The ID3 entry is three bytes long and the rest are two.
     */
    public static final byte[][] SYNC_SIGNATURES = new byte[][]{
            ID3_MAGIC,//ID3v2
            MPEG_SYNC_FA,
            MPEG_SYNC_FB,
            MPEG_SYNC_FC,
            MPEG_SYNC_FD,
            MPEG_SYNC_FE,
            MPEG_SYNC_FF,
            MPEG_SYNC_F2,
            MPEG_SYNC_F3,
            MPEG_SYNC_F4,
            MPEG_SYNC_F5,
            MPEG_SYNC_F6,
            MPEG_SYNC_F7,
            MPEG_SYNC_E2,
            MPEG_SYNC_E3,
            MPEG_SYNC_E4,
            MPEG_SYNC_E5,
            MPEG_SYNC_E6,
            MPEG_SYNC_E7};

    /**
     * Needs at least 8 bytes because the marker is compared at offsets 4 to 7, so a 7-byte buffer
     * returns false before any read.
     */
    public static final boolean isMp4Header(byte[] buffer) {
        if (buffer == null || buffer.length < FTYP_MARKER.length + 4) {
            return false;
        }
        for (int i = 0; i < FTYP_MARKER.length; i++) {
            if (buffer[4 + i] != FTYP_MARKER[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The empty string also comes back when opening or reading throws, because ext is assigned
     * only right before each successful return.
     */
    public static String getFileExtension(String path) {
        String ext = "";
        FileInputStream fileInputStream = null;
        try {
            File file = new File(path);
            fileInputStream = new FileInputStream(file);
            byte[] all = new byte[2048];
            // len is the count actually read and is -1 for an empty file; isAacHeader rejects
            // anything under 10, and the WAV and FLAC tests need 12 and 4 bytes.
            int len = fileInputStream.read(all);
            if (isAacHeader(all, len)) {
                ext = ".m4a";
                return ext;
            }
            // WAV and FLAC headers are checked before the sync scan because their sample data can
            // contain the same 0xFF 0xEx/0xFx pairs.
            if (len >= 12 && all[0] == 'R' && all[1] == 'I' && all[2] == 'F' && all[3] == 'F'
                    && all[8] == 'W' && all[9] == 'A' && all[10] == 'V' && all[11] == 'E') {
                ext = ".wav";
                return ext;
            }
            if (len >= 4 && all[0] == 'f' && all[1] == 'L' && all[2] == 'a' && all[3] == 'C') {
                ext = ".flac";
                return ext;
            }
            // now counts bytes consumed. A pass without a match reads the next chunk, but only
            // while now is below the file length and the read returns bytes. For an empty file,
            // len is -1, so now becomes -1, which is below the length 0. The next read also gives
            // -1, and the suffix fallback runs.
            int now = 0;
            while (!containsSyncWord(all)) {
                now += len;
                if (now < file.length()) {
                    len = fileInputStream.read(all);
                    if (len > 0) {
                        continue;
                    }
                }
                // Only the listed spellings match: "a.wav" gives ".wav", while "a.wAv" falls
                // through to the empty string.
                if (path.endsWith("wav") || path.endsWith("WAV") || path.endsWith("Wav")) {
                    ext = ".wav";
                    return ext;
                }
                if (path.endsWith("flac") || path.endsWith("FLAC") || path.endsWith("Flac")) {
                    ext = ".flac";
                    return ext;
                }
                return ext;
            }
            // Reached as soon as any chunk holds an ID3 tag or a sync pair, even one deep in the
            // file.
            ext = ".mp3";
            return ext;
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            // Runs on every path, including the early returns inside try; a failure to close is
            // only logged.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
        return ext;
    }

    /**
     * Brute-force search that compares every signature byte by byte at each offset and stops at
     * the first full match. Example: for {0x00, 0xFF, 0xFB}, offset 0 fails and MPEG_SYNC_FB
     * matches at offset 1, so it returns true.
     */
    public static final boolean containsSyncWord(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        boolean find = false;
        for (int i = 0; i < buffer.length; i++) {
            for (int n = 0; n < SYNC_SIGNATURES.length; n++) {
                byte[] dest = SYNC_SIGNATURES[n];
                // Skips any signature that would run past the end, so the three-byte ID3 pattern
                // is not tried at the last two offsets.
                if (i + dest.length <= buffer.length) {
                    for (int m = 0; m < dest.length; m++) {
                        if (buffer[i + m] != dest[m]) {
                            break;
                        } else {
                            if (dest.length - 1 == m) {//检查到子数组
                                find = true;
                                break;
                            }
                        }
                    }
                    if (find) {
                        break;
                    }
                }
            }
            if (find) {
                break;
            }
        }
        return find;
    }

    /**
     * mAACBufferSize is the count of valid bytes, and fewer than 10 returns false before any index
     * is read. Three header shapes pass: the ftyp marker at offset 4, a 0xFF byte followed by one
     * of four second bytes, or the ADIF tag at offset 0.
     */
    public static boolean isAacHeader(byte[] data, int mAACBufferSize) {
        if (data == null || mAACBufferSize < 10) {
            return false;
        }
        // Same test as isMp4Header, so getFileExtension names MP4 containers ".m4a".
        if (data[4] == 'f' && data[5] == 't' && data[6] == 'y' && data[7] == 'p') {
            return true;
        }
        if ((data[0] == (byte) 0xFF) &&
                ((
                        (data[1] == (byte) 0xF1) || (data[1] == (byte) 0xF0)) ||
                        ((data[1] == (byte) 0xF9) || (data[1] == (byte) 0xF8)))
        ) {// ADTS sync word: MPEG-4 or MPEG-2, layer 0, with or without CRC
            return true;
        } else {
            if (data[0] == (byte) 0x41 && data[1] == (byte) 0x44 && data[2] == (byte) 0x49 && data[3] == 0x46) {
                // 'A', 'D', 'I', 'F'
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Requires len above 4. Passes an ID3 prefix, or 0xFF followed by a byte with bit 0x02 or 0x04
     * set. Example: 0xFB & 0x06 = 0x02, so true. The second bytes isAacHeader accepts (0xF0, 0xF1,
     * 0xF8, 0xF9) all give 0 and return false.
     */
    public static boolean isMp3Header(byte[] data, int len) {
        if (data == null || len <= 4) {
            return false;
        }
        // 73, 68 and 51 are the same three bytes as ID3_MAGIC.
        if (data[0] == 73 && data[1] == 68 && data[2] == 51) {//ID3
            return true;
        } else if (data[0] == (byte) 0xFF && (data[1] & 0x06) != 0) {
            return true;
        }
        return false;
    }

}

package app.core;

/**
 * <p>XOR Cipher class</p>
 */
public final class XorCipher {

    /**
     * Encryption using a XOR algorithm.
     *
     * @param data             the data to be encrypted [IN/OUT](IN: plaintext; OUT: ciphertext)
     * @param length           affected data length in value
     * @param key              encryption key
     * @param dataOffsetInFile offset of the first data byte within the key stream
     */
    static public void xorInPlace(byte[] data, long length, final byte[] key, long dataOffsetInFile) {
        final int keySize = key.length;

        // A length greater than the array size throws partway through, leaving earlier bytes
        // already changed.
        for (int i = 0; i < length; i++, dataOffsetInFile++) {
            // The key is applied cyclically from the data's position in the stream. With offset 10
            // and a 4-byte key, the first byte uses key[2]. An empty key makes the modulo throw
            // ArithmeticException.
            int xorOffset = (int) (dataOffsetInFile % keySize);
            data[i] = (byte) (data[i] ^ key[xorOffset]);
        }
    }
}

package com.dorvinia.lizhifm.library.glide.diskCache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * For signing static data that does not have a signature.
 */
public final class EmptySignature implements Key {
    /**
     * Single shared instance. obtain() always returns it.
     */
    public static final EmptySignature EMPTY_KEY = new EmptySignature();

    public static EmptySignature obtain() {
        return EMPTY_KEY;
    }

    /**
     * Adds nothing to the digest, so keys signed with this hash like unsigned ones.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}

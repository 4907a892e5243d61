/*
 * Builds a cache key from a string id combined with another Key. equals and hashCode compare both
 * parts. For the disk cache digest, the id's UTF-8 bytes are fed in first, followed by the
 * signature's own contribution.
 */
package com.dorvinia.lizhifm.library.glide.diskCache;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class OriginalKey implements Key {

    public final String id;
    public final Key signature;

    public OriginalKey(String id, Key signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && OriginalKey.class == o.getClass()) {
            OriginalKey that = (OriginalKey) o;
            if (!id.equals(that.id)) {
                return false;
            } else if (!signature.equals(that.signature)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // Combines both hashes in the same way equals compares them, so equal keys always produce
        // equal hashes.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Every Java platform must support UTF-8, so the catch does not run in practice. The
            // id bytes go in before the signature, and swapping that order would change every
            // digest.
            messageDigest.update(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        signature.updateDiskCacheKey(messageDigest);
    }
}

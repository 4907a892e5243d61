/*
 * Renders a Bundle, and any bundles nested in it, as one readable string through a single shared
 * instance created when the class loads.
 */
package com.dorvinia.lizhifm.itnet2.utils.print;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

public final class BundleFormat {
    public static final BundleFormat INSTANCE;

    /**
     * Each entry becomes key=value followed by "; ", in the key set's iteration order, inside
     * braces; an empty bundle gives {} and a bundle holding only a=1 gives {a=1; }.
     */
    public final String toString(Bundle bundle) {
        StringBuilder sb = new StringBuilder("{");
        Set<String> keys = bundle.keySet();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = bundle.get(key);
            if ((value instanceof Bundle)) {
                // nested bundles are printed inline, without their key
                sb.append(toString((Bundle) value));
            } else {
                // Values go through StringBuilder.append(Object), so a null value prints as null.
                sb.append(key).append("=").append(value).append("; ");
            }
        }
        return sb.append("}").toString();
    }

    static {
        BundleFormat instance = new BundleFormat();
        INSTANCE = instance;
    }
}

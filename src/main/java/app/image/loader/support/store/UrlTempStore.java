package app.image.loader.support.store;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Keeps the original url of each keyed load under a fresh key. */
public class UrlTempStore {

    private static final AtomicLong counter = new AtomicLong();
    private static final Map<String, String> urls = Collections.synchronizedMap(new WeakHashMap<>());

    public static String newKey() {
        return "img_" + counter.incrementAndGet();
    }

    public static void put(String key, String url) {
        if (url != null) {
            urls.put(key, url);
        }
    }
}

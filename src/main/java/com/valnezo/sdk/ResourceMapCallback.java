/*
 * Fills a map supplied by the caller with content for a list of requested ids, and mirrors each
 * value into a DataCache. Parsed items are stored first. Every requested key still missing then
 * gets one shared InvalidContent marker, and only after that is the whole map passed to the
 * ContentMapCallback. Request failures skip all of this and go to onFailure.
 */
package com.valnezo.sdk;

import com.valnezo.core.api.ApiResponse;
import com.valnezo.core.api.ContentMapCallback;
import live.fchannel.base.ApiRequest;
import com.valnezo.core.cache.DataCache;
import com.valnezo.core.data.entry.DataEntry;
import com.valnezo.core.data.entry.InvalidContent;
import com.valnezo.core.data.wrapper.CachedContent;
import com.valnezo.core.session.Session;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResourceMapCallback extends ApiRequest.Callback {
    /**
     * Filled in place and handed back as the result. Entries already present are kept and are
     * never overwritten by the marker.
     */
    public final HashMap resultMap;
    public final DataCache cache;
    public final ArrayList keys;
    public final ContentMapCallback callback;

    public ResourceMapCallback(Session.Handler sessionHandler, HashMap resultMap,
                               DataCache cache, ArrayList keys, ContentMapCallback callback) {
        super(sessionHandler);
        this.resultMap = resultMap;
        this.cache = cache;
        this.keys = keys;
        this.callback = callback;
    }

    public void handleResponse(String content) {
        ApiResponse<DataEntry[]> response = new ApiResponse<>(content, DataEntry.ARRAY_PARSER);
        DataEntry[] itemArray = response.getResult();
        if (itemArray != null) {
            for (DataEntry item : itemArray) {
                // Items are stored even if their id was not among the requested keys.
                resultMap.put(item.id, item.content);
                cache.putContent(item.id, new CachedContent(item.content));
            }
        }

        // 未返回的 key 以无效内容占位
        InvalidContent invalidFlag = new InvalidContent();
        // Example: keys [a, b, c] with a reply holding a and c leave b mapped to the marker. A
        // reply that does not parse marks all three.
        for (String key : (ArrayList<String>) keys) {
            if (!resultMap.containsKey(key)) {
                resultMap.put(key, invalidFlag);
                cache.putContent(key, new CachedContent(invalidFlag));
            }
        }

        callback.onResult(resultMap);
    }

    @Override
    public void onFailure(int code, String message) {
        callback.onFailure(code, message);
    }

    @Override
    public void onSuccess(Object content) {
        handleResponse((String) content);
    }
}

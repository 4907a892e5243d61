/*
 * Receives the reply to a promotion request and parses it into a DataEntry. It hands the entry to
 * a ResultCallback and then stores it in a DataCache under the given key. Request failures go to
 * the callback's fail method with their code and message.
 */
package com.valnezo.sdk;

import com.valnezo.core.api.ApiResponse;
import com.valnezo.core.api.ResultCallback;
import live.fchannel.base.ApiRequest;
import com.valnezo.core.cache.DataCache;
import com.valnezo.core.data.entry.DataEntry;
import com.valnezo.core.session.Session;

public final class PromotionCallback extends ApiRequest.Callback {

    public final ResultCallback callback;
    public final DataCache cache;
    public final String key;

    public PromotionCallback(Session.Handler sessionHandler, ResultCallback callback,
                             DataCache cache, String key) {
        super(sessionHandler);
        this.callback = callback;
        this.cache = cache;
        this.key = key;
    }

    public void handleResponse(String content) {
        ApiResponse<DataEntry> response = new ApiResponse<>(content, DataEntry.PARSER);
        DataEntry promotionList = response.getResult();
        // A reply that fails to parse becomes an empty DataEntry, so a parsed reply always ends in
        // success. That empty entry is cached as well.
        if (promotionList == null) {
            promotionList = new DataEntry();
        }
        // The callback runs before the entry is cached, so if it throws, the cache is not updated.
        callback.success(promotionList);
        cache.putEntry(key, promotionList);
    }

    @Override
    public void onFailure(int code, String message) {
        callback.fail(code, message);
    }

    @Override
    public void onSuccess(Object content) {
        handleResponse((String) content);
    }
}

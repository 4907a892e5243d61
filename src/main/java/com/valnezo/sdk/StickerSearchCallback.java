/*
 * Parses the reply of a sticker search into Gif objects with GifArrayParser and passes them to a
 * GifListListener. A reply that does not parse is reported as error 500. Request failures pass
 * their own code and message through. onSuccess expects a String body and casts to it.
 */
package com.valnezo.sdk;

import com.valnezo.core.api.ApiResponse;
import com.valnezo.core.api.GifListListener;
import com.valnezo.core.api.model.item.Gif;
import com.valnezo.core.api.parser.list.GifArrayParser;
import live.fchannel.base.ApiRequest;
import com.valnezo.core.session.Session;

public final class StickerSearchCallback extends ApiRequest.Callback {
    public final GifListListener listener;

    public StickerSearchCallback(Session.Handler sessionHandler, GifListListener listener) {
        super(sessionHandler);
        this.listener = listener;
    }

    public void handleResponse(String content) {
        ApiResponse<Gif[]> response = new ApiResponse<>(content, new GifArrayParser());
        Gif[] stickers = response.getResult();
        if (stickers != null) {
            listener.onResult(stickers);
        } else {
            listener.onError(500, "Server response error.");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        listener.onError(code, message);
    }

    @Override
    public void onSuccess(Object content) {
        handleResponse((String) content);
    }
}

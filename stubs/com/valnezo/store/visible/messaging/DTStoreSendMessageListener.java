/*
 * Stand-in for the sticker-store SDK's send callback (Valnezo store, not served).
 */
package com.valnezo.store.visible.messaging;

import com.valnezo.sdk.model.DTImage;

public interface DTStoreSendMessageListener {
    void onSendDTImage(DTImage image);

    void onSendSticker(DTStoreSticker sticker);
}

package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.widget.TextView;

import com.alletec.redmarch.gift.R;

import gift.live.ui.MultipleGiftPopup;
import live.gift.data.GiftCount;

/**
 * The gift panel's quantity popup: a picked quantity is shown in the count view beside the anchor
 * and kept as its tag, where the panel reads it when a gift is sent.
 */
public class LiveMultipleGiftPopup extends MultipleGiftPopup {

    public LiveMultipleGiftPopup(Context context) {
        super(context, null);
        listener = new MultipleGiftListener() {
            @Override
            public void onGiftSelected(GiftCount count) {
                TextView countView = anchorView.findViewById(R.id.txtMultipleNum);
                countView.setText(String.valueOf(count.count));
                countView.setTag(count);
            }

            @Override
            public void onPopupDismissed() {
            }
        };
    }
}

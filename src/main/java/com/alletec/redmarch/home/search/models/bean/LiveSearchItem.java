package com.alletec.redmarch.home.search.models.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.base.models.bean.base.UserPlus;
import com.alletec.redmarch.home.R;

import app.search.model.UserSearchCard;

/**
 * One row of the search results: the found user's name and band id.
 */
public class LiveSearchItem extends LinearLayout {

    public TextView nameText;
    public TextView bandText;

    public LiveSearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(32, 16, 32, 16);
        nameText = new TextView(context);
        nameText.setTextColor(getResources().getColor(R.color.home_text_main));
        bandText = new TextView(context);
        bandText.setTextColor(getResources().getColor(R.color.home_text_second));
        addView(nameText);
        addView(bandText);
    }

    public void setData(UserSearchCard card) {
        UserPlus user = card.user != null ? card.user.user : null;
        nameText.setText(user != null && user.user != null ? user.user.name : "");
        bandText.setText(user != null && user.waveband != null ? user.waveband : "");
    }
}

package com.alletec.redmarch.home.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.home.R;

import java.util.List;

/**
 * The search bar's row of query tags: one view per word of the last search, in order. A click on a
 * tag goes to the listener with the tag's text.
 */
public class TagGroup extends LinearLayout {

    public OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        setTagsWithMeasure(false, tags);
    }

    /**
     * With measure set, each tag stays on one line and is cut with an ellipsis when too long.
     */
    public void setTagsWithMeasure(boolean measure, List<String> tags) {
        removeAllViews();
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextColor(getResources().getColor(R.color.home_text_on_accent));
            tagView.setBackgroundResource(R.color.home_accent);
            tagView.setPadding(12, 4, 12, 4);
            if (measure) {
                tagView.setSingleLine(true);
                tagView.setEllipsize(android.text.TextUtils.TruncateAt.END);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 8;
            tagView.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                }
            });
            addView(tagView, params);
        }
    }

    public String[] getTags() {
        String[] tags = new String[getChildCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = ((TextView) getChildAt(i)).getText().toString();
        }
        return tags;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}

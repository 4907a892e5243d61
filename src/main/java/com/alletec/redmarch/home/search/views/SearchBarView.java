/*
 * Builds a search header from an inflated layout with a text field, a scrolling strip of query
 * tags, a clear button, a search icon and a cancel button. All of them report through one
 * OnSearchHeaderListener. While the field has focus, the user edits plain text and the tag strip
 * is hidden. When focus leaves with text present, the text is reduced to single spaces and also
 * shown as one tag per word. The field text and the tag group hold two copies of one query, so
 * each path that changes one rewrites the other.
 */
package com.alletec.redmarch.home.search.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.home.R;

import app.sdk.ClickTracker;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @describe: 搜索header
 */
public class SearchBarView extends RelativeLayout {

    public TextView cancelButton;
    public IconFontTextView cleanButton;
    public IconFontTextView searchIcon;
    public EditText searchEditText;
    public TagGroup tagGroup;
    public MonitoredHorizontalScrollView tagScrollView;
    public View tagGroupParent;

    /**
     * Defaults to false, so tags go through TagGroup.setTags until setMeasureTagGroupText(true) is
     * called.
     */
    public boolean measureTagGroupText = false;

    /**
     * May stay null; the icon, editor action, cancel and text watcher paths then do only their own
     * view updates.
     */
    public OnSearchHeaderListener headerListener;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化，获取view，添加相关事件监听
     */
    private void initViews() {

        // Inflating with this view as root attaches the layout's children under this
        // RelativeLayout and returns this view, so the lookups below search the inflated children.
        View view = inflate(getContext(), R.layout.home_view_search_bar, this);
        cancelButton = view.findViewById(R.id.search_cancel);
        searchEditText = view.findViewById(R.id.edittext);
        tagGroupParent = view.findViewById(R.id.tag_group_parent);
        tagScrollView = view.findViewById(R.id.scrollView);
        tagGroup = view.findViewById(R.id.tag_group);
        cleanButton = view.findViewById(R.id.clean_text);
        searchIcon = view.findViewById(R.id.icon_search);

        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                if (headerListener != null) {
                    String text = searchEditText.getText().toString();
                    // The text is read before focus is cleared, so onSearch gets it unnormalized.
                    // Clearing focus runs the focus listener, which turns the field into tags
                    // before onSearch is called.
                    if (headerListener.shouldClearFocus(text)) {
                        searchEditText.clearFocus();
                        searchEditText.setCursorVisible(false);
                    }
                    headerListener.onSearch(text);
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The keyboard action runs the same search as the icon; returning true for every actionId
        // consumes the action, so the editor does no default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (headerListener != null) {
                    String text = searchEditText.getText().toString();
                    if (headerListener.shouldClearFocus(text)) {
                        searchEditText.clearFocus();
                        searchEditText.setCursorVisible(false);
                    }
                    headerListener.onSearch(text);
                }
                return true;
            }
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field shows the cursor again after a search hid it; returning false
                // leaves normal focusing and caret placement to the EditText.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the tag strip so the raw text can be edited. Losing focus
                // with text " a  b " writes back "a b" and shows tags a and b. Because the field
                // is already unfocused, that setText reaches the listener only if the result is
                // empty.
                if (hasFocus) {
                    tagScrollView.setVisibility(GONE);
                } else {
                    String text = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        tagScrollView.setVisibility(VISIBLE);
                        searchEditText.setText(normalizeQuery(text));
                        setTags(splitQuery(normalizeQuery(text)));
                        scrollTagsToEnd();
                    }else{
                        tagScrollView.setVisibility(GONE);
                    }
                }
            }
        });

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Copies into a LinkedList so an element can be removed from the tags. remove
                // drops only the first tag equal to the clicked text, so a duplicate survives.
                // Example: clicking b in tags a, b, c leaves a, c and sets the field to "a c". It
                // then calls onSearch("a c"); removing the last tag hides the strip instead of
                // searching.
                List<String> lastQueries = new LinkedList<String>();
                lastQueries.addAll(Arrays.asList(tagGroup.getTags()));
                lastQueries.remove(tag);
                String query = joinTags(lastQueries);
                setTags(lastQueries);
                searchEditText.setText(query);
                scrollTagsToEnd();
                if (lastQueries.isEmpty()) {
                    tagScrollView.setVisibility(GONE);
                } else {
                    headerListener.onSearch(query);
                }
            }
        });

        // Tapping the tag area switches back to text editing. Focusing the field hides the strip
        // through the focus listener, the caret moves to the end and the keyboard is requested.
        tagGroupParent.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                searchEditText.requestFocus();
                searchEditText.setSelection(searchEditText.getText().length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                tagScrollView.setVisibility(GONE);
                if (headerListener != null) {
                    headerListener.onCancel();
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // Emptying the field runs the text watcher, which hides this button and passes the
                // empty text to the listener whether or not the field is focused.
                searchEditText.setText("");
                tagScrollView.setVisibility(GONE);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Starts hidden to match the empty field; after that, the text watcher toggles it on each
        // change.
        cleanButton.setVisibility(GONE);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    cleanButton.setVisibility(VISIBLE);
                }else{
                    cleanButton.setVisibility(GONE);
                }
                // Focused changes come from typing and are always reported. Unfocused changes come
                // from setText calls, such as tag updates. These are reported only when they leave
                // the field empty, so the listener still learns that the query was cleared.
                if (headerListener != null && searchEditText.hasFocus()) {
                    headerListener.onTextChange(s);
                } else if (headerListener != null && !searchEditText.hasFocus()&&
                        TextUtils.isEmpty(s)) {
                    //无焦点时文本已清空，也通知监听
                    headerListener.onTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //延迟弹出软键盘
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 500 ms after construction, through this view's message queue.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, 0);
            }
        }, 500);
    }

    /**
     * 格式化查询条件
     */
    private String normalizeQuery(final String query){
        // Splitting on whitespace and rejoining collapses runs of spaces. For example, "  a   b "
        // splits to "", "a", "b", joins to " a b " and trims to "a b".
        return joinTags(splitQuery(query));
    }

    /**
     * 分割查询条件
     */
    private List<String> splitQuery(String query) {
        // String.split drops trailing empty strings but keeps a leading one. So unnormalized input
        // with leading spaces gets an empty first element, and an empty string gives one empty
        // element. The returned list is fixed-size.
        return Arrays.asList(query.split("\\s+"));
    }

    private void scrollTagsToEnd() {
        tagScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the next layout, when both widths reflect the new tags.
                // Example: a 900 px tag group in a 600 px strip gives 300, bringing the last tags
                // into view. A negative offset, when all tags fit, is clamped by smoothScrollTo.
                int off = tagGroup.getWidth() - tagScrollView.getWidth();
                tagScrollView.smoothScrollTo(off, 0);
            }
        });
    }

    /**
     * @param tags
     * @return 将标签拼合成字符串
     */
    private String joinTags(List<String> tags) {
        // Appends each tag plus a space and trims the result. Tags a and b give "a b", and an
        // empty list gives an empty string.
        Iterator<String> iterator = tags.iterator();
        String query = "";
        while (iterator.hasNext()) {
            query = query + iterator.next() + " ";
        }
        return query.trim();
    }

    /**
     * 判断是否测量
     * @param tags
     */
    private void setTags(List<String> tags) {
        // The flag is read on each call, so changing it affects only tag lists set afterwards.
        if (measureTagGroupText) {
            tagGroup.setTagsWithMeasure(true, tags);
        } else {
            tagGroup.setTags(tags);
        }
    }

    public EditText getEditText(){
        return searchEditText;
    }

    /**
     * @return 返回搜索框中的文字
     */
    public String getSearchContent() {
        // Returns null rather than empty text when the field is missing, unlike getSearchHint,
        // which returns an empty string.
        if (searchEditText == null) {
            return null;
        }
        return searchEditText.getText().toString();
    }

    /**
     * @return 获取输入框的提示文本
     */
    public String getSearchHint() {
        if (searchEditText == null || searchEditText.getHint() == null) {
            return "";
        }
        return searchEditText.getHint().toString();
    }

    /**
     * 使搜索框获取焦点
     */
    public void focusSearchInput() {
        // Besides focusing, it restores the cursor a search may have hidden and puts the caret
        // after the last character. Focusing runs the focus listener, which hides the tag strip.
        if (searchEditText != null) {
            searchEditText.requestFocus();
            searchEditText.setFocusable(true);
            searchEditText.setCursorVisible(true);
            searchEditText.setSelection(searchEditText.getText().length());
        }
    }

    /**
     * 更新搜索框的内容
     */
    public void updateSearchContent(String content, boolean clearFocus){
        if (searchEditText == null) {
            return;
        }
        // true leaves focus as it is, shows content unchanged with the caret at its end and hides
        // the tags. false is the path setSearchContent uses.
        if(clearFocus){
            searchEditText.setText(content);
            searchEditText.setSelection(content.length());
            tagScrollView.setVisibility(GONE);
        }else{
            // Focus is cleared before the text changes, so the focus listener runs on the old
            // text, which the next lines overwrite. The later setText then happens unfocused, and
            // the text watcher reports it only if it is empty.
            searchEditText.clearFocus();
            searchEditText.setText(normalizeQuery(content));
            setTags(splitQuery(normalizeQuery(content)));
            tagScrollView.setVisibility(VISIBLE);
            scrollTagsToEnd();
        }
    }

    /**
     * 控制标签是否测量
     * @param measureFlag
     */
    public void setMeasureTagGroupText(boolean measureFlag){
        measureTagGroupText = measureFlag;
    }

    /**
     * 设置搜索框的监听回调
     * @param listener
     */
    public void setOnSearchHeaderViewListener(OnSearchHeaderListener listener){
        headerListener = listener;
    }

    /**
     * 设置隐藏在搜索框最后面的历史标签的监听
     * @param listener
     */
    public void setOnSearchViewListener(OnVisibilityChangeListener listener){
        // The tag strip forwards its own visibility changes. The listener hears GONE when the
        // field gains focus or is cleared, and VISIBLE when tags are shown.
        tagScrollView.setOnSearchViewListener(listener);
    }

    /**
     * 设置搜索内容并以标签形式显示
     * @param content
     */
    public void setSearchContent(String content) {
        // Shows content as tags with the field unfocused; for example, "a  b" becomes the text "a
        // b" and the tags a and b.
        updateSearchContent(content, false);
    }

    /**
     * 设置搜索提示语
     * @param hint
     */
    public void setSearchHint(String hint) {
        if (searchEditText != null)
            searchEditText.setHint(hint);
    }

    /**
     * 搜索标签处显示监听
     */
    public interface OnVisibilityChangeListener{
        /**
         * 可见性改变
         * @param visibility
         */
        void onVisibilityChange(int visibility);
    }

    /**
     * 搜索框的回调
     */
    public interface OnSearchHeaderListener{

        /**
         * 是否应该取消焦点
         * @param query
         * @return
         */
        boolean shouldClearFocus(String query);
        /**
         * 取消搜索
         */
        void onCancel();

        /**
         * 搜索
         *
         * @param query
         */
        void onSearch(String query);

        /**
         * 文字改变
         *
         * @param query
         */
        void onTextChange(CharSequence query);

        /**
         * 清空
         */
        void onClear();
    }
}

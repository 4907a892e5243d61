/*
 * Copies a text-type search result's icon URL, text, action and report data from its protocol
 * message, taking each field only when the message marks it present.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 搜索 类型为 {搜索结果_文本} 的结果
 */
public class SearchText {

    public String iconUrl;
    public String text;
    public String action;
    public String reportData;

    public SearchText() {
    }

    public SearchText(LZModelsPtlbuf.searchResultText searchResultText) {
        // Null input leaves all four fields null instead of throwing.
        if(searchResultText == null) return;
        if(searchResultText.hasIconUrl()){
            this.iconUrl = searchResultText.getIconUrl();
        }
        if(searchResultText.hasText()){
            this.text = searchResultText.getText();
        }
        if(searchResultText.hasAction()){
            this.action = searchResultText.getAction();
        }
        if(searchResultText.hasReportData()){
            this.reportData = searchResultText.getReportData();
        }
    }
}

/*
 * Copies a function-area search result's icon URL, text, action and report data from its protocol
 * message, one field at a time and only when present.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 功能区域内容
 */
public class SearchFunction {

    public String iconUrl;
    public String text;
    public String action;
    public String reportData;

    public SearchFunction(LZModelsPtlbuf.searchResultFunction function) {
        // A null message leaves all four fields null.
        if(function == null) return;
        if(function.hasIconUrl()){
            this.iconUrl = function.getIconUrl();
        }
        if(function.hasText()){
            this.text = function.getText();
        }
        if(function.hasAction()){
            this.action = function.getAction();
        }
        if(function.hasReportData()){
            this.reportData = function.getReportData();
        }
    }
    public SearchFunction() {
    }


}

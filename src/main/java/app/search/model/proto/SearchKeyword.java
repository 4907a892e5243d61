/*
 * One keyword entry of a search result, usable as a list item; each field is copied from the
 * protocol message only when present.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.list.adapter.ListItem;

public class SearchKeyword implements ListItem {
    public boolean isAppend;
    public String keyword;
    public String reportData;
    public SearchKeyword(LZModelsPtlbuf.searchResultKeyword searchResultKeyword) {
        // With null or missing input, isAppend stays false and both strings stay null.
        if(searchResultKeyword == null) return;
        if(searchResultKeyword.hasIsAppend()){
            this.isAppend = searchResultKeyword.getIsAppend();
        }
        if(searchResultKeyword.hasKeyword()){
            this.keyword = searchResultKeyword.getKeyword();
        }
        if(searchResultKeyword.hasReportData()){
            this.reportData = searchResultKeyword.getReportData();
        }
    }

}

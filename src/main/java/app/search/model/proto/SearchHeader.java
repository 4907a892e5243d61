/*
 * Holds a search result header's image URL, action and report data, built either from explicit
 * values or from its protocol message.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 搜索结果头部
 */
public class SearchHeader {
    public String imageUrl;
    public String action;
    public String reportData;

    public SearchHeader() {
    }

    public SearchHeader(String imageUrl, String action, String reportData) {
        this.imageUrl = imageUrl;
        this.action = action;
        this.reportData = reportData;
    }
    /**
     * The message must be non-null because it is read without a check. Report data arrives as
     * bytes and is decoded as UTF-8.
     */
    public SearchHeader(LZModelsPtlbuf.complexSearchHeader header) {
        if(header.hasImageUrl()){
            this.imageUrl = header.getImageUrl();
        }
        if(header.hasAction()){
            this.action = header.getAction();
        }
        if(header.hasReportData()){
            this.reportData = header.getReportData().toStringUtf8();
        }
    }
}

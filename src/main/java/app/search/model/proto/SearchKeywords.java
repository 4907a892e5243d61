/*
 * Builds a keyword group from its protocol message: show type, title, report data, and each
 * keyword entry wrapped as a SearchKeyword in message order.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.LinkedList;
import java.util.List;

/**
 * 关键字
 */
public class SearchKeywords {
    public int showType;
    public int reserved1;
    public int reserved2;
    public String title;
    /**
     * Stays null, not empty, when the message has no keywords, so check for null before iterating.
     */
    public List<SearchKeyword> keywords;
    public String reportData;

    /**
     * The message must be non-null; reserved1 and reserved2 are not filled here and stay 0.
     */
    public SearchKeywords(LZModelsPtlbuf.searchResultKeywords searchResultKeywords) {
        if(searchResultKeywords.hasShowType()){
            this.showType = searchResultKeywords.getShowType();
        }

        if(searchResultKeywords.hasTitle()){
            this.title = searchResultKeywords.getTitle();
        }

        if(searchResultKeywords.getKeywordsCount() > 0){
            this.keywords = new LinkedList<>();
            List<LZModelsPtlbuf.searchResultKeyword> keywordsList = searchResultKeywords.getKeywordsList();
            for (LZModelsPtlbuf.searchResultKeyword searchResultKeyword : keywordsList) {
                this.keywords.add(new SearchKeyword(searchResultKeyword));
            }
        }
        if(searchResultKeywords.hasReportData()){
            this.reportData = searchResultKeywords.getReportData();
        }
    }
}

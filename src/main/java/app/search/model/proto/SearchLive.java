/*
 * Live-room search result. The message constructor copies only report data and tag, each when
 * present, and leaves liveInfo null. A null message leaves every field null.
 */
package app.search.model.proto;

import app.client.feature.home.live.data.model.LiveCard;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 搜索结果，直播间
 */
public class SearchLive {

    public LiveCard liveInfo;
    public String tag;
    public String reportData;

    public SearchLive() {
    }

    public SearchLive(LZModelsPtlbuf.searchResultLive live) {
        if(live == null) return;
        if(live.hasReportData()){
            this.reportData = live.getReportData();
        }
        if(live.hasTag()){
            this.tag = live.getTag();
        }
    }


}

/*
 * Maps a live-room list search result from its protocol message into plain fields. The constructor
 * wraps every child entry in a LiveChild, appends all report strings, and takes the title only if
 * present. A null message leaves both lists empty and title null.
 */
package app.search.model.proto;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.list.adapter.ListItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索结果，直播间列表
 */
public class SearchForceLive {


    public int reserved1;
    public int reserved2;
    public String title;

    /**
     * Both lists are final and created at declaration, so they are never null, even when the
     * constructor returns early.
     */
    public final List<LiveChild> children = new LinkedList<>();
    public final List<String> reportDataSet = new LinkedList<>();


    public SearchForceLive() {

    }

    public SearchForceLive(LZModelsPtlbuf.searchResultForceLive live) {
        if(live == null) return;
        List<LZModelsPtlbuf.searchResultForceLiveChild> liveSetList =
                live.getLiveSetList();
        for (LZModelsPtlbuf.searchResultForceLiveChild child : liveSetList) {
            this.children.add(new LiveChild(child));
        }

        List<String> reportDataSetList = live.getReportDataSetList();
        this.reportDataSet.addAll(reportDataSetList);

        if(live.hasTitle()){
            this.title = live.getTitle();
        }
    }

    public static class LiveChild implements ListItem {
        public String coverUrl;
        public String text;
        public String tag;
        public long listeners;
        public long liveId;

        /**
         * Manual constructor; tag stays null and listeners stays 0.
         */
        public LiveChild(String coverUrl, String text, long liveId) {
            this.coverUrl = coverUrl;
            this.text = text;
            this.liveId = liveId;
        }
        /**
         * Copies each field only when the message marks it present, so absent numbers stay 0 and
         * absent strings stay null.
         */
        public LiveChild(LZModelsPtlbuf.searchResultForceLiveChild child) {
            if(child == null) return;

            if(child.hasCoverUrl()){
                this.coverUrl = child.getCoverUrl();
            }
            if(child.hasText()){
                this.text = child.getText();
            }
            if(child.hasLiveId()){
                this.liveId = child.getLiveId();
            }
            if(child.hasListeners()){
                this.listeners = child.getListeners();
            }
            if(child.hasTag()){
                this.tag = child.getTag();
            }
        }
    }
}

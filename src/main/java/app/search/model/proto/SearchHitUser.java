/*
 * Flattens a hit-user search result message into public fields for ids, counts, name, cover,
 * custom text, waveband and report data, plus user identity details. The message constructor
 * copies each field only when present. A missing value keeps the Java default: 0 for numbers and
 * null for references.
 */
package app.search.model.proto;

import app.live.user.UserIdentities;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class SearchHitUser {
    public long userId;
    public long liveId;
    public long liveListeners;
    public long voiceId;
    public long fansCount;//粉丝数
    public long playCount;
    public String userName;
    public String userCover;
    public String customText;
    public String waveband;
    public String reportData;
    public UserIdentities userPlusDetail;


    public SearchHitUser() {
    }

    public SearchHitUser(LZModelsPtlbuf.searchHitResultUser user) {
        // Null input yields an all-default object rather than an exception.
        if(user == null) return;

        if(user.hasUserId()){
            this.userId = user.getUserId();
        }
        if(user.hasUserName()){
            this.userName = user.getUserName();
        }
        if(user.hasUserCover()){
            this.userCover = user.getUserCover();
        }
        if(user.hasFansCount()){
            this.fansCount = user.getFansCount();
        }
        if(user.hasPlayCount()){
            this.playCount = user.getPlayCount();
        }
        if(user.hasVoiceId()){
            this.voiceId = user.getVoiceId();
        }
        if(user.hasLiveId()){
            this.liveId = user.getLiveId();
        }
        if(user.hasLiveListeners()){
            this.liveListeners = user.getLiveListeners();
        }
        if(user.hasCustomText()){
            this.customText = user.getCustomText();
        }
        if(user.hasReportData()){
            this.reportData = user.getReportData();
        }
        if(user.hasWaveband()){
            this.waveband = user.getWaveband();
        }
        if (user.hasUserPlusDetailProperty()){
            // The nested identity property is converted through UserIdentities.fromProto instead
            // of being kept as a message.
            this.userPlusDetail = UserIdentities.fromProto(user.getUserPlusDetailProperty());
        }
    }
}

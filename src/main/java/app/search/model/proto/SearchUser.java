/*
 * Holds a user search result: the user converted through UserPlus.fromProto, plus tag and report
 * data, each copied only when present.
 */
package app.search.model.proto;

import com.alletec.redmarch.base.models.bean.base.UserPlus;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 搜索 用户
 */
public class SearchUser {

    public UserPlus user;
    public String tag;
    public String reportData;


    public SearchUser() {
    }

    public SearchUser(LZModelsPtlbuf.searchResultUser user) {
        // Null input leaves user, tag and reportData null.
        if(user == null) return;
        if(user.hasUser()){
            this.user = UserPlus.fromProto(user.getUser());
        }
        if(user.hasReportData()){
            this.reportData = user.getReportData();
        }
        if(user.hasTag()){
            this.tag = user.getTag();
        }
    }


}

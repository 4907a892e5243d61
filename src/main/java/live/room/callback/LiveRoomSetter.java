package live.room.callback;

import live.comment.model.VipIdentity;

/**
 * 直播间信息设置接口
 */
public interface LiveRoomSetter {

    //设置直播间拉流地址
    void setUrls(String[] urls);

    //设置是否可以互动
    void setCanClick(boolean canClick);

    //设置用户FVIP身份
    void setUserFVIPIdentity(VipIdentity vipIdentity);

    //设置埋点信息
    void setCobubInfo(String cobubInfo);
}

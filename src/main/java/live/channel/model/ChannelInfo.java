/*
 * Maps an fChannelInfo protobuf message onto plain public fields. fromProto copies a field only
 * when the message reports it present, so anything absent keeps its Java default of 0, null or
 * false. pinned is never filled from the message. isValid then uses the channel ID to tell a real
 * channel from an empty one.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Channel info. 频道信息
 */
public class ChannelInfo {

    /** 频道ID */
    public long channelId;
    /** 频道的名字 */
    public String name;
    /** 频道的封面图片URL */
    public String cover;
    /** 频道标签 */
    public String tag;
    /** 频道乐队 */
    public String band;
    /** 频道logo URL */
    public String logo;
    /** 频道的类型 */
    public int type;
    /** 频道的形象分类id */
    public long categoryId;
    /** 是否置顶 */
    public boolean pinned;

    public static ChannelInfo fromProto(LZModelsPtlbuf.fChannelInfo info) {
        ChannelInfo channel = new ChannelInfo();

        // 频道ID
        if (info.hasFChannelId()) {
            channel.channelId = info.getFChannelId();
        }
        // 频道的名字
        if (info.hasFChannelName()) {
            channel.name = info.getFChannelName();
        }
        // 频道的封面图片URL
        if (info.hasFChannelCover()) {
            channel.cover = info.getFChannelCover();
        }
        // 频道标签
        if (info.hasFChannelTag()) {
            channel.tag = info.getFChannelTag();
        }
        // 频道乐队
        if (info.hasFChannelBand()) {
            channel.band = info.getFChannelBand();
        }
        // 频道logo URL
        if (info.hasFChannelLogo()) {
            channel.logo = info.getFChannelLogo();
        }
        // 频道的类型
        if (info.hasFChannelType()) {
            channel.type = info.getFChannelType();
        }
        // 频道的形象分类id
        if (info.hasFChannelCategoryId()) {
            channel.categoryId = info.getFChannelCategoryId();
        }

        return channel;
    }

    public boolean isValid() {
        // A missing ID stays 0 and fails this check, as does any negative ID; 1 or more passes.
        return channelId > 0;
    }

}

/*
 * Copies gift count messages from protobuf into plain objects holding a count, a title, a subtitle
 * and a count string, either one at a time or as a list.
 */
package live.gift.data;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.LinkedList;
import java.util.List;

public class GiftCount {
    public int count;
    public String subtitle;
    public String title;
    public String countString;

    /**
     * Each field is copied only when the message has it set, so a missing count stays 0 and
     * missing strings stay null.
     */
    public static GiftCount fromProto(LZModelsPtlbuf.liveGiftCount proto) {
        if (proto == null) {
            return null;
        }
        GiftCount giftCount = new GiftCount();

        if (proto.hasCount()) {
            giftCount.count = proto.getCount();
        }

        if (proto.hasSubtitle()) {
            giftCount.subtitle = proto.getSubtitle();
        }

        if (proto.hasTitle()) {
            giftCount.title = proto.getTitle();
        }


        if (proto.hasCountString()) {
            giftCount.countString = proto.getCountString();
        }
        return giftCount;
    }

    /**
     * Null or empty input gives null rather than an empty list. Null elements are skipped, so
     * [null, p] gives a one-element list and [null] gives an empty one.
     */
    public static List<GiftCount> fromProtoList(List<LZModelsPtlbuf.liveGiftCount> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<GiftCount> newList = new LinkedList<>();
        for (LZModelsPtlbuf.liveGiftCount proto : list) {
            GiftCount result = GiftCount.fromProto(proto);
            if (result != null) {
                newList.add(result);
            }
        }
        return newList;
    }
}

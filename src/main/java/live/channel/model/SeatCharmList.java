/*
 * Decodes an fChannelSeatCharmWrap message, which ChannelMessage decodes for type 4, into a
 * timestamp and a list of SeatCharm entries in message order.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

/**
 * The Seat charm list. 频道座位魅力值
 */
public class SeatCharmList {

    public List<SeatCharm> charms;

    public long timestamp;

    public static SeatCharmList fromProto(LZModelsPtlbuf.fChannelSeatCharmWrap dto) {
        SeatCharmList prompt = new SeatCharmList();

        // 时间戳
        if (dto.hasTimestamp()) {
            prompt.timestamp = dto.getTimestamp();
        }

        // With no entries, charms stays null instead of becoming an empty list.
        if (dto.getCharmsCount() > 0) {
            prompt.charms = new ArrayList<>();
            for (LZModelsPtlbuf.fChannelSeatCharm charm : dto.getCharmsList()) {
                prompt.charms.add(SeatCharm.fromProto(charm));
            }
        }

        return prompt;
    }
}

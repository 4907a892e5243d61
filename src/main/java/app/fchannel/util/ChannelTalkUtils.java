/*
 * Decodes seat bytes into RoomCounters records and a header into LiveCounts. parseRecords reads a
 * record count from byte 4, slices the following bytes into 9-byte records and decodes each with
 * parseRecord. parseRecord takes an 8-byte id through bytesToLong and two flag bits from the ninth
 * byte.
 */
package app.fchannel.util;

import com.dorvinia.lizhifm.lzlogan.Logz;

import live.channel.model.LiveCounts;
import live.channel.model.RoomCounters;

import java.util.ArrayList;
import java.util.List;

/**
 *   麦位解析  分离
 */
public class ChannelTalkUtils {

    public static final int RECORD_SIZE = 9;

    // 按小端序把前 8 个字节拼成 long
    public static long bytesToLong(byte[] bytes) {
        // Each byte is masked with 0xff before shifting so that negative bytes do not sign-extend;
        // for example, {0x01, 0x02, 0, 0, 0, 0, 0, 0} gives 0x0201 = 513. Arrays shorter than 8
        // bytes throw ArrayIndexOutOfBoundsException.
        long v0 = bytes[0] & 0xff;
        return v0                                |
                ((long)(bytes[1] & 0xff) << 8) |
                ((long)(bytes[2] & 0xff) << 16) |
                ((long)(bytes[3] & 0xff) << 24)  |
                ((long) (bytes[4] & 0xff) << 32) |
                ((long) (bytes[5] & 0xff) << 40) |
                ((long) (bytes[6] & 0xff) << 48) |
                ((long) (bytes[7] & 0xff) << 56);
    }

    /**
     * 解析麦位数据（bytes 包含头部数据）
     */
    public static List<RoomCounters> parseRecords(byte[] bytes) {
        if (bytes == null)
            return null;
        List<RoomCounters> records = new ArrayList<>();
        // Null input gives null, while input shorter than 5 bytes gives an empty list.
        if (bytes.length < 5)
            return records;
        // 麦位数据大小
        int totalCount = bytes[4] & 0xff;
        /** 麦位数据  每条数据长度是 RECORD_SIZE  */
        for (int i = 5; i < 5 + totalCount * RECORD_SIZE && i + RECORD_SIZE <= bytes.length; i += RECORD_SIZE) {
            byte[] temp = new byte[RECORD_SIZE];

            for (int j = 0; j < RECORD_SIZE; j++) {
                temp[j] = bytes[i + j];
            }
            RoomCounters roomCounters = parseRecord(temp);
            records.add(roomCounters);
        }
        return records;
    }

    /**
     * 解析单个属性值
     */
    public static RoomCounters parseRecord(byte[] bytes) {
        // Only bytes 0 to 8 are read; bit 0 of byte 8 becomes onlineCount and bit 1 becomes
        // giftCount, so 0x03 gives 1 and 1.
        RoomCounters roomCounters = new RoomCounters();
        // 唯一id
        roomCounters.roomId = bytesToLong(bytes);
        // 是否有用户
        roomCounters.onlineCount = bytes[8] & 0x01;
        // 是否讲话
        roomCounters.giftCount = (bytes[8] & 0x02) >> 1;
        Logz.tag("FChannelTalkUtils").debug("uniqueId = " + roomCounters.roomId + ", speaking = " + roomCounters.giftCount);
        return roomCounters;
    }

    /**
     * 解析头属性
     */
    public static LiveCounts parseHeader(byte[] bytes) {
        LiveCounts liveCounts = new LiveCounts();
        if (bytes == null || bytes.length < 3)
            return liveCounts;

        // 总麦位数
        liveCounts.totalCount = bytes[0] & 0xff;
        // 在线人数
        liveCounts.onlineCount =  (((bytes[1] & 0xff) << 8) |
                (bytes[2] & 0xff) &0xffff);
        return liveCounts;
    }


    public static boolean isTypeFour(byte[] bytes) {
        if (bytes == null)
            return false;
        LiveCounts counts = parseHeader(bytes);
        // Null returns false; otherwise the answer comes from byte 0 as parsed by parseHeader.
        return counts.totalCount == 4;
    }
}

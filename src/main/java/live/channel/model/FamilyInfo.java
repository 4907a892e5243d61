/*
 * Maps a familyInfo protobuf message onto public fields, copying each field only when it is
 * present, so absent ones stay 0 or null.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Family info.
 */
public class FamilyInfo {

    /** 家族ID */
    public long familyId;
    /** 家族名称 */
    public String familyName;
    /** 家族乐队 */
    public String familyBand;
    /** 家族族长userId */
    public long familyOwnerId;

    public static FamilyInfo fromProto(LZModelsPtlbuf.familyInfo dto) {
        FamilyInfo familyInfo = new FamilyInfo();
        // 家族ID
        if (dto.hasFamilyId()) {
            familyInfo.familyId = dto.getFamilyId();
        }
        // 家族名称
        if (dto.hasFamilyName()) {
            familyInfo.familyName = dto.getFamilyName();
        }
        // 家族乐队
        if (dto.hasFamilyBand()) {
            familyInfo.familyBand = dto.getFamilyBand();
        }

        // An absent owner ID leaves familyOwnerId at 0, which looks the same as an owner ID of 0
        // sent in the message.
        if (dto.hasFamilyOwnerId()) {
            familyInfo.familyOwnerId = dto.getFamilyOwnerId();
        }

        return familyInfo;
    }
}

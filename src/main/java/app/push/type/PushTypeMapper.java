package app.push.type;

import app.push.util.PushTypeUtils;

/**
 * The push channel of a registration, as the user's push-token binding sends it: the channel code
 * of PushTypeUtils, or 0 when the registration names no channel.
 */
public final class PushTypeMapper {
    private PushTypeMapper() {
    }

    public static int mapPushType(int pushType) {
        return pushType == PushTypeUtils.PUSH_TYPE_NONE ? 0 : pushType;
    }
}

package app.modules.account.identity.channel;

import base.utils.NetConstants;

/**
 * The distribution channel the app reports, the same value the network headers carry.
 */
public final class ChannelConfig {
    private ChannelConfig() {
    }

    public static String getChannel() {
        return NetConstants.CHANNEL;
    }
}

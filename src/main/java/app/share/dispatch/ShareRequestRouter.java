/*
 * Picks a share platform for a config by its numeric platformId and builds each one through the
 * PlatformRegistry singleton. An id with no case returns null, so callers must handle a missing
 * platform.
 */
package app.share.dispatch;

import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.PlatformProvider;
import app.share.platform.SharePlatform;
import h.j0.d.c0.core.registry.PlatformRegistry;

public class ShareRequestRouter implements PlatformProvider {
    @Override
    public SharePlatform createPlatform(SharePlatformBase.PlatformConfig platformConfig) {
        // Only the id is switched on. Ids 15, 32, 33 and 34 all get the default platform. The
        // Weixin case is the only one that passes 1 instead of 0 as the second argument.
        switch (platformConfig.platformId) {
            case 1:
                return PlatformRegistry.getInstance().initQqPlatform(platformConfig, 0);
            case 5:
                return PlatformRegistry.getInstance().initQzonePlatform(platformConfig, 0);
            case 6:
                return PlatformRegistry.getInstance().initSinaPlatform(platformConfig, 0);
            case 15:
                return PlatformRegistry.getInstance().initDefaultPlatform(platformConfig, 0);
            case 22:
                return PlatformRegistry.getInstance().initDoubanPlatform(platformConfig, 0);
            case 23:
                return PlatformRegistry.getInstance().initWeixinPlatform(platformConfig, 1);
            case 24:
                return PlatformRegistry.getInstance().initGooglePlatform(platformConfig, 0);
            case 32:
            case 33:
            case 34:
                return PlatformRegistry.getInstance().initDefaultPlatform(platformConfig, 0);
            default:
                return null;
        }
    }
}

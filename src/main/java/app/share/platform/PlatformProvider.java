package app.share.platform;

import h.j0.d.c0.core.platform.SharePlatformBase;

/** Makes the platform that a config entry of the share config file names, or null. */
public interface PlatformProvider {
    SharePlatform createPlatform(SharePlatformBase.PlatformConfig config);
}

package app.share.kit;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.share.platform.PlatformProvider;
import app.share.platform.SharePlatform;
import h.j0.d.c0.core.constants.ShareSettings;
import h.j0.d.c0.core.platform.SharePlatformBase;
import sdk.platform.AppContext;
import share.util.ShareLog;

/**
 * The share channels of the app: each enabled {@code <platform>} of the share config file
 * (assets/{@link ShareSettings#configFileName}) made by the provider, in the file's order.
 */
public class ChannelArrayUtil {

    public static SharePlatform[] buildChannels(PlatformProvider provider) {
        List<SharePlatform> channels = new ArrayList<>();
        try (InputStream in = AppContext.getContext().getAssets().open(ShareSettings.configFileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("platform");
            for (int i = 0; i < nodes.getLength(); i++) {
                SharePlatformBase.PlatformConfig config = new SharePlatformBase.PlatformConfig((Element) nodes.item(i));
                SharePlatform platform = config.enabled ? provider.createPlatform(config) : null;
                if (platform != null) {
                    channels.add(platform);
                }
            }
        } catch (Exception e) {
            ShareLog.warn(e);
        }
        return channels.toArray(new SharePlatform[0]);
    }
}

package com.dorvinia.lizhifm.itnet2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorvinia.lizhifm.itnet.model.ModuleConfig;
import com.dorvinia.lizhifm.itnet2.service.stn.ConfigCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.StartOps;

/**
 * The app's start (ITNetInitializer -> ITNetSvcNative) asks the config center for the network's
 * gray config "itnet"; the changed config it gets is kept in memory and in MMKV, where the next
 * start's network settings read it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkGrayConfigFetchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.shared();
    }

    @Test
    public void startFetchesAndKeepsTheNetworkGrayConfig() throws Exception {
        RuntimeEnvironment.getApplication();
        ModuleConfig config = null;
        for (int i = 0; i < 200 && (config = ConfigCenter.INSTANCE.getConfigs().get(ConfigCenter.CONFIG_OBJECT_KEY_INET)) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the start fetched the itnet config", config);
        assertEquals(ConfigCenter.CONFIG_CODE_CHANGE, (int) config.getCode());
        assertEquals(StartOps.ITNET_CONFIG_VERSION, (int) config.getVersion());
        assertArrayEquals(StartOps.LONG_LINK_OPS, config.getConfigs().getLongLinkOps());
        assertNotNull("kept in MMKV", ConfigCenter.mmkv.getString("itnet_config", null));
    }
}

package com.zentezo.component.push.lzpushsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentezo.component.push.lzpushbase.bean.PushBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.TimeUnit;

import app.push.config.PushActionHolder;

/**
 * A phone whose maker's channel the app does not carry (Xiaomi) falls back to the spare channels
 * (getui, FCM, Xiaomi); none is in the app either, so the start keeps a failed registration with
 * no token for the maker's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelFallbackTest {

    @BeforeClass
    public static void phone() throws Exception {
        // the maker is set before the app's start, which runs the push task
        ShadowBuild.setManufacturer("Xiaomi");
    }

    @Test
    public void makerWithoutChannelAndNoSpareEndsWithoutToken() throws Exception {
        for (int i = 0; i < 100 && PushActionHolder.INSTANCE.getPushBean() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        PushBean bean = PushActionHolder.INSTANCE.getPushBean();
        assertEquals(30, bean.getPushType());
        assertNull(bean.getToken());
    }
}

package app.effect.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.effect.db.AnimEffectDao;
import app.effect.model.EffectIdModel;
import app.live.svga.SvgaFileLoader;
import app.navigation.api.ServiceLocator;
import app.runtime.core.SessionManager;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import sdk.platform.AppContext;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * A gift's effect package through ServiceLocator.paycenterService (EffectModule): an effect the
 * store does not know is fetched (4698), downloaded, checked and unzipped, which EventBus tells
 * with its id; then it resolves to its index.svga, which parses. A missing SVGA file asks the same
 * service for the package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectFileLoadTest {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEffectReady(EffectIdModel ready) {
        results.add(ready.value);
    }

    private Object next() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = results.poll();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result in time");
    }

    @Test
    public void missingEffectIsFetchedDownloadedAndThenResolvesToItsSvga() throws Exception {
        StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
        ITNetSvcProxy.INSTANCE.start();
        SessionManager.getSession();
        EventBus.getDefault().register(this);

        ServiceLocator.paycenterService.requestPayment(102L, null, 0L, 0L, results::add, false);
        assertEquals("", next());
        assertEquals(102L, next());
        assertEquals(4, AnimEffectDao.getInstance().getEffectById(102L).type);

        ServiceLocator.paycenterService.requestPayment(102L, null, 0L, 0L, results::add, false);
        String path = (String) next();
        assertTrue(path, path.endsWith("/102/index.svga"));
        SVGAParser parser = new SVGAParser(app);
        assertTrue(SvgaFileLoader.loadSvga(parser, path, 102L, "102", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                results.add(videoItem.getFrames());
            }

            @Override
            public void onError() {
                results.add("parse error");
            }
        }));
        assertEquals(GiftOps.EFFECT_FRAMES, next());

        // the SVGA of gift 103 is not there yet: the loader asks for its package
        assertFalse(SvgaFileLoader.loadSvga(parser, SvgaFileLoader.getIndexSvgaPath(103L), 103L, "103", null));
        assertEquals(103L, next());

        EventBus.getDefault().unregister(this);
    }

    @Test
    public void effectWithItsOwnUrlResolvesToThatUrl() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:9411/effect/105/index.html";
        ServiceLocator.paycenterService.requestPayment(105L, url, 0L, 0L, results::add, false);
        assertEquals(url, next());
    }
}

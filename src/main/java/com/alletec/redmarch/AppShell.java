/*
 * Application subclass that sets up process-wide state at launch and passes each system callback
 * on to LifecycleDispatcher. attachBaseContext runs first. It records whether the package is
 * debuggable, attaches the context and this application to AppContext, then hands the base context
 * to the dispatcher. onCreate initialises ITNet and runs AppStartupGate before the dispatcher is
 * told, so dispatcher work sees both done. Memory, terminate and configuration callbacks log, may
 * release image memory, and forward to the dispatcher after the superclass call.
 */
package com.alletec.redmarch;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import app.lifecycle.dispatch.core.LifecycleDispatcher;
import app.lifecycle.dispatch.core.annotation.LifecycleHost;

import com.bumptech.glide.Glide;

import app.image.loader.ImageLoaderDelegate;
import sdk.platform.AppContext;
import app.common.AppExecutors;
import app.startup3.AppStartupGate;
import com.alletec.redmarch.common.startup.task.component.itnet.ITNetInitializer;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;

@Keep2
@LifecycleHost
public final class AppShell extends Application {
    public static final String TAG = "AppShell";
    public static final Companion Companion = new Companion();

    @Override
    public void attachBaseContext(Context base) {
        ActivityTraceHelper.attachBaseContextBegin(base);
        super.attachBaseContext(base);
        // FLAG_DEBUGGABLE is the manifest's debuggable bit, and the mask test is true only when
        // that bit is set.
        AppExecutors.isDebug = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContext.attach(base);
        AppContext.init(this);
        ActivityTraceHelper.attachBaseContextEnd();
        // This call comes after the trace end marker, so dispatcher work falls outside the
        // measured attach span.
        LifecycleDispatcher.getInstance().attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        ActivityTraceHelper.applicationCreateBegin();
        super.onCreate();
        ITNetInitializer.INSTANCE.init(this);

        AppStartupGate.INSTANCE.startup();
        ActivityTraceHelper.applicationCreateEnd();

        LifecycleDispatcher.getInstance().onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logz.tag(TAG).info("onLowMemory.....................");
        // Failures while releasing image memory are logged and swallowed, so the dispatcher below
        // is still notified.
        try {
            if (AppContext.isDebuggable()) {
                ImageLoaderDelegate.getInstance().clearAll();
            }
        } catch (Exception e) {
            Logz.tag(TAG).info("onLowMemory.....................Exception");
            Logz.tag(TAG).info(e);
        }
        LifecycleDispatcher.getInstance().onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logz.tag(TAG).info("onTerminate................");
        LifecycleDispatcher.getInstance().onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logz.tag(TAG).info("onTrimMemory................" + level);
        try {
            if (AppContext.isDebuggable()) {
                // TRIM_MEMORY_UI_HIDDEN is sent when all of the app's UI has left the screen;
                // every other level reaches only the dispatcher.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    Logz.tag(TAG).info("onTrimMemory................clearMemory()" + level);
                    Glide.get(this).onTrimMemory(level);
                }
            }
        } catch (Exception e) {
            Logz.tag(TAG).info("onTrimMemory.....................Exception");
            Logz.tag(TAG).info(e);
        }
        LifecycleDispatcher.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LifecycleDispatcher.getInstance().onConfigurationChanged(newConfig);
    }

    public static final class Companion {
        public Companion() {}
    }
}

package com.alletec.redmarch.live;

import android.app.Application;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;

import java.util.HashMap;

import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.startup.init.RouterTask;
import sdk.platform.AppContext;

/**
 * The part of the app's start that the live room's tests need while the Application does not start
 * under tests: context, router, network, and the database with the session and room tables.
 */
public final class LiveRoomTestApp {
    private LiveRoomTestApp() {
    }

    public static void start(Application app) {
        AppContext.init(app);
        new RouterTask("router").y();
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device")
                .setLongLinkOps(new String[]{"0x07", "0x80"}).build());
        ITNetSvcProxy.INSTANCE.start();
        HashMap<String, DatabaseSpec> tables = new HashMap<>();
        DatabaseSpec session = LoginManager.getStorageTable();
        tables.put(session.getName(), session);
        ServiceLocator.roomService.updateParams(tables);
        DatabaseManager.getInstance().openDatabase(app.getDatabasePath("live.db").getPath(), null, 6, tables);
        LoginManager.init(DatabaseManager.getInstance());
    }
}

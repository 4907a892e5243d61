/*
 * Main-process startup task that installs the DoraemonKit tool panel with an environment-switch
 * item and a JS-bridge item, then initializes the image loader with the app context.
 */
package app.startup.tasks;

import app.debug.menu.EnvSwitchItem;
import app.debug.menu.JsBridgeItem;

import app.image.loader.ImageLoaderDelegate;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.kit.IKit;

import sdk.platform.AppContext;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.Task;

public final class SyncInitTask extends Task {

    @NotNull
    public static final String TASK_NAME = "SyncInitTask";

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SyncInitTask() {
        super("SyncInitTask", false);
    }

    @Override
    public boolean shouldRun() {
        // Any process other than the main one skips both the tool install and the image loader
        // init.
        return AppContext.isMainProcess();
    }

    @Override
    public void run() {
        // Any exception from the install is swallowed, so the image loader init below still runs
        // if the tool panel fails.
        try {
            DoraemonKit.install(AppContext.getAppContext(),
                    CollectionsKt.listOf(new IKit[]{new EnvSwitchItem(), new JsBridgeItem()}));
        } catch (Exception ignored) {
        }
        ImageLoaderDelegate.getInstance().init(AppContext.getContext());
    }
}

/*
 * Starts the home page startup chain at most once per process: getAndSet on the AtomicBoolean lets
 * only the first start call through, even across threads. That call builds the task chain from the
 * given activity and hands it to AlphaManager for the main process before starting it.
 */
package app.startup2;

import android.app.Activity;

import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.AlphaManager;

public final class HomePageLoader {
    public static final HomePageLoader INSTANCE = new HomePageLoader();
    @NotNull
    public static String tag;
    @NotNull
    public final String getTag() {
        return tag;
    }

    public static final TaskManager taskManager = new TaskManager();

    public static final AtomicBoolean started = new AtomicBoolean(false);

    public final void start(@NotNull Activity context) {
        // Later calls, for example from a recreated activity, return without logging or rebuilding
        // anything.
        if (!started.getAndSet(true)) {
            Logz.tag(tag).debug("start");
            taskManager.initChain(context);
            AlphaManager.getInstance().addProject(taskManager.getChain(), AlphaManager.MAIN_PROCESS);
            AlphaManager.getInstance().start();
        }
    }

    static {
        tag = "HomePageLoadManger";
    }
}

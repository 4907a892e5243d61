package com.zentezo.im5.sdk.utils;

import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.zentezo.im5.netadapter.remote.OnTaskEnd;
import com.zentezo.im5.sdk.task.IM5TaskWrapper;

/**
 * Starts and cancels IM5 tasks on the app's network layer.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    public static void startTask(IM5TaskWrapper task, OnTaskEnd onTaskEnd) {
        task.setOnTaskEnd(onTaskEnd);
        ITNetSvcProxy.INSTANCE.send(task);
    }

    public static void cancelTask(IM5TaskWrapper task) {
        ITNetSvcProxy.INSTANCE.cancel(task);
    }
}

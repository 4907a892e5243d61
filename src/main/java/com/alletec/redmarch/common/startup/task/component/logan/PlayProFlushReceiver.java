/*
 * Flushes the Logger buffer when a broadcast asks for it, but only in processes other than the one
 * named by the intent's "processId" extra. An intent without that extra (read as -1) or a null
 * intent is ignored, so the sending process's own buffer is left alone.
 */
package com.alletec.redmarch.common.startup.task.component.logan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.utils.Logger;
import modules.sdk.base.platform.tools.process.ProcessUtils;

public class PlayProFlushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            int pId = android.os.Process.myPid();
            int targetPId = intent.getIntExtra("processId", -1);
            if (targetPId == -1) {
                return;
            }
            if (pId != targetPId) {
                Logger.flush();
                Logger.tag("LoganTask").info(ProcessUtils.getCurrentProcessName() + ">>" + "已清空player进程日志缓存区");
            }
        }
    }

}

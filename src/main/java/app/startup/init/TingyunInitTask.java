package app.startup.init;

import t.a.a.a.a.Task;

/**
 * 启动听云数据采集服务. The APM agent is not part of this program: only its instrumentation hooks
 * stand in (stubs/h/x), and they need no start, so the task has no work.
 */
public final class TingyunInitTask extends Task {
    public TingyunInitTask() {
        super("TingyunInitTask");
    }

    @Override
    public void run() {
    }
}

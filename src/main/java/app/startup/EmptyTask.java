package app.startup;

import com.dorvinia.lizhifm.lzlogan.Logz;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.Task;

/**
 * Used when a named task is missing; its run() does nothing.
 */
public final class EmptyTask extends Task {

    public EmptyTask(@NotNull String name) {
        super(name);
        Logz.Companion.warn("can't find " + name + ", new EmptyTask!");
    }

    @Override
    public void run() {
    }
}

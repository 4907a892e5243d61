package app.startup;

import com.dorvinia.lizhifm.lzlogan.Logz;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.m_2;

/**
 * Used when a named task is missing; its y() does nothing.
 */
public final class EmptyTask extends m_2 {

    public EmptyTask(@NotNull String name) {
        super(name);
        Logz.Companion.warn("can't find " + name + ", new EmptyTask!");
    }

    @Override
    public void y() {
    }
}

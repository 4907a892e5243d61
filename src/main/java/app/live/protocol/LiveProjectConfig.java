package app.live.protocol;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.EmptyTask;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.h_2;
import t.a.a.a.a.l_2;
import t.a.a.a.a.m_2;

public final class LiveProjectConfig implements h_2 {

    @NotNull
    public l_2.c builder = new l_2.c();

    @Override
    @Nullable
    public m_2 a(@Nullable String name) {

        // Every name, null included, gets a new EmptyTask.
        return new EmptyTask("");
    }

    public final void initProject(@NotNull AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // This replaces the builder instead of changing it, so a builder passed to setBuilder
        // earlier is dropped.
        l_2.c newBuilder = new l_2.c().n(this).m("live_room_project");
        // This throws if the chained builder call returned null.
        Intrinsics.checkExpressionValueIsNotNull(newBuilder, "Project.Builder()\n      \u2026Name(\"live_room_project\")");
        this.builder = newBuilder;
    }

    @NotNull
    public final l_2 createProject() {
        // Without initProject or setBuilder, this builds from the default builder created with the
        // field.
        l_2 project = builder.i();
        Intrinsics.checkExpressionValueIsNotNull(project, "builder.create()");
        return project;
    }

    @NotNull
    public final l_2.c getBuilder() {
        return builder;
    }

    public final void setBuilder(@NotNull l_2.c builder) {
        Intrinsics.checkParameterIsNotNull(builder, "<set-?>");
        this.builder = builder;
    }
}

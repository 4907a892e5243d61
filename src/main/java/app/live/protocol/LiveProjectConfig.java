/*
 * Configures a Project named live_room_project with this object as its task creator. initProject
 * replaces the builder with that configuration, so it has to run before createProject; otherwise
 * createProject builds from a bare default builder.
 */
package app.live.protocol;

import androidx.appcompat.app.AppCompatActivity;

import app.startup.EmptyTask;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.ITaskCreator;
import t.a.a.a.a.Project;
import t.a.a.a.a.Task;

public final class LiveProjectConfig implements ITaskCreator {

    @NotNull
    public Project.Builder builder = new Project.Builder();

    @Override
    @Nullable
    public Task createTask(@Nullable String name) {

        // Every requested name, including null, gets a new EmptyTask with an empty name.
        return new EmptyTask("");
    }

    public final void initProject(@NotNull AppCompatActivity activity) {
        // The activity is only null-checked; it is neither stored nor passed to the builder.
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Project.Builder newBuilder = new Project.Builder().withTaskCreator(this).setProjectName("live_room_project");
        Intrinsics.checkExpressionValueIsNotNull(newBuilder, "Project.Builder()\n      \u2026Name(\"live_room_project\")");
        this.builder = newBuilder;
    }

    @NotNull
    public final Project createProject() {
        // Each call creates a new Project from whatever builder is current.
        Project project = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(project, "builder.create()");
        return project;
    }

    @NotNull
    public final Project.Builder getBuilder() {
        return builder;
    }

    public final void setBuilder(@NotNull Project.Builder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "<set-?>");
        this.builder = builder;
    }
}

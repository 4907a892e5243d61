/*
 * Stand-in for the manager of the startup task-graph library (not served): holds the projects
 * handed to it and starts them, each in the processes it was given for.
 */
package t.a.a.a.a;

import android.app.Application;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class AlphaManager {
    /** The project runs only in the main process. */
    public static final int MAIN_PROCESS = 1;
    /** The project runs only in the other processes. */
    public static final int OTHER_PROCESS = 2;
    /** The project runs in every process. */
    public static final int ALL_PROCESSES = 3;

    private static final AlphaManager INSTANCE = new AlphaManager();

    private final List<Project> projects = new ArrayList<>();

    private AlphaManager() {
    }

    public static AlphaManager getInstance() {
        return INSTANCE;
    }

    /** Adds a project for every process. */
    public void addProject(Project project) {
        addProject(project, ALL_PROCESSES);
    }

    public synchronized void addProject(Project project, int mode) {
        // Other processes are named "package:name"; an unknown name counts as the main process.
        String process = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        boolean main = process == null || process.indexOf(':') < 0;
        if (project != null && (mode & (main ? MAIN_PROCESS : OTHER_PROCESS)) != 0) {
            projects.add(project);
        }
    }

    /** Starts the projects added since the last start. */
    public void start() {
        List<Project> toStart;
        synchronized (this) {
            toStart = new ArrayList<>(projects);
            projects.clear();
        }
        for (Project project : toStart) {
            project.start();
        }
    }
}

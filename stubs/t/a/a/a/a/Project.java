/*
 * Stand-in for the project of the startup task-graph library (not served): a named graph of tasks,
 * built by Project.Builder, that starts the tasks following nobody and then each task as soon as all the
 * tasks it follows have finished, telling its listeners as it goes.
 */
package t.a.a.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Project {
    final String name;
    private final List<Task> tasks;
    private volatile OnProjectExecuteListener listener;
    private volatile OnGetMonitorRecordCallback monitor;
    private boolean started;
    private int unfinished;
    private long startTime;

    Project(String name, List<Task> tasks) {
        this.name = name;
        this.tasks = tasks;
        for (Task task : tasks) {
            task.project = this;
        }
    }

    public void setOnProjectExecuteListener(OnProjectExecuteListener listener) {
        this.listener = listener;
    }

    public void setOnGetMonitorRecordCallback(OnGetMonitorRecordCallback monitor) {
        this.monitor = monitor;
    }

    /** Starts the project; a project runs once. */
    public void start() {
        List<Task> ready = new ArrayList<>();
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            unfinished = tasks.size();
            startTime = System.currentTimeMillis();
            for (Task task : tasks) {
                if (task.waiting == 0) {
                    ready.add(task);
                }
            }
        }
        AlphaLog.debug("project " + name + " starts");
        if (listener != null) {
            listener.onProjectStart();
        }
        if (tasks.isEmpty()) {
            finished(startTime);
        }
        startAll(ready);
    }

    void taskStarted(Task task, long time) {
        if (monitor != null) {
            monitor.onTaskStartTime(task.name, time);
        }
    }

    void taskFinished(Task task, long startedAt) {
        long now = System.currentTimeMillis();
        if (monitor != null) {
            monitor.onTaskCostTime(task.name, now - startedAt);
            monitor.onTaskFinishTime(task.name, now);
        }
        if (listener != null) {
            listener.onTaskFinish(task.name);
        }
        List<Task> ready = new ArrayList<>();
        boolean last;
        synchronized (this) {
            for (Task following : task.next) {
                if (--following.waiting == 0) {
                    ready.add(following);
                }
            }
            last = --unfinished == 0;
        }
        startAll(ready);
        if (last) {
            finished(now);
        }
    }

    private void finished(long now) {
        AlphaLog.debug("project " + name + " finished");
        if (listener != null) {
            listener.onProjectFinish();
        }
        if (monitor != null) {
            monitor.onProjectCostTime(now - startTime);
        }
    }

    private static void startAll(List<Task> ready) {
        Collections.sort(ready, (x, y) -> Integer.compare(y.getExecutePriority(), x.getExecutePriority()));
        for (Task task : ready) {
            task.start();
        }
    }

    /** Builds a project: each task by name from the creator, each one after the tasks named for it. */
    public static class Builder {
        private ITaskCreator creator;
        private String name = "project";
        private final Map<String, Task> tasks = new LinkedHashMap<>();
        private Task last;

        public Builder withTaskCreator(ITaskCreator creator) {
            this.creator = creator;
            return this;
        }

        public Builder setProjectName(String name) {
            this.name = name;
            return this;
        }

        /** Adds the task the creator makes for this name. */
        public Builder add(String taskName) {
            Task task = creator.createTask(taskName);
            if (task == null) {
                throw new IllegalArgumentException("no task is made for " + taskName);
            }
            tasks.put(taskName, task);
            last = task;
            return this;
        }

        /** The task added last runs after the task with this name. */
        public Builder after(String taskName) {
            return after(new String[] {taskName});
        }

        /** The task added last runs after each task with these names. */
        public Builder after(String... taskNames) {
            for (String taskName : taskNames) {
                Task before = tasks.get(taskName);
                if (before == null) {
                    throw new IllegalArgumentException("no task " + taskName + " in " + name);
                }
                before.next.add(last);
                last.waiting++;
            }
            return this;
        }

        public Project create() {
            return new Project(name, new ArrayList<>(tasks.values()));
        }
    }
}

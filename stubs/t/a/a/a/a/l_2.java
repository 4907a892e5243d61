/*
 * Stand-in for the project of the startup task-graph library (not served): a named graph of tasks,
 * built by l_2.c, that starts the tasks following nobody and then each task as soon as all the
 * tasks it follows have finished, telling its listeners as it goes.
 */
package t.a.a.a.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class l_2 {
    final String name;
    private final List<m_2> tasks;
    private volatile j_2 listener;
    private volatile k_2 monitor;
    private boolean started;
    private int unfinished;
    private long startTime;

    l_2(String name, List<m_2> tasks) {
        this.name = name;
        this.tasks = tasks;
        for (m_2 task : tasks) {
            task.project = this;
        }
    }

    public void I(j_2 listener) {
        this.listener = listener;
    }

    public void G(k_2 monitor) {
        this.monitor = monitor;
    }

    /** Starts the project; a project runs once. */
    public void E() {
        List<m_2> ready = new ArrayList<>();
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            unfinished = tasks.size();
            startTime = System.currentTimeMillis();
            for (m_2 task : tasks) {
                if (task.waiting == 0) {
                    ready.add(task);
                }
            }
        }
        a.c("project " + name + " starts");
        if (listener != null) {
            listener.c();
        }
        if (tasks.isEmpty()) {
            finished(startTime);
        }
        startAll(ready);
    }

    void taskStarted(m_2 task, long time) {
        if (monitor != null) {
            monitor.d(task.name, time);
        }
    }

    void taskFinished(m_2 task, long startedAt) {
        long now = System.currentTimeMillis();
        if (monitor != null) {
            monitor.e(task.name, now - startedAt);
            monitor.f(task.name, now);
        }
        if (listener != null) {
            listener.a(task.name);
        }
        List<m_2> ready = new ArrayList<>();
        boolean last;
        synchronized (this) {
            for (m_2 following : task.next) {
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
        a.c("project " + name + " finished");
        if (listener != null) {
            listener.g();
        }
        if (monitor != null) {
            monitor.b(now - startTime);
        }
    }

    private static void startAll(List<m_2> ready) {
        Collections.sort(ready, (x, y) -> Integer.compare(y.u(), x.u()));
        for (m_2 task : ready) {
            task.start();
        }
    }

    /** Builds a project: each task by name from the creator, each one after the tasks named for it. */
    public static class c {
        private h_2 creator;
        private String name = "project";
        private final Map<String, m_2> tasks = new LinkedHashMap<>();
        private m_2 last;

        public c n(h_2 creator) {
            this.creator = creator;
            return this;
        }

        public c m(String name) {
            this.name = name;
            return this;
        }

        /** Adds the task the creator makes for this name. */
        public c a(String taskName) {
            m_2 task = creator.a(taskName);
            if (task == null) {
                throw new IllegalArgumentException("no task is made for " + taskName);
            }
            tasks.put(taskName, task);
            last = task;
            return this;
        }

        /** The task added last runs after the task with this name. */
        public c d(String taskName) {
            return f(taskName);
        }

        /** The task added last runs after each task with these names. */
        public c f(String... taskNames) {
            for (String taskName : taskNames) {
                m_2 before = tasks.get(taskName);
                if (before == null) {
                    throw new IllegalArgumentException("no task " + taskName + " in " + name);
                }
                before.next.add(last);
                last.waiting++;
            }
            return this;
        }

        public l_2 i() {
            return new l_2(name, new ArrayList<>(tasks.values()));
        }
    }
}

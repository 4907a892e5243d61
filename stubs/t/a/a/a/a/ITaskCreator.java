/*
 * Stand-in for the task creator of the startup task-graph library (not served): the project
 * builder asks it for the task behind each name it is given.
 */
package t.a.a.a.a;

public interface ITaskCreator {
    Task createTask(String name);
}

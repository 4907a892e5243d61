/*
 * Stand-in for the task creator of the startup task-graph library (not served): the project
 * builder asks it for the task behind each name it is given.
 */
package t.a.a.a.a;

public interface h_2 {
    m_2 a(String name);
}

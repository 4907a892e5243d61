/*
 * Stand-in for the project-execute listener of the startup task-graph library (not served).
 */
package t.a.a.a.a;

public interface j_2 {
    /** The project starts. */
    void c();

    /** The named task has finished. */
    void a(String task);

    /** Every task of the project has finished. */
    void g();
}

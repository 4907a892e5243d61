/*
 * Stand-in for the old support library's Fragment type (not on Maven Central), for the build
 * only: ARouter's route processor (arouter-compiler 1.5.2) looks this type up while it sorts the
 * @Route classes, and stops when it is missing. Gradle builds meet that need by rewriting the
 * processor for AndroidX (Jetifier); nothing in the app uses this class.
 */
package android.support.v4.app;

public class Fragment {
}

/*
 * Stand-in for the old support library's Fragment type (not on Maven Central): ARouter's route
 * processor (arouter-compiler 1.5.2) looks this type up while it sorts the
 * @Route classes, and stops when it is missing; arouter-api checks a fragment route's object
 * against it too. Gradle builds rewrite both for AndroidX (Jetifier); nothing in the app uses it.
 */
package android.support.v4.app;

public class Fragment {
}

/*
 * Names a Java package, either from a runtime Package or from a bare name string. BasePackageRef
 * derives the internal name, string form and equality from getName alone, so subclasses only
 * supply the name and annotations; a NamedPackageRef reports no annotations.
 */
package app.core;

public interface PackageRef extends NamedElement.WithInternalName, com.adhoc.AnnotationSource {
    abstract class BasePackageRef implements PackageRef {

        @Override
        public String getActualName() {
            return getName();
        }

        @Override
        public String toString() {
            return "package " + getName();
        }

        @Override
        public String getInternalName() {
            // Dots become slashes: app.core gives app/core.
            return getName().replace('.', '/');
        }

        @Override
        public boolean equals(Object that) {
            // Equality is by name across implementations, so a JavaPackageRef and a
            // NamedPackageRef for the same package are equal, matching hashCode.
            return this == that || that instanceof PackageRef && getName().equals(((PackageRef) that).getName());
        }

        @Override
        public int hashCode() {
            return getName().hashCode();
        }
    }

    class JavaPackageRef extends BasePackageRef {

        public final Package pkg;

        public JavaPackageRef(Package pkg) {
            this.pkg = pkg;
        }

        @Override
        public String getName() {
            return pkg.getName();
        }

        @Override
        public AnnotationList getDeclaredAnnotations() {
            return new AnnotationList.ForAnnotations(pkg.getDeclaredAnnotations());
        }
    }

    class NamedPackageRef extends BasePackageRef {

        public final String name;

        public NamedPackageRef(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public AnnotationList getDeclaredAnnotations() {
            return new AnnotationList.Empty();
        }
    }


    PackageRef NONE = null;
}

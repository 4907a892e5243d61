/*
 * Matcher that ignores its input and always answers the fixed value given when built; toString
 * prints it.
 */
package app.core;

public class ConstantPredicate<T> extends Matcher.Composable.AbstractBase<T> {

    public final boolean value;

    public ConstantPredicate(boolean value) {
        this.value = value;
    }

    @Override
    public boolean matches(T input) {
        return value;
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}

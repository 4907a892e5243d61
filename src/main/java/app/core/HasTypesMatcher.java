/*
 * Matches a type holder by applying the filter to the generic type list that getTypes returns, so
 * the result is exactly the filter's answer for that list.
 */
package app.core;

import com.adhoc.TypeDescriptor;
import com.adhoc.TypeHolder;

import java.util.List;

public class HasTypesMatcher<T extends TypeHolder<?>> extends Matcher.Junction.AbstractBase<T> {

    public final Matcher<? super List<? extends TypeDescriptor.Generic>> filter;

    public HasTypesMatcher(Matcher<? super List<? extends TypeDescriptor.Generic>> filter) {
        this.filter = filter;
    }

    @Override
    public boolean matches(T value) {
        return filter.matches(value.getTypes());
    }

    @Override
    public String toString() {
        return "hasTypes(" + filter + ")";
    }
}

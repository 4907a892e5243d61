package app.core;

import com.adhoc.TypeInfo;

/**
 * A matcher that applies a type matcher to the type of the matched element.
 *
 * @param <T> The type of object that is matched.
 */
public class OfTypeMatcher<T extends TypedMember> extends ElementFilter.Junction.Base<T> {

    /**
     * The type matcher to delegate to.
     */
    public final ElementFilter<? super TypeInfo.GenericType> typeMatcher;

    /**
     * Creates a new matcher.
     *
     * @param typeMatcher The type matcher to delegate to.
     */
    public OfTypeMatcher(ElementFilter<? super TypeInfo.GenericType> typeMatcher) {
        this.typeMatcher = typeMatcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean matches(T target) {
        // Only the element's type is matched; the element itself is never passed to the delegate.
        return typeMatcher.matches(target.type());
    }

    @Override
    public String toString() {
        return "ofType(" + typeMatcher + ")";
    }
}

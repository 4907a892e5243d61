/*
 * Builds new lists by putting one element in front of or behind a list, or by joining two lists,
 * without changing the inputs.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {


    public static <S> List<S> prepend(final S p, final List<? extends S> ps) {
        // An empty input gives an immutable one-element list, so callers must not add to the
        // result; otherwise a new ArrayList sized exactly, e.g. prepend(0, [1,2]) is [0,1,2].
        if (ps.isEmpty()) {
            return Collections.singletonList(p);
        } else {
            List<S> result = new ArrayList<S>(ps.size() + 1);
            result.add(p);
            result.addAll(ps);
            return result;
        }
    }

    public static <S> List<S> append(final List<? extends S> ps, final S p) {
        if (ps.isEmpty()) {
            return Collections.singletonList(p);
        } else {
            List<S> result = new ArrayList<S>(ps.size() + 1);
            result.addAll(ps);
            result.add(p);
            return result;
        }
    }

    public static <S> List<S> concat(final List<? extends S> ps, final List<? extends S> qs) {
        List<S> result = new ArrayList<S>(ps.size() + qs.size());
        result.addAll(ps);
        result.addAll(qs);
        return result;
    }
}

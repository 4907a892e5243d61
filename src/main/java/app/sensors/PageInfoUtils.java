/*
 * Resolves a display name and business type for a page object by reading its @PageInfo annotation,
 * then falling back to a shared runtime map keyed by class simple name. PropertyKeys owns that
 * map, and the two delegating methods here only pass through to it.
 */
package app.sensors;

import java.util.Map;

public class PageInfoUtils {
    public PageInfoUtils() {
        // The constructor throws, so this class cannot be instantiated.
        throw new IllegalStateException("Utility Class");
    }

    public static void addExtraProperties(Map<String, String> properties) {
        PropertyKeys.addExtraProperties(properties);
    }

    public static String getPageTitle(Object t) {
        // @PageInfo is @Inherited, so a subclass without its own annotation inherits the
        // superclass title; t must be non-null.
        PageInfo pageInfo = t.getClass().getAnnotation(PageInfo.class);
        if (pageInfo != null) {
            return pageInfo.title();
        }
        return "";
    }

    public static String getExtraProperty(String key) {
        return PropertyKeys.getExtraProperty(key);
    }

    public static boolean isEmpty(String extraTitle) {
        return extraTitle == null || extraTitle.isEmpty();
    }

    public static String getBusinessType(Object t) {
        PageInfo pageInfo = t.getClass().getAnnotation(PageInfo.class);
        if (pageInfo != null) {
            return pageInfo.businessType();
        }

        return "";
    }

    /**
     * See {@link PageInfo}
     * 先取页面Title配置，再取动态属性，最后取类名
     */
    public static String getPageName(Object t) {
        // Example: an unannotated HomeActivity with the map entry "HomeActivity" to "Home" yields
        // "Home"; without that entry it yields "HomeActivity".
        if (t == null) {
            return "";
        }

        String name = "";
        try {
            name = getPageTitle(t);
            String tmp = "";
            if (isEmpty(name)) {
                tmp = t.getClass().getSimpleName();
                name = getExtraProperty(tmp);
            }
            if (isEmpty(name)) {
                // tmp holds the simple name only when the title was empty, so a non-empty title is
                // never replaced here.
                name = tmp;
            }
        } catch (Exception e) {
            //ignore
        }
        return name;
    }
}

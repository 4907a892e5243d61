/*
 * Creates objects of a given class and shallowly copies field values from one object to another by
 * reflection. newCopy joins the two steps, and both log failures instead of throwing.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectCopier {

    /**
     * Collects the declared fields of the class and of each superclass up to but not including
     * Object, so inherited private fields are copied as well.
     */
    private List<Field> collectFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        while (!clazz.equals(Object.class)) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return fields;
    }

    /**
     * Returns null when creation throws anything, so callers must check the result.
     */
    public Object newInstance(Class clazz) {
        Object newObject = null;
        try {
            newObject = InstanceCreator.getInstance().newInstance(clazz);
        } catch (IllegalAccessException | InvocationTargetException e) {
            SdkLog.logException(e);
        } catch (Exception e) {
            SdkLog.logException(e);
        } catch (Throwable t) {
            SdkLog.logThrowable(t);
        }
        return newObject;
    }

    public Object newCopy(Class targetClass, Object object) {
        Object newObject = newInstance(targetClass);
        if (newObject != null) {
            copyFields(object, newObject);
        }
        return newObject;
    }

    /**
     * The fields come from the source's class, so the target should be that class or a subclass. A
     * field that cannot be read or set is logged, and the loop moves on to the next field.
     */
    public void copyFields(Object fromObject, Object toObject) {
        if (fromObject == null) return;
        Class<?> clazz = fromObject.getClass();

        List<Field> fieldList = collectFields(clazz);
        for (final Field field : fieldList) {
            SdkLog.debug("copy field: " + field.getName());
            field.setAccessible(true);
            try {
                Object fromFieldValue = field.get(fromObject);
                // Assigns the same reference, so a copied list is shared by both objects and the
                // two logged sizes always match.
                field.set(toObject, fromFieldValue);
                if (fromFieldValue instanceof List) {
                    SdkLog.debug("copyValues --------fromObject list size = " + ((List) fromFieldValue).size());
                    SdkLog.debug("copyValues --------toObject list size = " + ((List) field.get(toObject)).size());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                SdkLog.logThrowable(throwable);
            }
        }
    }
}

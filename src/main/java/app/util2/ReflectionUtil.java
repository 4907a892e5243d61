/*
 * Locates fields by name or by type through reflection, and reads, writes or copies their values
 * after forcing access. findField searches the class and then each superclass in turn, and
 * readField reads the field it finds. The type-based lookups scan only the fields declared
 * directly on the given class and reject a second match. The read and write helpers rethrow
 * ThreadDeath unchanged and wrap or suppress other failures.
 */
package app.util2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public final class ReflectionUtil {
    /**
     * Checks the class itself first, so a field in a subclass hides a field of the same name in a
     * parent; e.g. a name declared only in the parent fails on the child and is found one
     * recursion level up.
     */
    public static Field findField(Class type, String name) throws Exception {

        Field declaredField;
        try {
            declaredField = type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            Class superclass = type.getSuperclass();
            // No superclass is left to search, so the original NoSuchFieldException reaches the
            // caller.
            if(superclass == null) {
                throw e;
            }

            declaredField = findField(superclass, name);
        }

        return declaredField;
    }

    public static <T> T readField(Object target, String name) throws Exception {
        // Uses the runtime class of target, so target must not be null, and inherited fields are
        // found too.
        Field field = findField(target.getClass(), name);
        if(field == null) {
            return null;
        } else {
            field.setAccessible(true);
            Object value = field.get(target);
            // Unchecked cast: a wrong T fails only where the caller uses the value.
            return (T) value;
        }
    }

    public static <C, F> F readFieldValue(Field field, C target) throws com.networkbench.agent.impl.util.b {
        if(field == null) {
            NullChecks.check(field);
            return null;
        } else {
            if(field != null) {
                field.setAccessible(true);

                try {
                    return (F) field.get(target);
                } catch (ThreadDeath death) {
                    // Rethrown as is so that stopping the thread is not turned into an ordinary
                    // wrapped failure.
                    throw death;
                } catch (Throwable e) {
                    throw new com.networkbench.agent.impl.util.b("Unable to get value of field", e);
                }
            } else {
                return null;
            }
        }
    }

    public static Field findFieldByType(Class type, Class fieldType, boolean required) throws com.networkbench.agent.impl.socket.a.a {

        Field[] declaredFields = type.getDeclaredFields();
        Field found = null;

        for(int i = 0; i < declaredFields.length; ++i) {
            // Matches fields whose type is fieldType or a subtype of it, declared on type only,
            // not on its superclasses.
            if(fieldType.isAssignableFrom(declaredFields[i].getType())) {
                if(found != null) {
                    // A second match makes the lookup fail and names both fields.
                    throw new com.networkbench.agent.impl.socket.a.a("Field is ambiguous: " + found.getName() + ", " + declaredFields[i].getName());
                }

                found = declaredFields[i];
            }
        }

        if(found != null) {
            found.setAccessible(true);
        } else if(required) {
            throw new com.networkbench.agent.impl.socket.a.a("Could not find field matching type: " + fieldType.getName());
        }

        return found;
    }

    public static Field findUniqueFieldByType(Class<?> type, Class<?> fieldType) throws com.networkbench.agent.impl.util.b {
        Field[] declaredFields = type.getDeclaredFields();
        Field found = null;

        for(int i = 0; i < declaredFields.length; ++i) {
            if(fieldType.isAssignableFrom(declaredFields[i].getType())) {
                if(found != null) {
                    throw new com.networkbench.agent.impl.util.b("Field is ambiguous: " + found.getName() + ", " + declaredFields[i].getName());
                }

                found = declaredFields[i];
            }
        }

        // Unlike findFieldByType, finding no match always throws.
        if(found == null) {
            NullChecks.check(found);
            throw new com.networkbench.agent.impl.util.b("Could not find field matching type: " + fieldType.getName());
        } else {
            found.setAccessible(true);
            return found;
        }
    }

    public static void copyPublicFields(Class<?> type, Object source, Object destination) throws IllegalArgumentException, IllegalAccessException {
        // getFields returns public fields, including inherited ones, so source and destination
        // must both be instances that have them; object values are copied by reference.
        Field[] fields = type.getFields();
        for(int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            fields[i].set(destination, fields[i].get(source));
        }
    }

    public static void makeAccessible(AccessibleObject object, AccessibleObject[] objects) {
        NullChecks.check(object);
        if(object != null) {
            object.setAccessible(true);
        }

        // A null or empty array is skipped, so only the single object is processed.
        if(objects != null && objects.length > 0) {
            makeAllAccessible(objects);
        }

    }

    public static <C, T> void writeField(Field field, C target, T value) throws com.networkbench.agent.impl.util.b {
        if(field == null) {
            NullChecks.check(field);
        } else {
            field.setAccessible(true);
            try {
                // The value must be assignable to the field type, or a failure is wrapped with
                // this message and its cause.
                field.set(target, value);
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable e) {
                throw new com.networkbench.agent.impl.util.b("Unable to set field", e);
            }

        }
    }

    public static void makeAllAccessible(AccessibleObject[] objects) {
        NullChecks.check(objects);
        for(int i = 0; i < objects.length; ++i) {
            AccessibleObject object = objects[i];
            NullChecks.check(object);
            // Null entries are skipped, and the loop goes on with the remaining elements.
            if(object != null) {
                object.setAccessible(true);
            }
        }
    }

    public static Object readFieldQuietly(Field field, Object target) {
        if(field != null && field != null) {
            field.setAccessible(true);
            try {
                return field.get(target);
            } catch (ThreadDeath death) {
                throw death;
            } catch (Throwable e) {
                // A failure also yields null, so the caller cannot tell it apart from a field that
                // holds null.
                return null;
            }
        } else {
            return null;
        }
    }
}

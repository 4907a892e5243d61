/*
 * Reflection helpers that load a class by name and call public methods on a new instance made with
 * its no-argument constructor. A class absent at runtime is skipped quietly. Lookup and call
 * failures are logged, and each helper then returns null or just returns.
 */
package share.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {


    public static Class forName(String name) {
        try {
            // A missing class is expected, so it is logged only at trace level and null is
            // returned.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            ShareLog.trace("没有检测到代理：" + e.getMessage());
        }
        return null;
    }

    public static Method getMethodOrNull(Class clazz, String methodName, Class<?>... parameterTypes) {
        try {
            // A null class gives null without any lookup; a missing method is logged as a warning.
            return clazz != null ? clazz.getMethod(methodName, parameterTypes) : null;
        } catch (NoSuchMethodException e) {
            ShareLog.warn(e);
        }
        return null;
    }

    //调用有一个String参数的方法
    public static void invokeStringMethod(String name, String methodName, String methodValue) {
        try {
            Class clazz = forName(name);
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod(methodName, String.class);
            if (method == null) {
                return;
            }
            // Each call builds a fresh instance, so instance state set by one call is not seen by
            // the next.
            method.invoke(clazz.newInstance(), methodValue);

        } catch (IllegalAccessException e) {
            ShareLog.warn(e);
        } catch (InvocationTargetException e) {
            ShareLog.warn(e);
        } catch (NoSuchMethodException e) {
            ShareLog.warn(e);
        } catch (InstantiationException e) {
            ShareLog.warn(e);
        }
    }

    /** Calls a no-argument method on a new instance of the named class, if the class is there. */
    public static void invokeNoArgMethod(String name, String methodName) {
        try {
            Class clazz = forName(name);
            if (clazz != null) {
                // An exception thrown inside the called method arrives wrapped in
                // InvocationTargetException, a ReflectiveOperationException, and is only logged.
                clazz.getMethod(methodName).invoke(clazz.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            ShareLog.warn(e);
        }
    }
}

/*
 * Calls a public no-argument method, found by class and method name, on a new instance made with
 * the class's no-argument constructor. A missing class logs a warning and nothing else happens;
 * any other failure in lookup, construction or the call is logged and swallowed.
 */
package app.cashier.util;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public final class ReflectUtil {
    public  static final ReflectUtil instance = new ReflectUtil();

    private  final Class<?> loadClassByName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            CashierLogger.warn("找不到类：" + exception.getMessage());
            return null;
        }
    }

    public final void invokeNoArgMethod(@NotNull String clsName, @NotNull String methodName) {
        try {
            Class<?> cls = loadClassByName(clsName);
            if (cls != null) {
                Method method = cls.getMethod(methodName);
                method.invoke(cls.newInstance());
            }
        } catch (Exception e) {
            CashierLogger.logException(e);
        }
    }
}

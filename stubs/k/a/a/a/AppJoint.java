/*
 * Stand-in for the service-locator library (AppJoint style, not served): service(Service.class) gives the one
 * implementation of a service interface, made once and then shared. Implementations are listed,
 * as their provider annotation marks them, in META-INF/services/<interface name>
 * (src/main/resources) and found with java.util.ServiceLoader; a service with none, or whose
 * listed class is not in the program, gives null.
 */
package k.a.a.a;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public final class AppJoint {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private AppJoint() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> service) {
        Object found = SERVICES.get(service);
        if (found == null) {
            Iterator<T> implementations = ServiceLoader.load(service, service.getClassLoader()).iterator();
            try {
                if (!implementations.hasNext()) {
                    return null;
                }
                found = implementations.next();
            } catch (ServiceConfigurationError e) {
                System.err.println("no implementation of " + service.getName() + ": " + e.getMessage());
                return null;
            }
            SERVICES.put(service, found);
        }
        return (T) found;
    }
}

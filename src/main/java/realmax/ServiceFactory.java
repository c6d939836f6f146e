/*
 * Keeps one static registry that maps a service interface class to the object serving it. Callers
 * either register an instance or register an implementation class, which is built through its
 * public no-argument constructor, and later look the object up by the same interface class. The
 * typed getters are shortcuts for four common services. Registration must come before lookup,
 * because a key that was never registered yields null.
 */
package realmax;

import java.util.HashMap;
import java.util.Map;

import realmax.common.CalculatorEngineProvider;
import realmax.common.SensorService;
import realmax.common.ThemeProvider;
import realmax.common.TrackerService;

public class ServiceFactory {
    public static Map serviceMap = new HashMap();

    public static <K, T extends K> void registerService(Class<K> serviceClass, Class<T> implementationClass) {
        try {
            // Reflection failures, such as a missing public no-argument constructor or a
            // constructor that throws, are rethrown unchecked; registering the same key again
            // replaces the earlier object.
            serviceMap.put(serviceClass, implementationClass.getConstructor().newInstance());
        } catch (Exception e) {
            throw new RealMaxRuntimeException(e);
        }
    }

    public static <K> void registerService(Class<K> serviceClass, K service) {
        try {
            serviceMap.put(serviceClass, service);
        } catch (Exception e) {
            throw new RealMaxRuntimeException(e);
        }
    }

    public static <K, T extends K> T getService(Class<K> serviceClass) {
        // The cast is unchecked and its type is inferred at the call site, so a mismatched type
        // fails only there, with a ClassCastException.
        return (T) serviceMap.get(serviceClass);
    }

    public static ThemeProvider getThemeProvider() {
        return getService(ThemeProvider.class);
    }

    public static SensorService getSensorService() {
        return getService(SensorService.class);
    }

    public static CalculatorEngineProvider getCalculatorEngineProvider() {
        return getService(CalculatorEngineProvider.class);
    }

    public static TrackerService getTrackerService() {
        return getService(TrackerService.class);
    }
}

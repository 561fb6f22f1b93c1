package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's dependency container: instances kept by their type.
 */
public class DependencyContainer {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> DependencyContainer put(Class<T> type, T instance) {
        instances.put(type, instance);
        return this;
    }

    public Object get(Class<?> type) {
        return instances.get(type);
    }
}

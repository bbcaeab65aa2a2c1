package dev.ixdania.anycall.registry;

import dev.ixdania.anycall.exception.AnyCallException;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry that maps operation names to their response types.
 * Uses a concurrent map with an atomic putIfAbsent so that
 * multiple threads registering the same operation stay consistent.
 */
public class TypeRegistry {

    private final ConcurrentHashMap<String, Class<?>> types = new ConcurrentHashMap<>();

    /**
     * Registers a response type for an operation.
     *
     * @param operation operation name (e.g., "getUser")
     * @param responseType the class used to deserialize the response
     * @throws AnyCallException if the operation is already registered with a different type
     */
    public void register(String operation, Class<?> responseType) {
        // putIfAbsent is atomic, so when two threads race, only one type is stored. The other
        // thread gets that stored type back as existing.
        Class<?> existing = types.putIfAbsent(operation, responseType);
        // Identity comparison suffices for Class objects, so registering the same type again is a
        // no-op. A null operation or type throws from the map.
        if (existing != null && existing != responseType) {
            throw new AnyCallException(String.format(
                    "Operation '%s' already registered with type %s, cannot register %s. " +
                    "Either register with same type (idempotent) or recreate client.",
                    operation, existing.getSimpleName(), responseType.getSimpleName()
            ));
        }
    }

    /**
     * Returns null when the operation was never registered.
     */
    public Class<?> get(String operation) {
        return types.get(operation);
    }

    public boolean has(String operation) {
        return types.containsKey(operation);
    }
}

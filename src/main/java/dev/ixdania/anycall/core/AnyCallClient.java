package dev.ixdania.anycall.core;

import java.util.Map;

/**
 * Main interface for AnyCall client operations.
 * Responsible for sending requests and receiving responses from the messaging broker.
 */
public interface AnyCallClient {

    <T> T call(String operation, Object payload, Class<T> responseType);

    <T> T call(String operation, Object payload);

    /**
     * Untyped variant that returns the response as a map rather than a Java class.
     */
    Map<String, Object> callRaw(String operation, Object payload);

    void registerType(String operation, Class<?> responseType);
}

package dev.ixdania.anycall.core;

/**
 * Main interface for AnyCall server operations.
 * Responsible for registering service providers and processing incoming requests.
 */
public interface AnyCallServer {

    /**
     * Start and both register overloads return the server, so calls can be chained.
     */
    AnyCallServer start();

    void stop();

    boolean isRunning();

    AnyCallServer register(Object bean);

    AnyCallServer register(Object... beans);

    AnyCallServer unregister(String operation);
}

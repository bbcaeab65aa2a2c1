package dev.ixdania.anycall.publisher;

/**
 * High-level interface for publishing messages to messaging brokers.
 * Abstracts the underlying transport.
 */
public interface AnyCallPublisher {

    void publish(String queueName, Object payload);

    /**
     * Takes the payload as a ready string, unlike publish, which accepts any object.
     */
    void publishString(String queueName, String payload);
}

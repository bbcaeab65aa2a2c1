/*
 * Holds the name prefixes for request and response queues.
 */
package dev.ixdania.anycall.publisher;

public class AnycallQueues {
    public static String REQUEST_QUEUE_PREFIX = "anycall:requests:";
    public static String RESPONSE_QUEUE_PREFIX = "anycall:responses:";
}

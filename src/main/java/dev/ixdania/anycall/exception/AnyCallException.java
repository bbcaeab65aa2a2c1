/*
 * Unchecked exception that the client, server and publisher throw for timeouts, supplier errors,
 * JSON failures and refused registrations.
 */
package dev.ixdania.anycall.exception;

public class AnyCallException extends RuntimeException {

    public AnyCallException(String message) {
        super(message);
    }

    public AnyCallException(String message, Throwable cause) {
        super(message, cause);
    }
}

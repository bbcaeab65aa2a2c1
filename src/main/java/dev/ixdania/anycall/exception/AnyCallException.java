package dev.ixdania.anycall.exception;

/**
 * Unchecked exception for every AnyCall failure.
 */
public class AnyCallException extends RuntimeException {

    public AnyCallException(String message) {
        super(message);
    }

    public AnyCallException(String message, Throwable cause) {
        super(message, cause);
    }
}

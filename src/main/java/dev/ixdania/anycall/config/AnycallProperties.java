/*
 * Holds a timeout and a metrics flag, replacing each null with a default.
 */
package dev.ixdania.anycall.config;

import java.time.Duration;

public record AnycallProperties(
    Duration timeout,
    Boolean metricsEnabled
) {
    public AnycallProperties {
        // For example, (null, true) yields a thirty-second timeout with metrics on.
        if (timeout == null) timeout = Duration.ofSeconds(30);
        if (metricsEnabled == null) metricsEnabled = false;
    }

    // Constructor para valores padrão
    public AnycallProperties() {
        this(Duration.ofSeconds(30), false);
    }
}

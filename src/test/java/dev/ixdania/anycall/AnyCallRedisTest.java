/*
 * Integration tests that run a server and a client against a Redis server on Jedis's default local
 * address. The test class is itself the supplier bean. "test.quiet" is unregistered right after
 * registration, so calls to it can only time out. The client waits two seconds for each reply.
 */
package dev.ixdania.anycall;

import dev.ixdania.anycall.annotation.Supply;
import dev.ixdania.anycall.client.RedisAnyCallClient;
import dev.ixdania.anycall.config.AnycallProperties;
import dev.ixdania.anycall.core.*;
import dev.ixdania.anycall.exception.AnyCallException;
import dev.ixdania.anycall.server.RedisAnyCallServer;
import org.junit.jupiter.api.*;
import redis.clients.jedis.JedisPooled;

import java.time.Duration;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

@AnyCallSupplier
public class AnyCallRedisTest {

    record Name(String name) {}

    static final Name ADA = new Name("Ada");
    static JedisPooled jedis = new JedisPooled();
    /**
     * Registers the test class's own methods, removes "test.quiet", then starts listening. All of
     * this runs once, when the class loads.
     */
    static AnyCallServer server = new RedisAnyCallServer(jedis).register(new AnyCallRedisTest()).unregister("test.quiet").start();
    static AnyCallClient client = new RedisAnyCallClient(jedis, new AnycallProperties(Duration.ofSeconds(2), null));

    @Supply("test.echo")
    public Name echo(Name name) {
        // An empty name raises an exception whose message must reach the caller as the error text.
        if (name.name().isEmpty()) {
            throw new IllegalStateException("boom");
        }
        return name;
    }

    @Supply("test.quiet")
    public Name quiet(Name name) {
        return name;
    }

    @AfterAll
    static void stop() {
        server.stop();
        assertFalse(server.isRunning());
    }

    @Test
    void callsAnswerWithRawAndRegisteredTypes() {
        // The record is serialized as a JSON object and comes back as a Map.
        assertEquals(Map.of("name", "Ada"), client.callRaw("test.echo", ADA));
        // Without a registered type, the untyped call is refused.
        assertThrows(AnyCallException.class, () -> client.call("test.echo", ADA));
        client.registerType("test.echo", Name.class);
        // Registering the same type again is expected to pass, but a different type for the same
        // operation is expected to fail.
        client.registerType("test.echo", Name.class);
        assertThrows(AnyCallException.class, () -> client.registerType("test.echo", Map.class));
        assertEquals(ADA, client.call("test.echo", ADA));
    }

    @Test
    void supplierErrorAndTimeoutReachCaller() {
        assertEquals("boom", assertThrows(AnyCallException.class,
                () -> client.call("test.echo", new Name(""), Name.class)).getMessage());
        // No handler answers "test.quiet", so the call waits the full two seconds. The timeout
        // message names the operation.
        assertTrue(assertThrows(AnyCallException.class,
                () -> client.call("test.quiet", ADA, Name.class)).getMessage().contains("test.quiet"));
    }

    @Test
    void beanWithoutAnnotationIsRefused() {
        // A plain Object has no @AnyCallSupplier, so register must throw.
        assertThrows(AnyCallException.class, () -> server.register(new Object()));
    }
}

/*
 * Server side of the exchange. register scans a bean's public methods for @Supply and maps each
 * operation's full request list name to a handler. start runs listen on a new thread, which waits
 * on all those lists at once and passes each message to answer. answer decodes the payload into
 * the method's first parameter type, invokes the method, and pushes the result or error text to
 * the reply list named by the request's id. stop only clears the flag, so the loop ends after its
 * current one-second wait.
 */
package dev.ixdania.anycall.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import dev.ixdania.anycall.annotation.Supply;
import dev.ixdania.anycall.core.*;
import dev.ixdania.anycall.exception.AnyCallException;
import dev.ixdania.anycall.publisher.*;
import redis.clients.jedis.UnifiedJedis;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class RedisAnyCallServer implements AnyCallServer {

    private final UnifiedJedis jedis;
    private final RedisAnyCallPublisher publisher;
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Keys are full request list names, so the key BLPOP returns picks the handler directly. The
     * map is concurrent because register and unregister can run while listen reads it.
     */
    private final Map<String, MethodHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Volatile so the listener thread sees stop() from another thread.
     */
    private volatile boolean running;

    public RedisAnyCallServer(UnifiedJedis jedis) {
        this.jedis = jedis;
        this.publisher = new RedisAnyCallPublisher(jedis);
    }

    @Override
    public AnyCallServer start() {
        running = true;
        new Thread(this::listen).start();
        return this;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public AnyCallServer register(Object bean) {
        // Checks the bean's runtime class. Beans without @AnyCallSupplier are refused before any
        // handler is added.
        if (!bean.getClass().isAnnotationPresent(AnyCallSupplier.class)) {
            throw new AnyCallException(String.format("%s lacks @AnyCallSupplier", bean.getClass()));
        }
        for (var method : bean.getClass().getMethods()) {
            var supply = method.getAnnotation(Supply.class);
            if (supply != null) {
                // A second method with the same operation name replaces the earlier handler. The
                // handler takes the first parameter's type, so each @Supply method needs at least
                // one parameter.
                handlers.put(AnycallQueues.REQUEST_QUEUE_PREFIX + supply.value(),
                        new MethodHandler(bean, method, method.getParameterTypes()[0]));
            }
        }
        return this;
    }

    @Override
    public AnyCallServer register(Object... beans) {
        for (var bean : beans) {
            register(bean);
        }
        return this;
    }

    @Override
    public AnyCallServer unregister(String operation) {
        handlers.remove(AnycallQueues.REQUEST_QUEUE_PREFIX + operation);
        return this;
    }

    private void listen() {
        while (running) {
            try {
                // Redis rejects BLPOP without keys, so an empty map means sleeping and checking
                // again.
                if (handlers.isEmpty()) {
                    Thread.sleep(1000);
                    continue;
                }
                // The key array is rebuilt on every pass, so registering or unregistering takes
                // effect on the next wait. The one-second timeout lets the loop check running at
                // least once a second.
                var request = jedis.blpop(1.0, handlers.keySet().toArray(new String[0]));
                if (request != null) {
                    answer(handlers.get(request.getKey()), request.getValue());
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void answer(MethodHandler handler, String message) throws Exception {
        var request = mapper.readTree(message);
        // A request without an id throws here, outside the inner catch, so no reply is sent.
        var queue = AnycallQueues.RESPONSE_QUEUE_PREFIX + request.get("id").asText();
        try {
            var payload = mapper.treeToValue(request.get("payload"), handler.parameterType());
            publisher.publish(queue, Collections.singletonMap("result", handler.method().invoke(handler.bean(), payload)));
        } catch (Exception e) {
            // Reflective invocation wraps the supplier's own exception, so the cause is used to
            // send its real message, for example "boom".
            var cause = e.getCause() == null ? e : e.getCause();
            publisher.publish(queue, Collections.singletonMap("error", cause.getMessage()));
        }
    }
}

/*
 * Client side of a request/reply exchange over Redis lists. A call pushes a JSON envelope holding
 * a fresh random id and the payload onto the operation's request list, then blocks on a reply list
 * named after that id. The reply's "result" is converted to the wanted type, and its "error"
 * becomes an exception. The no-type overload and callRaw both go through the typed call; the first
 * looks up a type stored earlier by registerType.
 */
package dev.ixdania.anycall.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import dev.ixdania.anycall.config.AnycallProperties;
import dev.ixdania.anycall.core.AnyCallClient;
import dev.ixdania.anycall.exception.AnyCallException;
import dev.ixdania.anycall.publisher.*;
import dev.ixdania.anycall.registry.TypeRegistry;
import redis.clients.jedis.UnifiedJedis;

import java.util.*;

public class RedisAnyCallClient implements AnyCallClient {

    private final UnifiedJedis jedis;
    private final AnycallProperties properties;
    private final RedisAnyCallPublisher publisher;
    private final TypeRegistry types = new TypeRegistry();
    private final ObjectMapper mapper = new ObjectMapper();

    public RedisAnyCallClient(UnifiedJedis jedis, AnycallProperties properties) {
        this.jedis = jedis;
        this.properties = properties;
        this.publisher = new RedisAnyCallPublisher(jedis);
    }

    @Override
    public <T> T call(String operation, Object payload, Class<T> responseType) {
        // Taken before publishing, so the logged time covers the push, the wait and any timeout.
        long start = System.currentTimeMillis();
        // The reply list name includes this random id, so concurrent callers never take each
        // other's replies.
        var id = UUID.randomUUID().toString();
        publisher.publish(AnycallQueues.REQUEST_QUEUE_PREFIX + operation,
                mapper.createObjectNode().put("id", id).putPOJO("payload", payload));
        // BLPOP takes its timeout in seconds, so milliseconds are divided by 1000.0 to keep
        // fractions (1500 ms becomes 1.5). It returns null when nothing arrives in time.
        var message = jedis.blpop(properties.timeout().toMillis() / 1000.0, AnycallQueues.RESPONSE_QUEUE_PREFIX + id);
        // Logged before the null check, so timed-out calls are measured too.
        if (properties.metricsEnabled()) {
            System.getLogger("anycall").log(System.Logger.Level.INFO,
                    String.format("Call '%s' took %d ms", operation, System.currentTimeMillis() - start));
        }
        if (message == null) {
            throw new AnyCallException(String.format("No answer to '%s' within %s", operation, properties.timeout()));
        }
        try {
            var response = mapper.readTree(message.getValue());
            // The server sends either {"error": message} or {"result": value}. The error text is
            // passed on as the exception message.
            if (response.has("error")) {
                throw new AnyCallException(response.get("error").asText());
            }
            return mapper.treeToValue(response.get("result"), responseType);
        } catch (JsonProcessingException e) {
            throw new AnyCallException(String.format("Bad answer to '%s'", operation), e);
        }
    }

    @Override
    public <T> T call(String operation, Object payload) {
        // Only works for operations given a type through registerType first. Unregistered
        // operations fail here, before anything is published.
        if (!types.has(operation)) {
            throw new AnyCallException(String.format("No type registered for '%s'", operation));
        }
        return (T) call(operation, payload, types.get(operation));
    }

    @Override
    public Map<String, Object> callRaw(String operation, Object payload) {
        // Jackson turns the JSON result object into a Map, for example {"name":"Ada"}.
        return call(operation, payload, Map.class);
    }

    @Override
    public void registerType(String operation, Class<?> responseType) {
        types.register(operation, responseType);
    }
}

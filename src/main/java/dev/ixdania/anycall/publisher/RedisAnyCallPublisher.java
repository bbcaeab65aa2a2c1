/*
 * Writes messages to Redis lists. publish serializes any object to JSON with Jackson and hands the
 * text to publishString, which appends it.
 */
package dev.ixdania.anycall.publisher;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import dev.ixdania.anycall.exception.AnyCallException;
import redis.clients.jedis.UnifiedJedis;

public class RedisAnyCallPublisher implements AnyCallPublisher {

    private final UnifiedJedis jedis;
    private final ObjectMapper mapper = new ObjectMapper();

    public RedisAnyCallPublisher(UnifiedJedis jedis) {
        this.jedis = jedis;
    }

    @Override
    public void publish(String queueName, Object payload) {
        // A serialization failure is rethrown unchecked, with the list name in the message.
        try {
            publishString(queueName, mapper.writeValueAsString(payload));
        } catch (JsonProcessingException e) {
            throw new AnyCallException(String.format("Cannot write payload for '%s'", queueName), e);
        }
    }

    @Override
    public void publishString(String queueName, String payload) {
        // RPUSH appends at the tail while both readers BLPOP from the head, so each list is
        // consumed first in, first out.
        jedis.rpush(queueName, payload);
    }
}

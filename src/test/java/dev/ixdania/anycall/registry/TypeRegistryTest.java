package dev.ixdania.anycall.registry;

import dev.ixdania.anycall.exception.AnyCallException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TypeRegistryTest {

    @Test
    void sameTypeAgainIsAcceptedOtherTypeThrows() {
        TypeRegistry registry = new TypeRegistry();
        registry.register("op", String.class);
        registry.register("op", String.class);
        assertEquals(String.class, registry.get("op"));
        assertThrows(AnyCallException.class, () -> registry.register("op", Integer.class));
        assertEquals(String.class, registry.get("op"));
    }
}

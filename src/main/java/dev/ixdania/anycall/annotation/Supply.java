package dev.ixdania.anycall.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark methods that supply data in response to messages.
 * The method should return the data to be sent back.
 *
 * Example:
 * <pre>
 * @AnyCallSupplier
 * public class MySupplier {
 *     @Supply("getUser")
 *     public User getUser(GetUserRequest request) {
 *         return userService.findById(request.getUserId());
 *     }
 *
 *     @Supply("getProduct")
 *     public Product getProduct(GetProductRequest request) {
 *         return productService.findById(request.getProductId());
 *     }
 * }
 * </pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Supply {
    /**
     * Required operation name this method answers, with no default. Runtime retention keeps the
     * annotation readable by reflection when beans are scanned.
     */
    String value();
}

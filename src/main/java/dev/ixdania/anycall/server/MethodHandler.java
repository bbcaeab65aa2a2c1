/*
 * Groups a bean, a reflected Method and a parameter type as one immutable value.
 */
package dev.ixdania.anycall.server;

import java.lang.reflect.Method;

record MethodHandler(Object bean, Method method, Class<?> parameterType) {}

package com.base.apm.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads hidden fields and finds hidden methods of framework classes.
 */
public class ReflectUtils {

    public static Object get(Class<?> clazz, String fieldName, Object instance) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    /**
     * Searches the instance's class and its parents; null when no such method can be reached.
     */
    public static Method reflectMethod(Object instance, String name, Class<?>... argTypes) {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, argTypes);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                // try the parent class
            }
        }
        return null;
    }
}

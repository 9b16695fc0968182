package com.gs.base.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes a (private) field of an object: Reflector.with(obj).field("name").get().
 * The field is looked up in the object's class and its superclasses.
 */
public class Reflector {
    private final Object target;
    private Field field;

    private Reflector(Object target) {
        this.target = target;
    }

    public static Reflector with(Object target) {
        return new Reflector(target);
    }

    public Reflector field(String name) throws ReflectedException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                field = type.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            } catch (RuntimeException e) {
                throw new ReflectedException("field " + name, e);
            }
        }
        throw new ReflectedException("no field " + name + " in " + target.getClass().getName(), null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() throws ReflectedException {
        try {
            return (T) checkField().get(target);
        } catch (IllegalAccessException | ClassCastException e) {
            throw new ReflectedException("get " + field.getName(), e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        try {
            checkField().set(target, value);
            return this;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new ReflectedException("set " + field.getName(), e);
        }
    }

    private Field checkField() throws ReflectedException {
        if (field == null) {
            throw new ReflectedException("no field chosen", null);
        }
        return field;
    }

    public static class ReflectedException extends Exception {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}

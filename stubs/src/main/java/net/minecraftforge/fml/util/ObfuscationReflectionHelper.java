// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ObfuscationReflectionHelper {
    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> owner, E instance, String name) {
        try {
            return (T) findField(owner, name).get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> owner, T instance, E value, String name) {
        try {
            findField(owner, name).set(instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Field findField(Class<?> owner, String name) {
        try {
            // Looks the name up exactly as given, without Forge's remapping to runtime names, and
            // a miss throws IllegalStateException rather than Forge's UnableToFindFieldException.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException("Unable to locate field " + name + " on " + owner.getName(), e);
        }
    }

    public static Method findMethod(Class<?> owner, String name, Class<?>... parameters) {
        try {
            Method method = owner.getDeclaredMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Unable to locate method " + name + " on " + owner.getName(), e);
        }
    }
}

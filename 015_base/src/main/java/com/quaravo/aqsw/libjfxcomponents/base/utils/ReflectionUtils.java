package com.quaravo.aqsw.libjfxcomponents.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Access to private fields and methods, looked up in a class and its superclasses.
 */
public final class ReflectionUtils {

    /** Private constructor. */
    private ReflectionUtils() {
        super();
    }

    /**
     * Returns the field of the given name, declared in the class or in one of its superclasses, made accessible.
     *
     * @param clazz
     *            The class where the search starts.
     * @param fieldName
     *            The name of the field.
     * @return the accessible field.
     * @throws NoSuchFieldException
     *             if neither the class nor its superclasses declare the field.
     */
    public static Field getPrivateField(final Class<?> clazz, final String fieldName) throws NoSuchFieldException {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                final Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (final NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * Returns the method of the given name and parameter types, declared in the class or in one of its superclasses,
     * made accessible.
     *
     * @param clazz
     *            The class where the search starts.
     * @param methodName
     *            The name of the method.
     * @param parameterTypes
     *            The parameter types of the method.
     * @return the accessible method.
     * @throws NoSuchMethodException
     *             if neither the class nor its superclasses declare the method.
     */
    public static Method getPrivateMethod(final Class<?> clazz, final String methodName,
            final Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                final Method method = current.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException e) {
                // Look in the superclass.
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Returns the value of a field of the target, private or not, declared in its class or in a superclass.
     *
     * @param target
     *            The object that holds the field.
     * @param fieldName
     *            The name of the field.
     * @return the value of the field.
     * @throws IllegalArgumentException
     *             if the field does not exist or can't be read.
     */
    public static Object getPrivateFieldValue(final Object target, final String fieldName) {
        try {
            return getPrivateField(target.getClass(), fieldName).get(target);
        } catch (final NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot read the field " + fieldName, e);
        }
    }

    /**
     * Sets the value of a field of the target, private or not, declared in its class or in a superclass.
     *
     * @param target
     *            The object that holds the field.
     * @param fieldName
     *            The name of the field.
     * @param value
     *            The new value.
     * @throws IllegalArgumentException
     *             if the field does not exist or can't be written.
     */
    public static void setPrivateFieldValue(final Object target, final String fieldName, final Object value) {
        try {
            getPrivateField(target.getClass(), fieldName).set(target, value);
        } catch (final NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot write the field " + fieldName, e);
        }
    }

    /**
     * Invokes a method on the target.
     *
     * @param method
     *            The method, made accessible.
     * @param target
     *            The object on which the method is invoked (null for a static method).
     * @param args
     *            The arguments.
     * @return the value returned by the method.
     * @throws IllegalArgumentException
     *             if the method can't be invoked.
     * @throws IllegalStateException
     *             if the method throws a checked exception; unchecked ones are thrown as they are.
     */
    public static Object invokeMethod(final Method method, final Object target, final Object... args) {
        try {
            return method.invoke(target, args);
        } catch (final IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot invoke the method " + method.getName(), e);
        } catch (final InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }

}

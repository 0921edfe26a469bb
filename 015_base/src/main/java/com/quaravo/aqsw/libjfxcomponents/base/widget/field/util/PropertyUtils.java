package com.quaravo.aqsw.libjfxcomponents.base.widget.field.util;

import java.lang.reflect.Method;
import java.util.Locale;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Looks up the JavaFX properties, getters and setters of a bean by the name of the property. Every
 * method returns null when the bean is null or has no such member.
 */
public final class PropertyUtils {

    private PropertyUtils() {
        super();
    }

    /**
     * @return the live property returned by the bean's {@code <name>Property()} method.
     */
    public static Property<?> findProperty(Object bean, String name) {
        final Object property = invoke(findMethod(bean, name + "Property", 0), bean);
        return property instanceof Property ? (Property<?>) property : null;
    }

    /**
     * @return the bean's live {@code <name>Property()}, so a cell bound to it (a check cell) shows and
     *         writes the bean's value; without one, a property holding the value that the bean's
     *         {@code get<Name>()} or {@code is<Name>()} method returns now.
     */
    @SuppressWarnings("unchecked")
    public static <T> Property<T> findGetterValue(Object bean, String name) {
        final Property<?> property = findProperty(bean, name);
        if (property != null) {
            return (Property<T>) property;
        }
        final Method getter = findGetter(bean, name);
        return getter == null ? null : new SimpleObjectProperty<>(bean, name, (T) invoke(getter, bean));
    }

    /**
     * @return the bean's {@code get<Name>()} or, failing that, {@code is<Name>()} method.
     */
    public static Method findGetter(Object bean, String name) {
        final Method getter = findMethod(bean, "get" + capitalize(name), 0);
        return getter != null ? getter : findMethod(bean, "is" + capitalize(name), 0);
    }

    /**
     * @return the bean's {@code set<Name>(value)} method.
     */
    public static Method findSetter(Object bean, String name) {
        return findMethod(bean, "set" + capitalize(name), 1);
    }

    private static Method findMethod(Object bean, String methodName, int parameterCount) {
        if (bean == null || methodName == null) {
            return null;
        }
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    private static Object invoke(Method method, Object bean) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to call " + method.getName() + " on " + bean.getClass().getName(), e);
        }
    }

    private static String capitalize(String name) {
        return name == null || name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }
}

package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import java.lang.annotation.Annotation;

/**
 * Finds a class annotation on the class itself, its interfaces or its superclasses.
 */
public class AnnotationUtils {

    private AnnotationUtils() {
    }

    /**
     * The annotation on the class, else on one of its interfaces, else on the nearest superclass (or its
     * interfaces) that has it; null when none has it.
     */
    public static <A extends Annotation> A findAnnotation(final Class<?> clazz, final Class<A> annotationType) {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            A annotation = current.getDeclaredAnnotation(annotationType);
            if (annotation != null) {
                return annotation;
            }
            for (Class<?> implemented : current.getInterfaces()) {
                annotation = findAnnotation(implemented, annotationType);
                if (annotation != null) {
                    return annotation;
                }
            }
        }
        return null;
    }
}

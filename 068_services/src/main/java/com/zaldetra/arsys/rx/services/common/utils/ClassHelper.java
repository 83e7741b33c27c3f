/*
 * Reflection helpers that find a class's own fields carrying a given annotation, fetch one
 * annotation from a field, and read a property by calling its public no-argument getter. Both
 * field methods make matching fields accessible before returning them, so callers can read private
 * values directly.
 */
package com.zaldetra.arsys.rx.services.common.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as helper class providing useful functionalities for {@link Class}.
 */
public final class ClassHelper {

    private static final String PREFIX_GETTER = "get";

    private ClassHelper() {

    }

    public static List<Field> getAnnotatedFields(Class<?> classObj,
            Class<? extends Annotation> annotationClass) {
        // getDeclaredFields covers fields of any access level declared on this class only, so
        // annotated fields inherited from a superclass are not collected.
        Field[] fields = classObj.getDeclaredFields();
        List<Field> annotatedFields = new ArrayList<>();

        for (Field field : fields) {
            if (field.isAnnotationPresent(annotationClass)) {
                field.setAccessible(true);
                annotatedFields.add(field);
            }
        }
        return annotatedFields;
    }

    public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationClass) {
        if (field.isAnnotationPresent(annotationClass)) {
            field.setAccessible(true);
            return field.getAnnotation(annotationClass);
        }
        return null;
    }

    public static Object getFieldValueByFieldName(String fieldName, Object object) {
        Class<?> clazz = object.getClass();
        try {
            // Builds the getter name, e.g. "status" becomes "Status" and then getStatus; an empty
            // name fails in substring.
            String capitalizedName =
                    fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            Method method = clazz.getMethod(PREFIX_GETTER + capitalizedName);
            return method.invoke(object);
        } catch (Exception e) {
            // A missing getter or an exception from the call both end here, indistinguishable from
            // a getter that returned null.
            return null;
        }
    }
}

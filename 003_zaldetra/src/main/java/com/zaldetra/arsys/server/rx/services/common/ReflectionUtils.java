package com.zaldetra.arsys.server.rx.services.common;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Utility methods to perform common reflection functions
 * 
 */
public final class ReflectionUtils {

    private ReflectionUtils() {

    }

    /**
     * Retrieves the field details represented by the specified field name based on the classes list passed. The order
     * of classes list is determined by the classes that we want to search it: top to bottom order gets followed (most
     * Probable to least Probable).
     * 
     * @param fieldName
     * @param clazzList
     * @return fieldObject
     */
    public static Field getField(String fieldName, List<Class<?>> clazzList) {
        // The first class in list order that yields the field wins. Returns null when the list is
        // empty or no class yields it.
        Field field = null;
        for (Class<?> clazz : clazzList) {
            field = FieldUtils.getField(clazz, fieldName);
            if (field != null) {
                break;
            }
        }
        return field;
    }

    /**
     * Retrieves a concrete class for the representing the same synthetic structure as the incoming field. In other
     * words, represent the sub class from the given list whose super class hierarchy contains the class declaring the
     * incoming field, if the declaring class is <strong>abstract</strong> and the incoming field is either
     * <strong>protected/public</strong>.<br>
     * <br>
     * Returns the same class for the incoming field, otherwise.<br>
     * <br>
     * Example: -<br>
     * <br>
     * 
     * <pre>
     * 
     * class {@code AbstractParent<T>} {
     * protected T someField;
     * }
     * 
     * class {@code AbstractChild<String>} extends AbstractParent<String> {}
     * 
     * class {@code ImplChild} extends AbstractChild<String> {}
     * </pre>
     * 
     * If {@code getConcreteClass(someField, clazzList)} is called with a list containing ImplChild.class |-> Returns
     * ImplChild.
     * 
     * @param field
     * @param clazzList
     * @return concreteClass back. If no subclass is found, returns the class in-which the field is initially declared.
     */
    public static Class<?> getConcreteClass(Field field, List<Class<?>> clazzList) {
        // field must be non-null.
        Class<?> declaringClass = field.getDeclaringClass();

        int fieldModifier = field.getModifiers();
        int classModifier = declaringClass.getModifiers();
        Class<?> concreteClass = declaringClass;
        // Fields that are private or package-private, and fields of concrete declaring classes,
        // return the declaring class unchanged.
        if (Modifier.isAbstract(classModifier)
                && (Modifier.isProtected(fieldModifier) || Modifier.isPublic(fieldModifier))) {
            boolean isConcreteClassFound = false;
            for (Class<?> clazz : clazzList) {
                Class<?> superClazz = clazz.getSuperclass();
                while (superClazz != null) {
                    // Only superclasses are walked, not the class itself or interfaces. They are
                    // compared by simple name, so a same-named class in another package also
                    // matches. The first list entry that matches wins.
                    if (StringUtils.equals(superClazz.getSimpleName(), declaringClass.getSimpleName())) {
                        concreteClass = clazz;
                        isConcreteClassFound = true;
                        break;
                    } else {
                        superClazz = superClazz.getSuperclass();
                    }
                }
                if (isConcreteClassFound) {
                    break;
                }
            }
        }
        return concreteClass;
    }
}

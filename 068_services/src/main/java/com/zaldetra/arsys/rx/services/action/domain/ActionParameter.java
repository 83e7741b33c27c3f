package com.zaldetra.arsys.rx.services.action.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation describing a parameter of an action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.PARAMETER})
public @interface ActionParameter
{
    /** Name of the parameter */
    String name();

    /**
     * Indicates if the information in parameter is localizable.
     */
    boolean isLocalizable() default false;

    // Defaults to NoPersistenceConverter, standing for no converter, because annotation members
    // cannot default to null.
    Class<? extends ActionParameterPersistenceConverter<?, ?>> persistenceConverter() default NoPersistenceConverter.class;

    // Abstract, so it only serves as the default marker and is never instantiated.
    static abstract class NoPersistenceConverter implements ActionParameterPersistenceConverter<Object, Object> {}

    // Defaults to NoDataConverter, standing for no converter of the given values.
    Class<? extends ActionParameterDataConverter<?>> dataConverter() default NoDataConverter.class;

    static abstract class NoDataConverter implements ActionParameterDataConverter<Object> {}
}

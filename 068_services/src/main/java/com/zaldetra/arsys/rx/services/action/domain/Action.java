package com.zaldetra.arsys.rx.services.action.domain;

import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.common.domain.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation needed to enable method as an action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action
{
    /** Name of the action */
    String name() default "";

    /**
     * A Display name for the action.
     */
    String displayName() default "";

    /** Scope of the action */
    Scope scope() default Scope.BUNDLE;

    /** Is the Action  Deprecated */
    boolean isDeprecated() default false;

    /**  The deprecated description */
    String deprecatedText() default "";

    /** Class which is responsible for transformation of custom input parameters to method */
    Class<? extends CustomActionManager> manager() default NoCustomActionManager.class;

    /**
     * Default for manager(), standing for no custom manager. Annotation members cannot default to
     * null, and since it is abstract it can never be instantiated itself.
     */
    static abstract class NoCustomActionManager extends CustomActionManager {}
}

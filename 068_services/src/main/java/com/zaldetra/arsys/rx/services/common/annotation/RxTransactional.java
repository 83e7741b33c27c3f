package com.zaldetra.arsys.rx.services.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;

/**
 * Runs the annotated method in a transaction of the platform store, together with its message and
 * cache transactions, managed by TransactionMangerAspect.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Inherited
public @interface RxTransactional {

    /** The name of the transaction manager to use; empty for the store's own. */
    String value() default "";

    /** How the transaction joins one that is already running. */
    Propagation propagation() default Propagation.REQUIRED;

    /** Whether the transaction only reads. */
    boolean readOnly() default false;

    /** The timeout of the transaction in seconds; -1 for the store's default. */
    int timeout() default -1;

    /** The isolation level of the transaction. */
    Isolation isolation() default Isolation.DEFAULT;

    /** The exceptions that roll the transaction back. */
    Class<? extends Throwable>[] rollbackFor() default {};

    /** The names of the exception classes that roll the transaction back. */
    String[] rollbackForClassName() default {};

    /** The exceptions that do not roll the transaction back. */
    Class<? extends Throwable>[] noRollbackFor() default {};

    /** The names of the exception classes that do not roll the transaction back. */
    String[] noRollbackForClassName() default {};

    /**
     * Whether the method is an entry point of the record API, whose transaction is begun here
     * when the call is not already inside a definition or instance transaction.
     */
    boolean entryApiTransaction() default false;
}

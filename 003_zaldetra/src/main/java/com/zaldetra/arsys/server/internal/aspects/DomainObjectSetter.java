/*
 * Blocks changes to forms, menus, containers and workflow definitions during runtime operations.
 * Before any matched public mutator runs, monitorSetter reads the thread's CallContext. If a
 * context is present and isCopyCacheOk reports false, it logs the method and declaring type and
 * throws, so the object is never touched. Threads with no CallContext pass straight through.
 * aspectOf and hasAspect hand the woven code one static instance.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class DomainObjectSetter {

    /**
     * The advice keeps no per-call state, so this one instance serves every thread.
     */
    private static final DomainObjectSetter INSTANCE = new DomainObjectSetter();

    /**
     * @return the one instance of this aspect, on which the woven code calls the advice
     */
    public static DomainObjectSetter aspectOf() {
        return INSTANCE;
    }

    /**
     * Always true, because the static instance exists from class initialization.
     */
    public static boolean hasAspect() {
        return true;
    }
    private static final ARLogger LOGGER = new ARLogger(DomainObjectSetter.class, LogType.API);

    @Before("anySetter()")
    public void monitorSetter(JoinPoint jp) {
        CallContext context = ThreadLocalStorage.getCallContext();
        // A null context lets the setter run; only a present context whose isCopyCacheOk is false
        // blocks it.
        if (context != null && ! context.isCopyCacheOk()) {
            LOGGER.error(context, "Method " + jp.getSignature().getName() + " invoked on " +
                    jp.getSignature().getDeclaringTypeName());
            // Thrown before the join point executes, so the mutator body never runs.
            throw new RuntimeException("Cannot update domain objects during runtime operations.");
        }
    }

    /**
     * Matches public set*, add* and remove* on Form and set* on Menu, Container and WorkflowDef.
     * Form.setCompiledWorkflowScript and Form.setFilterScripts stay callable during runtime
     * operations.
     */
    @Pointcut("(execution(public * com.zaldetra.arsys.domain.form.Form.set*(..)) ||  " +
              "execution(public * com.zaldetra.arsys.domain.form.Form.add*(..)) ||  " +
              "execution(public * com.zaldetra.arsys.domain.form.Form.remove*(..)) ||  " +
              "execution(public * com.zaldetra.arsys.domain.menu.Menu.set*(..)) || " +
              "execution(public * com.zaldetra.arsys.domain.container.Container.set*(..)) || " +
              "execution(public * com.zaldetra.arsys.domain.workflow.WorkflowDef.set*(..))) && " +
              "!(execution(public * com.zaldetra.arsys.domain.form.Form.setCompiledWorkflowScript(..)) || " +
              "execution(public * com.zaldetra.arsys.domain.form.Form.setFilterScripts(..))" +
              ")")
    public void anySetter() {
    }
}

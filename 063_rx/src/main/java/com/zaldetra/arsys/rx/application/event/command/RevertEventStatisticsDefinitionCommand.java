/*
 * Reverts a customized event statistics definition, named by a settable property, back to its
 * out-of-box form by calling the event service. execute does not do the work directly. It wraps
 * each stage in an AspectJ AroundClosure whose run method calls the next static stage, so a call
 * passes from execute through executeBody4 and executeBody2 to executeBody0. Each closure carries
 * the command, the UriInfo and the execute join point in a three-slot state array. The static join
 * point part and the cached access annotation are shared by all stages.
 */
package com.zaldetra.arsys.rx.application.event.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.event.EventService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.validator.constraints.NotBlank;

/**
 * This is command for reverting customized/custom event statistics defs to out-of-box definitions.
 */
public class RevertEventStatisticsDefinitionCommand extends Command {

    /**
     * The name must be set through the setter before execute runs. Hibernate Validator's NotBlank
     * rejects a null, empty or whitespace-only value wherever the command is validated.
     */
    @NotBlank
    private String eventStatisticsDefinitionName;
    /**
     * Static description of the execute method, built once by preClinit and turned into a fresh
     * join point on each call.
     */
    private static JoinPoint.StaticPart executeJoinPointPart;
    /**
     * Lazily cached AccessControlledMethod annotation of execute. Both execute and executeBody4
     * read it and fill it on first use, so reflection runs only while it is still null.
     */
    private static Annotation executeAccessAnnotation;

    static {
        // Must run at class load, before any execute call, because Factory.makeJP needs the static
        // join point part.
        preClinit();
    }

    /**
     * Revert customized event statistic definition to out-of-box definition.
     */
    @Override
    @RxRestError(notFoundErrorCode = 1951)
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true,
        checkOverlayAccess = true, designCall = true)
    public URI execute(UriInfo uriInfo) {
        // Advice chain: design call check, then access control, then transaction, then the body.
        try {
            UriInfo info = uriInfo;
            // One join point per call describes this execution with this command and the given
            // UriInfo. It travels with every closure, so each aspect sees the same call.
            JoinPoint point = Factory.makeJP(executeJoinPointPart, this, this, info);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = info;
            os[2] = point;
            // Closure5 holds the command, the UriInfo and the join point in that order, and its
            // run casts the slots back by position before calling executeBody4, so the order of os
            // must match.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new RevertEventStatisticsDefinitionCommandClosure5(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAccessAnnotation;
            if (annotation == null) {
                annotation = RevertEventStatisticsDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                executeAccessAnnotation = annotation;
            }
            // The design call aspect receives the annotation's settings. Proceeding runs Closure5
            // and the rest of the chain, and the result is cast to URI.
            return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            // Passes any Throwable on unchanged, including checked ones that execute does not
            // declare, instead of wrapping it.
            throw rethrow(undeclared);
        }
    }
    
    /**
     * Set event statistic definition name.
     *
     * @param eventStatisticsDefinitionName Name of the event statistic definition whose customization is being reverted
     */
    public void setEventStatisticsDefinitionName(String eventStatisticsDefinitionName) {
        this.eventStatisticsDefinitionName = eventStatisticsDefinitionName;
    }

    /**
     * Gets event statistic definition name.
     *
     * @return the event statistic definition name
     */
    public String getEventStatisticsDefinitionName() {
        return eventStatisticsDefinitionName;
    }

    /**
     * Innermost stage, reached through Closure1 inside the transaction stage. It asks the event
     * service to revert the named definition and returns null as the URI, so callers get no
     * location back.
     */
    static final URI executeBody0(RevertEventStatisticsDefinitionCommand command, UriInfo uriInfo,
            JoinPoint point) {
        final EventService eventService = ServiceLocator.getEventService();
        eventService.revertEventStatisticsDefinitionCustomization(command.eventStatisticsDefinitionName);
        return null;
    }

    /**
     * Transaction stage, reached through Closure3 after access control. It hands Closure1 to the
     * transaction aspect, so executeBody0 runs inside whatever transaction that aspect manages.
     */
    static final URI executeBody2(RevertEventStatisticsDefinitionCommand command, UriInfo info, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[3];
        os[0] = command;
        os[1] = info;
        os[2] = point;
        return (URI) aspect.manageRxDefinitionTransaction(((AroundClosure) new RevertEventStatisticsDefinitionCommandClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access control stage, reached through Closure5 after the design call stage. It passes
     * Closure3 and the execute annotation to the access control aspect before the transaction
     * stage is reached.
     */
    static final URI executeBody4(RevertEventStatisticsDefinitionCommand command, UriInfo info, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = command;
            os[1] = info;
            os[2] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new RevertEventStatisticsDefinitionCommandClosure3(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = executeAccessAnnotation;
            if (annotation == null) {
                annotation = RevertEventStatisticsDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                executeAccessAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the method-execution static part for execute, describing its name, declaring class,
     * UriInfo parameter and URI return type.
     */
    private static void preClinit() {
        Factory factory = new Factory("RevertEventStatisticsDefinitionCommand.java",
                RevertEventStatisticsDefinitionCommand.class);
        executeJoinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.event.command.RevertEventStatisticsDefinitionCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 40);
    }

    /**
     * Throws its argument under an inferred unchecked type T. The RuntimeException return type
     * only lets callers write throw rethrow(x); the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

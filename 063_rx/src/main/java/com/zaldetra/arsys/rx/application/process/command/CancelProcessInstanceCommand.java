/*
 * Cancels a process instance, optionally with a reason, through the same chain of stages:
 * design-call monitoring, then access control at ValidUser level, then an instance transaction,
 * then the service call. execute makes one JoinPoint per call and packs the command, UriInfo and
 * JoinPoint into a three-slot state array. Each stage hands that array to the next stage's closure
 * and gives the resulting ProceedingJoinPoint to its aspect. The static join-point part and the
 * cached access annotation are shared by all instances. The command always returns a null URI.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.transaction.annotation.Isolation;

public class CancelProcessInstanceCommand extends Command {
    /**
     * Taken from ServiceLocator when the command is constructed; the static stages reach it only
     * through the command argument.
     */
    private final ProcessService processService = ServiceLocator.getProcessService();
    
    @NotBlank
    private String processDefinitionName = null;
    
    @NotBlank
    private String processInstanceId = null;

    private String cancelReason = null;

    /**
     * Made once in the static initializer and reused for every call; only the per-call JoinPoint
     * made from it is new each time.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily by whichever of execute or executeWithAccessControl runs first. Concurrent
     * first calls may repeat the reflective lookup, but they store the same annotation.
     */
    private static Annotation accessControlAnnotation;

    static {
        initJoinPoints();
    }

    @Override
    @RxInstanceTransactional(readOnly = false, rollbackFor = Exception.class, isolation = Isolation.DEFAULT)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public URI execute(UriInfo uriInfo) {
        // Advice chain: design call monitoring, then access control, then transaction, then the body
        try {
            // The instance fills both the this and the target slots, and uriInfo is the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] state = new Object[3];
            // The closures cast slot 0 to the command, slot 1 to UriInfo and slot 2 to JoinPoint;
            // reordering these slots breaks every stage.
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            // Proceeding on this join point enters executeWithAccessControl, the second stage.
            ProceedingJoinPoint proceedingJoinPoint = new CancelProcessInstanceCommandAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // This throws NoSuchMethodException if execute is renamed or its parameter
                // changes; the catch passes that exception on unwrapped.
                annotation = CancelProcessInstanceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design-call aspect receives the ValidUser annotation that the access stage also
            // uses; the body's null result comes back cast to URI.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            // rethrow never returns normally; writing throw lets the compiler treat this branch as
            // ending.
            throw rethrow(throwable);
        }
    }
    
    /** @return the reason for cancelling the process instance */
    public String getCancelReason() {
        return cancelReason;
    }

    /**
     * @param reason the reason for cancelling the process instance
     */
    public void setCancelReason(String reason) {
        this.cancelReason = reason;
    }

    /** @return the processInstanceId */
    public String getProcessInstanceId() {
        return processInstanceId;
    }

    /**
     * @param processInstanceId the processInstanceId to set
     */
    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

	/**
	 * @return the processDefinitionName
	 */
	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	/**
	 * @param processDefinitionName the processDefinitionName to set
	 */
	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

    /**
     * This is the innermost stage, run only when the transaction aspect proceeds. It forwards both
     * names and the possibly null reason, then returns null.
     */
    static final URI executeBody(CancelProcessInstanceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
	    // Cancel process instance
	    command.processService.cancelProcessInstance(command.processDefinitionName, command.processInstanceId,
	            command.cancelReason);
        return null;
    }

    /**
     * This is the third stage: the instance-transaction aspect gets a join point whose proceed
     * runs executeBody with the same state.
     */
    static final URI executeWithTransaction(CancelProcessInstanceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxInstanceTransaction(new CancelProcessInstanceCommandBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the second stage: it passes the transaction closure to the access-control aspect, so
     * nothing below it runs unless that aspect proceeds.
     */
    static final URI executeWithAccessControl(CancelProcessInstanceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new CancelProcessInstanceCommandTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // This reads the same shared cache that execute fills, so the lookup below happens at
            // most until one call has stored it.
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = CancelProcessInstanceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CancelProcessInstanceCommand.java", CancelProcessInstanceCommand.class);
        // The signature describes the public execute(UriInfo) returning URI, which the aspects see
        // through the JoinPoint.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.process.command.CancelProcessInstanceCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 53);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Activates a process instance through a fixed chain of around-advice stages, each built by hand
 * from AspectJ runtime objects. execute makes one JoinPoint per call and packs the command,
 * UriInfo and JoinPoint into a three-slot state array. Each stage wraps the next stage's closure
 * in a ProceedingJoinPoint: the design-call aspect proceeds into executeWithAccessControl, the
 * access-control aspect proceeds into executeWithTransaction, and the transaction aspect proceeds
 * into executeBody. Only executeBody calls ProcessService. The static join-point part and the
 * cached access annotation are shared by all instances.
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

public class ActivateProcessInstanceCommand extends Command {
    /**
     * Resolved once per command instance when it is constructed; the static stages reach it
     * through the command argument because they have no this.
     */
    private final ProcessService processService = ServiceLocator.getProcessService();
    private String processDefinitionName = null;
    
    @NotBlank
    private String processInstanceId = null;

    /**
     * Built once by the static initializer; every execute call pairs it with the current instance
     * and UriInfo to make a fresh JoinPoint.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Shared by execute and executeWithAccessControl and filled by reflection on first use. Two
     * threads making the first call at once may each look it up and store the same annotation.
     */
    private static Annotation accessControlAnnotation;

    static {
        initJoinPoints();
    }

    @Override
    @RxInstanceTransactional(readOnly = false, rollbackFor = Exception.class, isolation = Isolation.DEFAULT)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public URI execute(UriInfo uriInfo) {
        // Advice chain: design call monitoring, then access control, then transaction, then the body
        try {
            // The instance is passed as both the this and the target object, and uriInfo is the
            // single argument.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Every closure's run casts slot 0 to the command, slot 1 to UriInfo and slot 2 to
            // JoinPoint, so this order must match theirs.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            // Proceeding on this join point runs the closure, which calls
            // executeWithAccessControl.
            ProceedingJoinPoint proceedingJoinPoint = new ActivateProcessInstanceCommandAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // getDeclaredMethod can throw NoSuchMethodException if execute's signature
                // changes; the catch below rethrows it.
                annotation = ActivateProcessInstanceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design-call aspect receives the same AccessControlledMethod (Administrator
            // level) as the access stage. Its result is cast to URI and is null whenever
            // executeBody completes.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            // rethrow always throws, so the original Throwable, checked or not, leaves execute
            // unwrapped; the throw keyword only tells the compiler that this branch ends.
            throw rethrow(throwable);
        }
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
     * This is the innermost stage, reached only through the body closure proceeded by the
     * transaction aspect. It returns null, so no location is produced.
     */
    static final URI executeBody(ActivateProcessInstanceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
	    // Activate process instance
	    command.processService.activateProcessInstance(command.processDefinitionName, command.processInstanceId);
        return null;
    }

    static final URI executeWithTransaction(ActivateProcessInstanceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        // Unlike the other stages this one has no try/catch, since it makes no reflective lookup.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        // The transaction aspect gets a join point whose proceed runs executeBody with the same
        // command, UriInfo and JoinPoint.
        return (URI) aspect.manageRxInstanceTransaction(new ActivateProcessInstanceCommandBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * This is the middle stage: it passes the transaction closure to the access-control aspect, so
     * the transaction stage runs only when that aspect proceeds.
     */
    static final URI executeWithAccessControl(ActivateProcessInstanceCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new ActivateProcessInstanceCommandTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // This reads the same shared cache as execute, so whichever of the two runs first
            // fills it.
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = ActivateProcessInstanceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActivateProcessInstanceCommand.java", ActivateProcessInstanceCommand.class);
        // The signature names execute with its UriInfo parameter and URI return type so the
        // aspects can inspect the call.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.process.command.ActivateProcessInstanceCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 44);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

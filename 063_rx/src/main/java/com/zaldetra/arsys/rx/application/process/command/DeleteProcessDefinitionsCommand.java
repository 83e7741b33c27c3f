/*
 * Deletes each named process definition, giving every name its own definition transaction rather
 * than one transaction for the whole command. execute runs design-call monitoring and then access
 * control, which proceeds straight into executeBody with no transaction stage. executeBody loops
 * over the inherited definitionNames and calls deleteProcessDefinition once per name. That method
 * builds its own JoinPoint and sends a transaction closure to the definition-transaction aspect,
 * which proceeds into deleteProcessDefinitionBody. Two static join-point parts and one cached
 * access annotation are shared by all instances.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class DeleteProcessDefinitionsCommand extends DeleteDefinitionsCommand {
    /**
     * Resolved at construction; deleteProcessDefinitionBody reaches it through the command
     * argument.
     */
    private final ProcessService processService = ServiceLocator.getProcessService();

    /**
     * Both static parts are built by initJoinPoints during class initialization, before any
     * instance can call execute or deleteProcessDefinition.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily by execute or executeWithAccessControl, whichever runs first, and then reused.
     */
    private static Annotation accessControlAnnotation;
    private static JoinPoint.StaticPart deleteProcessDefinitionStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * The access level is SubAdministrator with overlay checks, struct-admin promotion and
     * designCall enabled; this annotation is what both aspects receive.
     */
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, checkOverlayAccess = true, promoteStructAdmin = true, designCall = true)
    @RxRestError(notFoundErrorCode = 901)
    public URI execute(UriInfo uriInfo) {
        // Advice chain: design call monitoring, then access control, then the body
        try {
            // The instance fills both the this and the target slots, and uriInfo is the single
            // argument.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The slot order must match the casts in the access-control and body closures:
            // command, UriInfo, then JoinPoint.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new DeleteProcessDefinitionsCommandAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // NoSuchMethodException from this lookup is caught below and rethrown unchanged.
                annotation = DeleteProcessDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The result is the body's null, cast to URI.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
  
    @RxDefinitionTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    void deleteProcessDefinition(String processName) {
        // Each definition is deleted in its own transaction
        JoinPoint joinPoint = Factory.makeJP(deleteProcessDefinitionStaticPart, this, this, processName);
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = this;
        // Slot 1 holds the name here, and DeleteProcessDefinitionsCommandTransactionClosure casts
        // it back to String rather than UriInfo.
        state[1] = processName;
        state[2] = joinPoint;
        // The aspect's result is discarded because the body returns nothing.
        aspect.manageRxDefinitionTransaction(new DeleteProcessDefinitionsCommandTransactionClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * This builds a 201 Created response with the given URI as its location.
     */
    public Response buildResponse(URI location, HttpHeaders httpHeaders) {
        return Response.created(location).build();
    }

    static final URI executeBody(DeleteProcessDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
    	// Names are deleted in order. An exception from one call ends the loop, so later names are
    	// not attempted. An empty collection deletes nothing.
    	for (String processName : command.definitionNames) {
    		command.deleteProcessDefinition(processName);
 	    }
        // A null result means execute never supplies a location of its own.
        return null;
    }

    static final URI executeWithAccessControl(DeleteProcessDefinitionsCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            // The access aspect proceeds directly into the body; unlike the other commands there
            // is no transaction stage wrapping the whole run.
            ProceedingJoinPoint proceedingJoinPoint = new DeleteProcessDefinitionsCommandBodyClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = DeleteProcessDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This runs inside the definition transaction started for a single name and forwards that name
     * to the service.
     */
    static final void deleteProcessDefinitionBody(DeleteProcessDefinitionsCommand command, String processName,
            JoinPoint joinPoint) {
    	command.processService.deleteProcessDefinition(processName);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DeleteProcessDefinitionsCommand.java", DeleteProcessDefinitionsCommand.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.process.command.DeleteProcessDefinitionsCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 41);
        // This describes deleteProcessDefinition(String processName) returning void; it is the
        // static part for the per-name JoinPoint.
        deleteProcessDefinitionStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "deleteProcessDefinition",
                "com.zaldetra.arsys.rx.application.process.command.DeleteProcessDefinitionsCommand", "java.lang.String",
                "processName", "", "void"), 56);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

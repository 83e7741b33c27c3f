/*
 * Renames one document definition from name to newName by passing the call through design-call
 * monitoring, then access control, then a definition transaction. execute starts the chain with a
 * DesignCallClosure. Each closure's run calls the next static step: executeWithAccessControl, then
 * executeWithTransaction, and finally executeBody. Only the innermost step calls the document
 * service, so an aspect that does not proceed means no rename happens. The static join-point part
 * and the lazily cached annotation are class-wide and shared by all instances.
 */
package com.zaldetra.arsys.rx.application.document.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.document.DocumentService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RenameDocumentDefinitionCommand extends RenameDefinitionCommand {
    /**
     * Static description of execute, made once in the static initializer and combined with the
     * current target and argument on each call.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Holds the AccessControlledMethod of execute after its first reflective lookup, for both
     * execute and executeWithAccessControl.
     */
    private static Annotation accessControlAnnotation;

    static {
        // Has to run before execute is called, since Factory.makeJP needs executeStaticPart.
        initJoinPoints();
    }

    /*
     * Design-call monitoring wraps access control, which wraps the definition
     * transaction around the actual body.
     */
	@Override
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public URI execute(UriInfo uriInfo) {
        try {
            // This command is recorded as both this and target, and uriInfo as the single
            // argument.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The closures cast slot 0 to the command, slot 1 to UriInfo and slot 2 to the join
            // point, so the order must not change.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new RenameDocumentDefinitionCommand$DesignCallClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // A missing execute(UriInfo) would throw NoSuchMethodException, which the catch
                // below rethrows.
                annotation = RenameDocumentDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The result of design-call monitoring, cast to URI, is the result of execute.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow throws thrown as is; the throw keyword is only there because rethrow never
            // completes normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Renames command.name to command.newName through the document service and returns null as the
     * proceed result for the layers above.
     */
    static final URI executeBody(RenameDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        DocumentService documentService = ServiceLocator.getDocumentService();
        documentService.renameDocumentDefinition(command.name, command.newName);
        
        return null;
    }

    /**
     * Wraps executeBody in a TransactionClosure for manageRxDefinitionTransaction; no catch is
     * needed because that call declares no checked throwable.
     */
    static final URI executeWithTransaction(RenameDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxDefinitionTransaction(new RenameDocumentDefinitionCommand$TransactionClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final URI executeWithAccessControl(RenameDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new RenameDocumentDefinitionCommand$AccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = RenameDocumentDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The access-control aspect receives the annotation's settings: SubAdministrator
            // authorization, promoteStructAdmin, checkOverlayAccess and designCall.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Describes the method-execution of execute(UriInfo uriInfo) returning URI on this class; the
     * numeric arguments are passed unchanged.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RenameDocumentDefinitionCommand.java", RenameDocumentDefinitionCommand.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.document.command.RenameDocumentDefinitionCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 25);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T becomes RuntimeException at each call site, letting checked throwables escape
        // undeclared.
        throw (T) thrown;
    }
}

/*
 * Reverts the customization of one document definition, named by the command's single field, by
 * running the service call inside three nested around layers. execute passes DesignCallAspect a
 * closure that calls executeWithAccessControl. That method passes AccessControlAspect a closure
 * that calls executeWithTransaction, whose closure TransactionMangerAspect runs to reach
 * executeBody. Each layer goes on only when its aspect proceeds, so an aspect that does not
 * proceed stops the revert. The static join-point part and the cached annotation are shared across
 * all instances.
 */
package com.zaldetra.arsys.rx.application.document.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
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
import org.hibernate.validator.constraints.NotBlank;

public class RevertDocumentDefinitionCommand extends Command {
    
    @NotBlank
    private String documentDefinitionName;
    /**
     * Describes execute for join-point creation; it is set once by the static initializer.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily with the AccessControlledMethod of execute by whichever of execute or
     * executeWithAccessControl runs first; after that, no reflection is needed.
     */
    private static Annotation accessControlAnnotation;

    static {
        // Runs at class load, so executeStaticPart is ready before any execute call needs it.
        initJoinPoints();
    }

    /**
     * Stores the value unchanged; executeBody reads the field directly rather than calling the
     * getter.
     */
    public void setDocumentDefinitionName(String documentDefinitionName) {
        this.documentDefinitionName = documentDefinitionName;
    }

    public String getDocumentDefinitionName() {
        return documentDefinitionName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.rx.services.common.Command#execute(javax.ws.rs.core.
     * UriInfo)
     *
     * Design-call monitoring wraps access control, which wraps the definition
     * transaction around the actual body.
     */
    @Override
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    public URI execute(UriInfo uriInfo) {
        try {
            // The command serves as both this and target of the join point, with uriInfo as its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order command, UriInfo, join point must match the casts in each closure's run.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new RevertDocumentDefinitionCommand$DesignCallClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // Looks up execute(UriInfo) on this class; a NoSuchMethodException would fall to
                // the catch below.
                annotation = RevertDocumentDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design-call aspect receives the access-control annotation, and its result, cast
            // to URI, is returned.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns, so checked throwables from the aspects leave execute without
            // being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Asks the document service to revert the customization of documentDefinitionName, then
     * returns null, which the layers above receive when they proceed.
     */
    static final URI executeBody(RevertDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        DocumentService service = ServiceLocator.getDocumentService();
        service.revertCustomization(command.documentDefinitionName);
        return null;
    }

    /**
     * Transaction layer around executeBody; it has no catch because manageRxDefinitionTransaction
     * declares no checked throwable.
     */
    static final URI executeWithTransaction(RevertDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxDefinitionTransaction(new RevertDocumentDefinitionCommand$TransactionClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Middle layer, entered from DesignCallClosure; its AccessControlClosure leads on to
     * executeWithTransaction.
     */
    static final URI executeWithAccessControl(RevertDocumentDefinitionCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new RevertDocumentDefinitionCommand$AccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = RevertDocumentDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The annotation gives this step SubAdministrator authorization, promoteStructAdmin,
            // checkOverlayAccess and designCall.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the static part for the method-execution of execute(UriInfo uriInfo) returning URI on
     * this class; the numeric arguments are used as given.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RevertDocumentDefinitionCommand.java", RevertDocumentDefinitionCommand.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.document.command.RevertDocumentDefinitionCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 56);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException where rethrow is called, so any throwable passes
        // without a throws clause.
        throw (T) thrown;
    }

}

/*
 * Deletes the document definitions named by the command through three nested around layers.
 * execute gives DesignCallAspect a closure that calls executeWithAccessControl. That method gives
 * AccessControlAspect a closure that calls executeWithTransaction, and the closure built there is
 * run by TransactionMangerAspect to reach executeBody and the document service. The body is
 * reached only when each aspect proceeds, so an aspect that does not proceed stops the delete. The
 * static join-point part and the cached annotation are shared by every instance.
 */
package com.zaldetra.arsys.rx.application.document.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.document.DocumentService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DeleteDocumentDefinitionsCommand extends DeleteDefinitionsCommand {    
    /**
     * Describes execute for the join points; it is set once by the static initializer and reused
     * by every call of execute.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Cached AccessControlledMethod of execute, filled on first use by execute or
     * executeWithAccessControl; later calls skip the reflective lookup.
     */
    private static Annotation accessControlAnnotation;

    static {
        // Must run before any execute call, because execute passes executeStaticPart to
        // Factory.makeJP.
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
            JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // The order command, UriInfo, join point is what each closure's run reads back by
            // index.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new DeleteDocumentDefinitionsCommand$DesignCallClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                // Reads the annotation declared on execute above; a NoSuchMethodException would
                // reach the catch below.
                annotation = DeleteDocumentDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design-call aspect receives the access-control annotation, and its result, cast
            // to URI, is what execute returns.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns; the throw only satisfies the compiler, and any checked
            // throwable leaves execute unwrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public Response buildResponse(URI location, HttpHeaders httpHeaders) {
        // Answers with 201 Created and the given location; httpHeaders is not used.
        return Response.created(location).build();
    }

    /**
     * Passes the inherited definitionNames to the document service in one call, then returns null,
     * which the layers above receive as the proceed result.
     */
    static final URI executeBody(DeleteDocumentDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        DocumentService documentService = ServiceLocator.getDocumentService();
        documentService.deleteDocumentDefinitions(command.definitionNames);            
        return null;        
    }

    /**
     * The transaction layer needs no catch, unlike the other two, because
     * manageRxDefinitionTransaction declares no checked throwable.
     */
    static final URI executeWithTransaction(DeleteDocumentDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxDefinitionTransaction(new DeleteDocumentDefinitionsCommand$TransactionClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final URI executeWithAccessControl(DeleteDocumentDefinitionsCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new DeleteDocumentDefinitionsCommand$AccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = DeleteDocumentDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The annotation supplies this step's settings: SubAdministrator authorization,
            // promoteStructAdmin, checkOverlayAccess and designCall.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the static part for the method-execution of execute(UriInfo uriInfo) returning URI on
     * this class; the numeric arguments are passed as given.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DeleteDocumentDefinitionsCommand.java", DeleteDocumentDefinitionsCommand.class);
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.document.command.DeleteDocumentDefinitionsCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 27);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass through
        // without a throws clause.
        throw (T) thrown;
    }
}

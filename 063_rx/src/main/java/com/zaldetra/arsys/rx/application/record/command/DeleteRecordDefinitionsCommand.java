/*
 * Deletes the record definitions named by the inherited definitionNames, running the service call
 * inside three nested AspectJ around layers. execute builds a join point and hands the design-call
 * aspect a closure. Proceeding through each closure calls the next static aroundBody method, which
 * enters the access-control aspect, then the transaction aspect, and finally the body that calls
 * deleteRecordDefinitions and returns null. Every layer shares one three-slot state layout of
 * command, UriInfo and join point. The AccessControlledMethod annotation of execute is read once
 * and cached for both annotation-taking layers.
 */
package com.zaldetra.arsys.rx.application.record.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DeleteDefinitionsCommand;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 *  Issues command for deleting record definitions
 */
public class DeleteRecordDefinitionsCommand extends DeleteDefinitionsCommand {

    /**
     *  The service to delegate the operation to
     */
    private final RecordService recordService = ServiceLocator.getRecordService();
    /**
     * Static description of the execution of execute, set once by ajc$preClinit; each call
     * combines it with this instance and the UriInfo into a fresh join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Null until the first call fetches execute's AccessControlledMethod annotation by reflection;
     * after that, execute and execute_aroundBody4 reuse it.
     */
    private static Annotation ajc$anno$0;

    static {
        // Runs when the class loads, so ajc$tjp_0 is already set before any execute call passes it
        // to Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Routes the command to the right definition service
     * 
     * @param uriInfo The context the command is being called from
     * @return always null
     */
    @Override
    @RxRestError(notFoundErrorCode = 303)
    @RxDefinitionTransactional(readOnly = true)
    @AccessControlledMethod(
            authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator,
            promoteStructAdmin = true,
            checkOverlayAccess = true,
            designCall = true)
    public URI execute(UriInfo uriInfo) {
        try {
            UriInfo info = uriInfo;
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, info);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order must match the casts in DeleteRecordDefinitionsCommand$AjcClosure5.run: 0
            // command, 1 UriInfo, 2 join point.
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = info;
            os[2] = point;
            ProceedingJoinPoint point1 = ((AroundClosure) new DeleteRecordDefinitionsCommand$AjcClosure5(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The lookup uses the literal name execute and a single UriInfo parameter. If that
            // signature changes, getDeclaredMethod throws NoSuchMethodException, which the catch
            // below rethrows.
            if (annotation == null) {
                annotation = DeleteRecordDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Outermost layer: the design-call aspect gets the closure chain and the access rule,
            // and whatever monitorMethod returns is cast to URI as this method's result.
            return (URI) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            // Rethrows the caught throwable itself, unwrapped, so callers see the exact exception
            // raised by an aspect or by the record service.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns a new response for this command.
     * @param location The location of the response
     * @param headers The http headers from the request
     * @return with http status 201
     */
    @Override
    public Response buildResponse(URI location, HttpHeaders headers) {
        // Sets the Location header of the response to the given URI.
        return Response.created(location).build();
    }

    // Actual command body, run innermost after the design-call, access-control and transaction aspects
    static final URI execute_aroundBody0(DeleteRecordDefinitionsCommand command, UriInfo uriInfo, JoinPoint point) {
        // definitionNames is inherited from DeleteDefinitionsCommand, and recordService was taken
        // from ServiceLocator when this command was constructed.
        command.recordService.deleteRecordDefinitions(command.definitionNames);
        return null;
    }

    static final URI execute_aroundBody2(DeleteRecordDefinitionsCommand command, UriInfo info, JoinPoint point) {
        // Third layer: the transaction aspect gets a closure that runs execute_aroundBody0 with
        // the same command, UriInfo and join point when proceeded.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[3];
        os[0] = command;
        os[1] = info;
        os[2] = point;
        return (URI) aspect.manageRxDefinitionTransaction(((AroundClosure) new DeleteRecordDefinitionsCommand$AjcClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    static final URI execute_aroundBody4(DeleteRecordDefinitionsCommand command, UriInfo info, JoinPoint point) {
        try {
            // Second layer: the access-control aspect gets the cached annotation and a closure
            // through AjcClosure3 that leads into the transaction layer.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = command;
            os[1] = info;
            os[2] = point;
            ProceedingJoinPoint point1 = ((AroundClosure) new DeleteRecordDefinitionsCommand$AjcClosure3(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = DeleteRecordDefinitionsCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (URI) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DeleteRecordDefinitionsCommand.java", DeleteRecordDefinitionsCommand.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.record.command.DeleteRecordDefinitionsCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 40);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so this cast is not checked and the
        // original throwable escapes. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}

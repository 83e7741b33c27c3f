/*
 * Renames one record definition from the inherited name to newName, with the service call nested
 * inside design-call, access-control and transaction around layers. execute starts the chain, and
 * each closure's run calls the next static aroundBody method, ending at the body that calls
 * renameRecordDefinition and returns null. All layers share a three-slot state of command, UriInfo
 * and join point. The static join point must exist before execute runs, and the
 * AccessControlledMethod annotation is fetched once and then reused.
 */
package com.zaldetra.arsys.rx.application.record.command;

import com.zaldetra.arsys.rx.application.common.RenameDefinitionCommand;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

/**
 * Issues command for renaming record definition
 */
public class RenameRecordDefinitionCommand extends RenameDefinitionCommand {
    /**
     * Built once during class loading by ajc$preClinit; Factory.makeJP pairs it with the instance
     * and the UriInfo on every execute call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cache for execute's AccessControlledMethod annotation, filled on first use by either execute
     * or execute_aroundBody4.
     */
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    /**
     * Renames a definition. 
     * 
     * @param uriInfo The context the command is being called from
     * @return always null
     */
    @Override
    @RxRestError(internalServerErrorCode = 1, notFoundErrorCode = 303)
    @RxDefinitionTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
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
            // Filled as 0 command, 1 UriInfo, 2 join point, the order
            // RenameRecordDefinitionCommand$AjcClosure5.run casts them back in.
            Object[] os = new Object[3];
            os[0] = this;
            os[1] = info;
            os[2] = point;
            ProceedingJoinPoint point1 = ((AroundClosure) new RenameRecordDefinitionCommand$AjcClosure5(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // Reflection looks up the method by the literal name execute and its UriInfo
            // parameter, so that signature and this string have to change together or
            // NoSuchMethodException is thrown.
            if (annotation == null) {
                annotation = RenameRecordDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // The design-call aspect is the outermost layer, and its return value, cast to URI,
            // becomes the result of execute.
            return (URI) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow instead of being
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Actual command body, run innermost after the design-call, access-control and transaction aspects
    static final URI execute_aroundBody0(RenameRecordDefinitionCommand command, UriInfo uriInfo, JoinPoint point) {
        // Unlike the delete command, this body fetches the record service from ServiceLocator on
        // every call rather than keeping it in a field.
        RecordService recordService = ServiceLocator.getRecordService();
        recordService.renameRecordDefinition(command.name, command.newName);
        return null;
    }

    static final URI execute_aroundBody2(RenameRecordDefinitionCommand command, UriInfo info, JoinPoint point) {
        // Third layer: the transaction aspect receives a closure that runs the rename body with
        // the same state when it proceeds.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[3];
        os[0] = command;
        os[1] = info;
        os[2] = point;
        return (URI) aspect.manageRxDefinitionTransaction(((AroundClosure) new RenameRecordDefinitionCommand$AjcClosure1(os))
                .linkClosureAndJoinPoint(69648));
    }

    static final URI execute_aroundBody4(RenameRecordDefinitionCommand command, UriInfo info, JoinPoint point) {
        try {
            // Second layer: the access-control aspect receives the cached annotation plus a
            // closure through AjcClosure3 into the transaction layer.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] os = new Object[3];
            os[0] = command;
            os[1] = info;
            os[2] = point;
            ProceedingJoinPoint point1 = ((AroundClosure) new RenameRecordDefinitionCommand$AjcClosure3(os))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = RenameRecordDefinitionCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (URI) aspect.monitorMethod(point1, (AccessControlledMethod) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RenameRecordDefinitionCommand.java", RenameRecordDefinitionCommand.class);
        // Describes execute as a method-execution join point with its declaring class, a UriInfo
        // parameter named uriInfo and a URI return type.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.record.command.RenameRecordDefinitionCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 30);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as RuntimeException at the call site, the cast is unchecked and
        // the original throwable propagates as is.
        throw (T) thrown;
    }
}

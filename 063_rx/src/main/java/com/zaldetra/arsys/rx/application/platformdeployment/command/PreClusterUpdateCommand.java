/*
 * Runs an administrator-only command that tells the platform deployment service a cluster update
 * is about to happen, and always returns null. execute hands an access-control closure to
 * DesignCallAspect, and proceeding leads to executeAccessControlBody with AccessControlAspect.
 * From there it goes to executeTransactionBody with TransactionMangerAspect, and finally to
 * executeBody, which calls preClusterUpdate. Each step passes on one state array holding the
 * command, URI info and join point. The static join point part and the cached annotation are
 * shared by all instances.
 */
package com.zaldetra.arsys.rx.application.platformdeployment.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.platformdeployment.PlatformDeploymentService;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Command for notifying the system that the cluster update is going to happen.
 */
public class PreClusterUpdateCommand extends Command {
    /**
     * Set once by the static initializer and read by every execute call to build its runtime join
     * point.
     */
    private static JoinPoint.StaticPart executeStaticPart;
    /**
     * Filled lazily by findAccessControlAnnotation. It stays null while execute carries no
     * AccessControlledMethod annotation.
     */
    private static Annotation accessControlAnnotation;

    static {
        initStaticParts();
    }

    /**
     * Notifies the platform deployment service that the cluster update is going to happen.
     *
     * @param uriInfo Information about the URI of the request.
     *
     * @return Always returns null.
     */
    @Override
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public URI execute(final UriInfo uriInfo) {
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order must match the casts in each closure's run: the command first, then the
            // UriInfo, then the join point.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = thisJoinPoint;
            // The chain goes from DesignCallAspect to access control, then the transaction, then
            // the body, with no tracer step.
            final ProceedingJoinPoint proceedingJoinPoint = new PreClusterUpdateCommand$ExecuteAccessControlClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // The annotation lookup runs first, so a NoSuchMethodException from it goes to the
            // catch and is rethrown unchanged.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, findAccessControlAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final URI executeBody(PreClusterUpdateCommand command, final UriInfo uriInfo, JoinPoint thisJoinPoint) {
        // The service is looked up on every run and called inside manageRxInstanceTransaction.
        // Null is returned because the command yields no URI.
        PlatformDeploymentService platformDeploymentService = ServiceLocator.getPlatformDeploymentService();
        platformDeploymentService.preClusterUpdate();
        return null;
    }

    static final URI executeTransactionBody(PreClusterUpdateCommand command, final UriInfo uriInfo, JoinPoint thisJoinPoint) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = thisJoinPoint;
        // The body closure runs only if the transaction aspect proceeds on it.
        return (URI) aspect.manageRxInstanceTransaction(new PreClusterUpdateCommand$ExecuteBodyClosure(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final URI executeAccessControlBody(PreClusterUpdateCommand command, final UriInfo uriInfo, JoinPoint thisJoinPoint) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = thisJoinPoint;
            final ProceedingJoinPoint proceedingJoinPoint = new PreClusterUpdateCommand$ExecuteTransactionClosure(state)
                    .linkClosureAndJoinPoint(69648);
            // The transaction step is reached only if AccessControlAspect proceeds on this
            // closure.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, findAccessControlAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Looks up and caches the AccessControlledMethod annotation of execute.
     */
    private static AccessControlledMethod findAccessControlAnnotation() throws NoSuchMethodException {
        Annotation annotation = accessControlAnnotation;
        // A missing annotation makes getAnnotation return null, so the cache stays empty and
        // reflection repeats on each call.
        if (annotation == null) {
            // Must name execute with a UriInfo parameter, or NoSuchMethodException reaches the
            // caller's catch.
            annotation = PreClusterUpdateCommand.class.getDeclaredMethod("execute", UriInfo.class)
                    .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PreClusterUpdateCommand.java", PreClusterUpdateCommand.class);
        // These strings give execute's name, declaring class, parameter type and name, and return
        // type. They must change whenever that signature does.
        executeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                        "com.zaldetra.arsys.rx.application.platformdeployment.command.PreClusterUpdateCommand",
                        "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 25);
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables pass through callers that declare none.
        throw (T) thrown;
    }
}

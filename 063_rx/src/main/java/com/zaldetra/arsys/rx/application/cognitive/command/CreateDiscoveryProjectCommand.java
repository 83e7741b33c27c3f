/*
 * Asks the cognitive service to create a discovery project of the type set on the command. execute
 * wraps the body in three aspects: the design call aspect, then the access control aspect through
 * executeWithAccessControl, then the transaction aspect through executeWithTransaction. Each layer
 * passes on the same command, UriInfo and JoinPoint in a three-slot array, and createProject is
 * reached only from the innermost closure. setProjectType must be called before execute.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

public class CreateDiscoveryProjectCommand extends Command {

    /**
     * Read through the getter in createProject and passed unchanged; no check here for null or
     * unknown values.
     */
    private String projectType;
    /**
     * Looked up when the command instance is constructed, not on each call.
     */
    private CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

    /**
     * Set by the static initializer, so it exists before any execute call.
     */
    private static JoinPoint.StaticPart executeJoinPoint;
    /**
     * Lazily filled cache of execute's AccessControlledMethod, shared by execute and
     * executeWithAccessControl; until one stores it, each call does the reflective lookup.
     */
    private static Annotation accessControlAnnotation;

    static {
        initJoinPoints();
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectType() {
        return this.projectType;
    }

    // Runs through the design call, access control and transaction aspects before the actual body.
    @Override
    @RxInstanceTransactional(isolation=Isolation.DEFAULT, readOnly=false, rollbackFor=Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public URI execute(UriInfo uriInfo) {
        try {
            // Per-call join point with this command as both this and target and uriInfo as its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(executeJoinPoint, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order command, UriInfo, JoinPoint must match the casts in the closures' run
            // methods.
            Object[] state = new Object[3];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new CreateDiscoveryProjectCommand$AjcClosure5(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // getDeclaredMethod may throw NoSuchMethodException; the catch below rethrows it
            // unchanged.
            if (annotation == null) {
                annotation = CreateDiscoveryProjectCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The URI passed back is whatever the inner layers return through the design call
            // aspect.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw lets this branch end without a return value.
            throw rethrow(thrown);
        }
    }

    static final URI createProject(CreateDiscoveryProjectCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
        // Any exception from the service passes out through every enclosing layer unchanged.
        command.cognitiveService.createDiscoveryProject(command.getProjectType());
        // The body yields no URI, so execute passes back whatever the aspects return from here.
        return null;
    }

    static final URI executeWithTransaction(CreateDiscoveryProjectCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        // Innermost wrapper: the transaction aspect receives a closure whose proceed calls
        // createProject with the same three values.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxInstanceTransaction(new CreateDiscoveryProjectCommand$AjcClosure1(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final URI executeWithAccessControl(CreateDiscoveryProjectCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            // Middle wrapper: the access control aspect receives a closure whose proceed calls
            // executeWithTransaction.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new CreateDiscoveryProjectCommand$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // Same lookup as in execute; whichever runs first fills the shared cache.
            if (annotation == null) {
                annotation = CreateDiscoveryProjectCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void initJoinPoints() {
        // Describes the method execution of execute(UriInfo uriInfo) returning URI, tied to this
        // class and its source file name.
        Factory factory = new Factory("CreateDiscoveryProjectCommand.java", CreateDiscoveryProjectCommand.class);
        executeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.cognitive.command.CreateDiscoveryProjectCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 58);
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass undeclared; the RuntimeException return
        // type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

/*
 * Passes one configuration string to the cognitive service to onboard providers, then to the chat
 * service to set up default chatbot workspaces. The work runs inside three nested aspects. execute
 * hands a closure to the design call aspect; proceeding reaches executeWithAccessControl, which
 * wraps the access control aspect around executeWithTransaction; that method wraps the transaction
 * aspect around onboardProviders. Every layer passes on the same command, UriInfo and JoinPoint.
 * onboardProviders stores its result on the instance for buildResponse, so both must run on the
 * same object.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ConfigureOwnCognitiveProvidersCommand extends Command {

    /**
     * Passed unchanged to both services; it is not parsed or checked here.
     */
    private String ownCognitiveProvidersConfiguration;
    /**
     * Both services are looked up when the command instance is constructed, not on each call.
     */
    private CognitiveService cognitiveService = ServiceLocator.getCognitiveService();
    private ChatService chatService = ServiceLocator.getChatService();

    /**
     * Becomes true only after both service calls return; buildResponse picks 201 Created or 500
     * from it.
     */
    private boolean isOnBoardingSuccess;

    /**
     * Set by the static initializer, so it exists before any execute call; each call pairs it with
     * the current instance and UriInfo.
     */
    private static JoinPoint.StaticPart executeJoinPoint;
    /**
     * Lazily filled cache of execute's AccessControlledMethod, shared by execute and
     * executeWithAccessControl; until one of them stores it, each call does the reflective lookup.
     */
    private static Annotation accessControlAnnotation;

    static {
        initJoinPoints();
    }

    public String getOwnCognitiveProvidersConfiguration() {
        return ownCognitiveProvidersConfiguration;
    }

    public void setOwnCognitiveProvidersConfiguration(String ownCognitiveProvidersConfiguration) {
        this.ownCognitiveProvidersConfiguration = ownCognitiveProvidersConfiguration;
    }

    // Runs through the design call, access control and transaction aspects before the actual body.
    @Override
    @RxInstanceTransactional(readOnly = false, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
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
            ProceedingJoinPoint proceedingJoinPoint = new ConfigureOwnCognitiveProvidersCommand$AjcClosure5(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // getDeclaredMethod may throw NoSuchMethodException; the catch below rethrows it
            // unchanged.
            if (annotation == null) {
                annotation = ConfigureOwnCognitiveProvidersCommand.class.getDeclaredMethod("execute", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design call aspect gets the same annotation the access control layer uses; the
            // URI it returns is whatever the inner layers pass back.
            return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw lets this branch end without a return value.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the flag set by onboardProviders, so call it after execute on the same instance; a
     * created response uses the given uri as its location.
     */
    @Override
    public Response buildResponse(URI uri, HttpHeaders httpHeaders) {
        Response resp = null;
        if (isOnBoardingSuccess) {
            resp = Response.created(uri).build();
        } else {
            resp = Response.serverError().entity("There was an error in on-boarding cognitive provider").build();
        }
        return resp;
    }

    static final URI onboardProviders(ConfigureOwnCognitiveProvidersCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        // If this throws, the chat workspaces are not configured, the flag stays false and the
        // exception passes out through every enclosing layer.
        command.cognitiveService.onBoardServiceProvider(command.ownCognitiveProvidersConfiguration);
        command.chatService.configureDefaultChatbotWorkspaces(command.ownCognitiveProvidersConfiguration);
        command.isOnBoardingSuccess = true;
        // The body yields no URI, so execute passes back whatever the aspects return from here.
        return null;
    }

    static final URI executeWithTransaction(ConfigureOwnCognitiveProvidersCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        // Innermost wrapper: the transaction aspect receives a closure whose proceed calls
        // onboardProviders with the same three values.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[3];
        state[0] = command;
        state[1] = uriInfo;
        state[2] = joinPoint;
        return (URI) aspect.manageRxInstanceTransaction(new ConfigureOwnCognitiveProvidersCommand$AjcClosure1(state)
                .linkClosureAndJoinPoint(69648));
    }

    static final URI executeWithAccessControl(ConfigureOwnCognitiveProvidersCommand command, UriInfo uriInfo,
            JoinPoint joinPoint) {
        try {
            // Middle wrapper: the access control aspect receives a closure whose proceed calls
            // executeWithTransaction.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[3];
            state[0] = command;
            state[1] = uriInfo;
            state[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = new ConfigureOwnCognitiveProvidersCommand$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // Same lookup as in execute; whichever runs first fills the shared cache.
            if (annotation == null) {
                annotation = ConfigureOwnCognitiveProvidersCommand.class.getDeclaredMethod("execute", UriInfo.class)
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
        Factory factory = new Factory("ConfigureOwnCognitiveProvidersCommand.java",
                ConfigureOwnCognitiveProvidersCommand.class);
        executeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.cognitive.command.ConfigureOwnCognitiveProvidersCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 67);
    }

    // Rethrows any throwable without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass undeclared; the RuntimeException return
        // type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

/*
 * Asks the cognitive service to ping the summarization service with a configured endpoint,
 * username and password, and sends each call through two nested aspects. execute passes a closure
 * to DesignCallAspect, and when that aspect proceeds, control reaches executeWithAccessControl.
 * That method passes a second closure to AccessControlAspect, and when that aspect proceeds,
 * control reaches executeBody. Both aspects get execute's AccessControlledMethod annotation, which
 * requires Administrator authorization and is cached statically.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PingSummarizationServiceCommand extends Command{
    /**
     * Looked up from the ServiceLocator once, when each command instance is constructed.
     */
    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();
    private String endpoint;
    private String username;
    private String password;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator) //NOSONAR
    public URI execute(UriInfo uriInfo) {
        // Runs the body through the design-call aspect, which then hands over to the access-control aspect.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Both closures cast index 0 to the command, index 1 to UriInfo and index 2 to
            // JoinPoint, so this order must not change.
            Object[] state = new Object[] { this, uriInfo, point };
            ProceedingJoinPoint closurePoint = new PingSummarizationServiceCommand$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            // If both aspects pass the inner result through, execute returns executeBody's null.
            return (URI) aspect.monitorMethod(closurePoint, getExecuteAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    static final URI executeBody(PingSummarizationServiceCommand command, UriInfo uriInfo, JoinPoint point) {
        // The three values are passed as set; any whose setter was never called is null.
        command.cognitiveService.pingSummarizationService(command.endpoint, command.username, command.password);
        return null; // This operation doesn't create a new resource.
    }

    /**
     * Middle layer, called from AjcClosure3's run. It wraps executeBody in AjcClosure1 for the
     * access-control aspect.
     */
    static final URI executeWithAccessControl(PingSummarizationServiceCommand command, UriInfo uriInfo,
            JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { command, uriInfo, point };
            ProceedingJoinPoint closurePoint = new PingSummarizationServiceCommand$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            return (URI) aspect.monitorMethod(closurePoint, getExecuteAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the annotation reflectively on first use and keeps it. If execute has none, null is
     * stored and the lookup repeats on the next call.
     */
    private static AccessControlledMethod getExecuteAnnotation() throws NoSuchMethodException {
        Annotation annotation = ajc$anno$0;
        if (annotation == null) {
            annotation = PingSummarizationServiceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                    .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    /**
     * Called from the static block, so ajc$tjp_0 exists before any execute call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PingSummarizationServiceCommand.java", PingSummarizationServiceCommand.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.cognitive.command.PingSummarizationServiceCommand",
                "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 44);
    }

    /**
     * Throws the Throwable unwrapped whatever its type; callers write throw rethrow(...) so their
     * catch branch ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

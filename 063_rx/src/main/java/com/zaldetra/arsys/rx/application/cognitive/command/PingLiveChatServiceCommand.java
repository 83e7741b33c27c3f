/*
 * Asks the live agent chat manager to ping with four configured connection values, and sends each
 * call through two nested aspects. execute hands a closure to DesignCallAspect. When that aspect
 * proceeds, executeWithAccessControl hands a second closure to AccessControlAspect, and when that
 * one proceeds, executeBody does the ping. Both aspects get the AccessControlledMethod annotation
 * of execute, which is cached in a static field.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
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
import org.hibernate.validator.constraints.NotBlank;

public class PingLiveChatServiceCommand extends Command{

    /**
     * Looked up from the ServiceLocator once, when each command instance is constructed.
     */
    private final LiveAgentChatManager liveAgentChatManager = ServiceLocator.getLiveAgentChatManager();

    @NotBlank
    private String remedyMidTierUrl;
    @NotBlank
    private String arAdministratorUser;
    @NotBlank
    private String arAdministratorPassword;
    @NotBlank
    private String arSystemServerUrl;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    public String getRemedyMidTierUrl() {
        return remedyMidTierUrl;
    }

    public void setRemedyMidTierUrl(String remedyMidTierUrl) {
        this.remedyMidTierUrl = remedyMidTierUrl;
    }

    public String getArAdministratorUser() {
        return arAdministratorUser;
    }

    public void setArAdministratorUser(String arAdministratorUser) {
        this.arAdministratorUser = arAdministratorUser;
    }

    public String getArAdministratorPassword() {
        return arAdministratorPassword;
    }

    public void setArAdministratorPassword(String arAdministratorPassword) {
        this.arAdministratorPassword = arAdministratorPassword;
    }

    public String getArSystemServerUrl() {
        return arSystemServerUrl;
    }

    public void setArSystemServerUrl(String arSystemServerUrl) {
        this.arSystemServerUrl = arSystemServerUrl;
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
            licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {
        // Runs the body through the design-call aspect, which then hands over to the access-control aspect.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Order matters: both closures cast index 0 to the command, index 1 to UriInfo and
            // index 2 to JoinPoint, so reordering this array breaks their casts.
            Object[] state = new Object[] { this, uriInfo, point };
            ProceedingJoinPoint closurePoint = new PingLiveChatServiceCommand$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648);
            // The design-call aspect's return value becomes the result; if both aspects pass the
            // inner result through, it is executeBody's null.
            return (URI) aspect.monitorMethod(closurePoint, getExecuteAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step; uriInfo and the join point are carried along but not used here.
     */
    static final URI executeBody(PingLiveChatServiceCommand command, UriInfo uriInfo, JoinPoint point) {
        command.liveAgentChatManager.ping(command.remedyMidTierUrl, command.arAdministratorUser,
                command.arAdministratorPassword, command.arSystemServerUrl);
        return null; // This operation doesn't create a new resource.
    }

    /**
     * Middle layer, called from AjcClosure3's run. It gives AccessControlAspect the same
     * annotation, so that aspect sees Administrator authorization, Application licensing and the
     * special-access schema check.
     */
    static final URI executeWithAccessControl(PingLiveChatServiceCommand command, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[] { command, uriInfo, point };
            ProceedingJoinPoint closurePoint = new PingLiveChatServiceCommand$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648);
            return (URI) aspect.monitorMethod(closurePoint, getExecuteAnnotation());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the annotation reflectively on first use and keeps it. If execute had none, null is
     * stored and the lookup repeats on each call. A NoSuchMethodException reaches the callers'
     * catch and rethrow.
     */
    private static AccessControlledMethod getExecuteAnnotation() throws NoSuchMethodException {
        Annotation annotation = ajc$anno$0;
        if (annotation == null) {
            annotation = PingLiveChatServiceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                    .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    /**
     * Called from the static block, so ajc$tjp_0 is set before any instance can call execute.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PingLiveChatServiceCommand.java", PingLiveChatServiceCommand.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "execute",
                "com.zaldetra.arsys.rx.application.cognitive.command.PingLiveChatServiceCommand", "javax.ws.rs.core.UriInfo",
                "uriInfo", "", "java.net.URI"), 130);
    }

    /**
     * Throws the given Throwable unwrapped, checked or not, by casting it to an inferred type; the
     * RuntimeException return type lets callers write throw rethrow(...) to end the branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

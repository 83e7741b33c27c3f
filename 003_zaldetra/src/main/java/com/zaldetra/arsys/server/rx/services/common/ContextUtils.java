/*
 * Keeps per-thread request state for the rx services layer and derives user and tenant names from
 * it. The call context, expression context and definition descriptor are kept in
 * ThreadLocalContext under their class names, so a setter and the matching getter or remover must
 * run on the same thread. getContext looks in that store first, then in ThreadLocalStorage, then
 * creates a new context. The no-argument user and tenant helpers read through getContext, while
 * the string helpers split names on the last "@".
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public final class ContextUtils {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ContextUtils.class);

    /**
     * Returned as is by getUserFormName; nothing else in this class reads it.
     */
    private static final String USER_FORM_NAME = "User";
    
    private ContextUtils() {
        // do nothing
    }

    public static void setCallContext(InternalCallContext callContext) {
        // The key is the InternalCallContext class name, the same key getContext reads first and
        // resetCallContext acts on.
        ThreadLocalContext.setContext(InternalCallContext.class.getName(), callContext);
    }

    public static CallContext getContext() {
        /** get context from the context holder. If the context holder returns null
          * then pick the context from global TLS */
        Object internalCallContextFromThreadLocal = ThreadLocalContext.getContext(InternalCallContext.class.getName());
        // Both sources are read before choosing, but the ThreadLocalStorage value is only used
        // when the ThreadLocalContext entry is null.
        CallContext tlsContext = ThreadLocalStorage.getCallContext();
        
        InternalCallContext internalCallContext = null;
        if(internalCallContextFromThreadLocal != null){
            internalCallContext = (InternalCallContext) internalCallContextFromThreadLocal;
        }else if(tlsContext != null){
            internalCallContext = tlsContext;
        }else{
            // Reached only when neither thread-local source has a context; the new context is not
            // stored here, so the next call on this thread that finds nothing set creates another
            // one.
            internalCallContext = DomainFactoryService.getDomainFactory().createInternalCallContext();
        }
        return (CallContext)internalCallContext;
    }

    public static void setExpressionContext(ExpressionContext expressionService) {
        // Uses the putValue/getValue/removeValue family, not the setContext family used for the
        // call context.
        ThreadLocalContext.putValue(ExpressionContext.class.getName(), expressionService);
    }

    public static void removeExpressionContext() {
        ThreadLocalContext.removeValue(ExpressionContext.class.getName());
    }

    public static ExpressionContext getExpressionContext() {
        // Reads whatever setExpressionContext put under this key on the current thread.
        return (ExpressionContext) ThreadLocalContext.getValue(ExpressionContext.class.getName());
    }

    public static void removeDefinitionDescriptor() {
        ThreadLocalContext.removeValue(DefinitionDescriptor.class.getName());
    }

    public static DefinitionDescriptor getDefinitionDescriptor() {
        // Reads whatever setDefinitionDescriptor put under the DefinitionDescriptor class name on
        // the current thread.
        Object object = ThreadLocalContext.getValue(DefinitionDescriptor.class.getName());
        return (DefinitionDescriptor) object;
    }
    
    public static void setDefinitionDescriptor(DefinitionDescriptor definitionDescriptor) {
        ThreadLocalContext.putValue(DefinitionDescriptor.class.getName(), definitionDescriptor);
    }

    public static void resetCallContext() {
        // After this, getContext can fall through to ThreadLocalStorage or to a newly created
        // context.
        ThreadLocalContext.resetContext(InternalCallContext.class.getName());
    }

    public static String getTenantDomainFromContext() {
        // Uses the actual user even while impersonating, unlike getUserNameWithDomain(). The
        // result is empty when the user has no "@".
        CallContext ctx = getContext();
        String tenantDomain = StringUtils.EMPTY;
        if (ctx != null) {
            tenantDomain = getDomainFromUserName(ctx.getActualUser());
        }
        return tenantDomain;
    }

    public static String getDomainFromUserName(String userName) {
        String name = StringUtils.EMPTY;
        // A null name or one without "@" returns the empty string, not null.
        if (userName != null && userName.contains("@")) {
            // The split is at the last "@", so "a@b@tenant1" yields "tenant1".
            int firstIndexOfDomain = userName.lastIndexOf("@") + 1;
            name = userName.substring(firstIndexOfDomain);
        }
        return name;
    }

    public static String getUserNameWithoutDomain() {
        // Takes the impersonated user when impersonating and then strips from the last "@", so
        // "user@tenant1" becomes "user".
        String userNameWithDomain = getUserNameWithDomain();
        String userNameWithoutDomain = getUserNameWithoutDomain(userNameWithDomain);
        return userNameWithoutDomain;

    }

    public static String getUserNameWithoutDomain(String fullQualifiedUsername) {
        String name = fullQualifiedUsername;
        // Null, or a name without "@", is returned unchanged.
        if (fullQualifiedUsername != null && fullQualifiedUsername.contains("@")) {
            int lastIndexOfName = fullQualifiedUsername.lastIndexOf("@");
            // Keeps everything before the last "@", so "a@b@tenant1" becomes "a@b".
            name = fullQualifiedUsername.substring(0, lastIndexOfName);
        }
        return name;
    }

    public static String getUserNameWithoutDomain(String fullQualifiedUsername, String domainName) {
        // A null or empty argument returns the name unchanged, null included.
        if (StringUtils.isEmpty(domainName) || StringUtils.isEmpty(fullQualifiedUsername)) {
            return fullQualifiedUsername;
        }

        // Strips only a matching domain: "user@tenant1" with "tenant1" gives "user", while
        // "user@tenant2" with "tenant1" stays as is.
        if (fullQualifiedUsername.endsWith("@" + domainName)) {
            int lastIndexOfName = fullQualifiedUsername.lastIndexOf("@");
            return fullQualifiedUsername.substring(0, lastIndexOfName);
        }
        return fullQualifiedUsername;
    }

    public static String getUserNameWithDomain(String user, String domain) {
        // If either part is null or empty, the user is returned unchanged, so null stays null and
        // no lone "@" is added.
        if (StringUtils.isEmpty(user) || StringUtils.isEmpty(domain)) {
            return user;
        }
        return user + "@" + domain;
    }
    
    /**
     * Get the actual user name (user context) or the user being impersonated (if is impersonating) 
     * @return
     */
    public static String getUserNameWithDomain() {
        InternalCallContext internalContext = getContext();
        
        // When impersonating, the impersonated user is chosen; otherwise the actual user.
        // getUser() is only used for a context that is not a CallContext.
        if(internalContext instanceof CallContext) {
            CallContext ctx = (CallContext) internalContext;
            if(ctx.isImpersonating()) {
                return ctx.getImpersonatedUser();
            } else {
                return ctx.getActualUser();
            }
        }
        
        return internalContext.getUser();
    }
    
    public static String getUserFormName() {
        return USER_FORM_NAME;
    }

    /**
     * Clones the context and resets the messages and message chunks of the copy.
     * 
     * @param context
     * @return clonedContext, or null if cloning is not supported
     */
    public static CallContext getClonedContext(CallContext context) {
        CallContext clonedContext = null;
        try {
            // A null context throws NullPointerException here; only CloneNotSupportedException is
            // caught.
            clonedContext = (CallContext) context.clone();
            //clean the copied context and set it to null
            clonedContext.setMessages(null);
            clonedContext.setMessageChunks(null);
        } catch (CloneNotSupportedException e) {
            // The exception is logged and swallowed, so callers must handle a null result.
            LOGGER.error("Exception in callcontext cloning: {}", e.getMessage());
        }
        return clonedContext;
    }

}

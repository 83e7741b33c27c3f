/*
 * Authenticates users of the Rx services layer and manages the per-thread call context around
 * them. login fills the current InternalCallContext with credentials and a resolved locale, then
 * routes token creation through AccessControlInterceptor so the caller is checked before
 * AccessControlService issues a token. initRequestContext rebuilds a context from an existing JWT
 * and pushes it onto a per-thread stack kept in ThreadLocalContext under the InternalCallContext
 * class name; logout reads the top of that same stack to release the user and invalidate the
 * token. The other methods delegate session, locale, refresh and signature work to services
 * injected through the setters, which must be set before any call.
 */
package com.zaldetra.arsys.server.rx.services.auth;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.auth.AuthenticationService;
import com.zaldetra.arsys.rx.services.auth.domain.SessionInstance;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiConnectionServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;

public class AuthenticationServiceImpl implements AuthenticationService {

	/**
	 * Platform RSSO OAuth client-name.
	 */
	private static String platformRssoOAuthClient = "PLATFORM_RSSO_OAUTH_CLIENT";

	/**
	 * Handles user lookup, locale lookup, token creation, refresh and invalidation, and session
	 * release; each method that uses it dereferences it without a null check.
	 */
	private AccessControlService arAccessControlService;

	private WebApiConnectionService webApiConnectionService;

	/**
	 * Name of the JWT claim that initRequestContext reads as an integer and stores as the context
	 * cache id.
	 */
	private static final String JWT_CLAIM_CACHEID = "_cacheId";

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(AuthenticationServiceImpl.class);

	/**
	 * Describes the execution of accessControlledRxServiceAuth once per class, so each call only
	 * has to build a dynamic join point from it.
	 */
	private static final JoinPoint.StaticPart accessControlledRxServiceAuthStaticPart;

	static {
		Factory factory = new Factory("AuthenticationServiceImpl.java", AuthenticationServiceImpl.class);
		accessControlledRxServiceAuthStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2",
				"accessControlledRxServiceAuth", "com.zaldetra.arsys.server.rx.services.auth.AuthenticationServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "context", "", "java.lang.String"), 120);
	}



    public void setArAccessControlService(AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }


	/**
	 * @param configurationService the configurationService to set
	 */
	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	private ConfigurationService configurationService;


	@Override
	public String login(String username, String password, String authString, String impersonatedUser, String locale) {
		// Works on the context already bound to the thread rather than a new one, so the
		// credentials set below are what the interceptor and createAuthToken see.
		InternalCallContext callContext = ContextUtils.getContext();

		callContext.setUser(username);

		callContext.setPassword(password);

		callContext.setAuthString(authString);

		// Clearing any previous token and resetting the cache id to 0 leaves the context carrying
		// only the credentials passed to this call.
		callContext.setAuthToken(null);

		callContext.setCacheId(0);

		callContext.setImpersonatedUser(impersonatedUser);

		LocalizationInfo localeInfo = new LocalizationInfo();

		// first get the user's locale, if not set use the given one

		String userLocale = this.arAccessControlService.getUserLocale(username);
		// A stored user locale wins; for example, if the user has no stored locale (blank), the
		// locale argument is parsed instead.
		userLocale = StringUtils.isBlank(userLocale) ? locale : userLocale;
		localeInfo.setLocale(LocalizationInfo.parseLocale(userLocale));
		// Empty date, time and separator settings are set explicitly, so only the locale is
		// carried into the context.
		localeInfo.setCustomDateFormat("");
		localeInfo.setCustomTimeFormat("");
		localeInfo.setSeparators("");

		LOGGER.debug("#login : Setting context locale info :: {}", localeInfo);

		callContext.setLocalizationInfo(localeInfo);

		// authenticating user and return authToken
		return accessControlledRxServiceAuth((CallContext) callContext);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.auth.AuthenticationService#getUserLocale()
	 */
	@Override
	public String getUserLocale() {
		// Looks the locale up by the user name including its domain, unlike logout, which uses the
		// name without it.
		return this.arAccessControlService.getUserLocale(ContextUtils.getUserNameWithDomain());
	}


	// runs the body through the access control interceptor, which authenticates the caller
	// (password or token) before the token is made
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
	private String accessControlledRxServiceAuth(CallContext context) {
		try {
			// Captures this instance and the context as the join point arguments so the
			// interceptor can inspect the call before it proceeds.
			JoinPoint joinPoint = Factory.makeJP(accessControlledRxServiceAuthStaticPart, this, this, context);
			ProceedingJoinPoint proceedingJoinPoint = new AuthenticationServiceImpl$AjcClosure1(new Object[] { this, context, joinPoint })
					.linkClosureAndJoinPoint(69648);
			// The annotation is read reflectively on every call and handed to the interceptor,
			// which gets the Guest authorization level from it.
			Annotation annotation = AuthenticationServiceImpl.class.getDeclaredMethod("accessControlledRxServiceAuth", CallContext.class)
					.getAnnotation(AccessControlledMethod.class);
			return (String) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (RxException e) {
			// Rx exceptions pass through unchanged; AR exceptions are wrapped as they are, and any
			// other throwable is wrapped with a fixed error code and its own message.
			throw e;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} catch (Throwable e) {
			throw new RxFrameworkException(8790, e.getMessage(), e);
		}
	}

	/**
	 * Static and given the service explicitly, so the token creation can run from outside an
	 * instance call; it only delegates to createAuthToken and converts an ARException into an
	 * RxFrameworkException.
	 */
	static final String accessControlledRxServiceAuthBody(AuthenticationServiceImpl service, CallContext context, JoinPoint joinPoint) {
		String authToken = null;
		try {
			authToken = service.arAccessControlService.createAuthToken(context);
		} catch (ARException e) {

			throw new RxFrameworkException(e);
		}
		return authToken;
	}

	@Override
	public void logout() {

		// Get the current context

		Stack<Object> contextsList = (Stack<Object>) ThreadLocalContext.getValue(InternalCallContext.class.getName());

		// With no context stack on this thread, or an empty one, logout does nothing and throws
		// nothing.
		if (CollectionUtils.isNotEmpty(contextsList)){

			// Only the top context is used and the stack is not popped, so the context stays bound
			// to the thread after logout.
			InternalCallContext callContext = (InternalCallContext) contextsList.peek();
			try {
				String currentUser = ContextUtils.getUserNameWithoutDomain();

				LocalizationInfo localizationInfo = callContext.getLocalizationInfo();
				// Resets the context locale to the user's preferred locale before releasing the
				// user; contexts without localization info skip this.
				if (localizationInfo != null) {
					String preferredUserLocale = this.arAccessControlService.getPreferredUserLocale(currentUser);
					localizationInfo.setLocale(LocalizationInfo.parseLocale(preferredUserLocale));
				}

				// Releases the user's server-side state under the cache id that came from the
				// token, before the token itself is invalidated.
				this.arAccessControlService.releaseCurrentUser((CallContext) callContext, currentUser, callContext.getCacheId(), true);

				this.arAccessControlService.invalidateAuthToken(callContext.getAuthToken());
				// Clearing the token on the context keeps later calls on this thread from
				// presenting the invalidated token.
				callContext.setAuthToken(null);

			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}

		}



	}


	@Override
	public void initRequestContext(String authToken) {
		// A fresh context is created for every token, so nested requests on one thread each get
		// their own stack entry.
		InternalCallContext callContext = DomainFactoryService.getDomainFactory().createInternalCallContext();



		try {

			// Parses the token and reads its claims without checking the signature here;
			// validateSignature is a separate method.
			SignedJWT signedJwt = SignedJWT.parse(authToken);
			JWTClaimsSet claimsSet = signedJwt.getJWTClaimsSet();

			String username = claimsSet.getSubject();
			// The cache id comes from the claim named by JWT_CLAIM_CACHEID and is copied onto the
			// context along with the subject and the raw token.
			int cacheId = claimsSet.getIntegerClaim(JWT_CLAIM_CACHEID);

			callContext.setUser(username);
			callContext.setAuthToken(authToken);
			callContext.setCacheId(cacheId);


			// Get the stack of contexts from the Thread Local storage
			Stack<Object> internalCallContexts = (Stack<Object>) ThreadLocalContext.getValue(InternalCallContext.class.getName());

			// The first request on a thread finds no stack and starts one; later requests push
			// onto the existing stack.
			if (internalCallContexts == null) {
				internalCallContexts = new Stack<>();
			}
			// push the new context to the stack
			internalCallContexts.push(callContext);

			// set the value back to Thread Local Context.
			ThreadLocalContext.putValue(InternalCallContext.class.getName(), internalCallContexts);

			// Initializes thread-local storage with the new context after it has been pushed onto
			// the stack.
			ThreadLocalStorage.initialize((CallContext) callContext);

		} catch (final ParseException e) {
			// A malformed token surfaces as an RxException wrapping the parse error.
			throw new RxException(e);
		}

	}

	@Override
	public String refreshToken(String authToken, Date refreshFromDate) {

		String tokenToReturn = authToken;
		try {
			// Refreshes through the thread's current context; the original token is returned only
			// if this call completes.
			tokenToReturn = this.arAccessControlService.refreshToken(ContextUtils.getContext(), authToken,
					refreshFromDate);
		} catch (Exception e) {
			// Any failure, checked or not, turns into a null result instead of an exception, so
			// callers must treat null as a refresh failure.
			tokenToReturn = null;
			
		}
		return tokenToReturn;

	}


	@Override
	public String getExternalToken() {
		// The injected service must be a WebApiConnectionServiceImpl, since the cast fails for any
		// other implementation; the token is fetched for the fixed platform OAuth client name.
		String externalToken = ((WebApiConnectionServiceImpl) webApiConnectionService)
				.getExternalToken(platformRssoOAuthClient);
		return externalToken;
	}


	public SessionInstance getCurrentUserSessionInstance(String user) {
		// Get the current context

		CallContext context = ContextUtils.getContext();
		// Get the Current User Session Instance Information for this Session

		com.zaldetra.arsys.domain.user.SessionInstance arSessionInstance = this.arAccessControlService
				.getCurrentUserSessionInstance(context, user);

		// Returns null when the access control service has no session instance for this user.
		if (arSessionInstance == null) {

			return null;

		}

		// Copies only the session id, creation time and last-accessed time into the Rx-layer
		// SessionInstance.
		SessionInstance sessionInstance = new SessionInstance(arSessionInstance.getSessionId());

		sessionInstance.setInstanceCreatedTime(arSessionInstance.getInstanceCreatedTime());

		sessionInstance.setInstanceLastAccessed(arSessionInstance.getLastAccessed());

		return sessionInstance;
	}



	/*
	 * (non-Javadoc)
	 *
	 * @see com.zaldetra.arsys.rx.services.auth.AuthenticationService#releaseCurrentUser()
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class)
	public void releaseCurrentUser() {

		// Get the current context

		CallContext context = ContextUtils.getContext();
		String userName = context.getUser();

		// Get the Current User Session Instance Information for this Session

		com.zaldetra.arsys.domain.user.SessionInstance arSessionInstance = this.arAccessControlService
				.getCurrentUserSessionInstance(context, userName);

		// With no session instance for the context user there is nothing to release, so the method
		// returns without touching the context.
		if (arSessionInstance == null) {
			return;
		}

		try {

			User user = this.arAccessControlService.getUser(userName);

			// Attaches the user object and admin flag to the context before the release call, so
			// the release runs with the user's current admin status.
			if (user != null) {
				boolean isAdmin = GenericAccessControl.getInstance().isAdminUser(user);
				context.setUserObject(user);
				context.setAdminUser(isAdmin);
			}

			int instanceUsageCount = arSessionInstance.getSessionInstanceUsageCount();

			// When no other use of the session instance is counted, it is marked in use for the
			// duration of the release and marked not in use afterwards; otherwise the release runs
			// without changing that state.
			if (instanceUsageCount == 0) {

				arSessionInstance.setSessionInstanceInUse();

				this.arAccessControlService.releaseCurrentUser(context, userName, context.getCacheId(), true);

				arSessionInstance.setSessionInstanceNotInUse();

			} else {
				this.arAccessControlService.releaseCurrentUser(context, userName, context.getCacheId(), true);
			}

		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	public boolean validateSignature(SignedJWT signedJWT) {


		// The HMAC secret is read from the auth configuration on every call, so a changed secret
		// takes effect at the next verification.
		Configurator configurator = this.configurationService.getConfigurator();
		MACVerifier verifier;
		try {
			AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);

			byte[] bytes = authConfig.getAuthSecret();

			// MACVerifier rejects secrets shorter than 256 bits with a JOSEException, which is
			// wrapped like a verification error.
			verifier = new MACVerifier(bytes);

			// An unsigned token returns false without attempting verification; only configuration
			// or JOSE errors raise an exception.
			if (signedJWT.getSignature() == null || !signedJWT.verify(verifier)) {
				return false;
			}
			return true;
		} catch (ARException | JOSEException e) {
			throw new RxFrameworkException(8790, "Failed to verify the signed JWT.", e);
		}


	}

    /**
	 * Sets the WebApiConnectionServiceImpl of type
	 * {@link WebApiConnectionService}
	 *
	 * @param webApiConnectionService
	 *            the webApiConnectionService to set
	 */
	public void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		// Used only by getExternalToken, which requires the WebApiConnectionServiceImpl
		// implementation.
		this.webApiConnectionService = webApiConnectionService;
	}

}

package com.zaldetra.arsys.server.platform.launcher;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.factory.DomainFactoryService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.HttpHeaders;

/**
 * Runs a request that carries a session token (the "Authorization: AR-JWT token" header, else the
 * AR-JWT cookie the log-in sets) as the user of the token: the request's call context gets the
 * user from the token's subject, decrypted as JwtAuthTokenService encrypted it, and the token,
 * which access control validates against that user. A request without a token gets no context;
 * the call then runs as nobody and the code refuses what needs a user. Jetty's threads are pooled:
 * what a request's code left in the thread's context (a log-in's user, say) is cleared before the
 * next request starts and when the response is written.
 */
public class AuthTokenRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {

	static final String TOKEN_NAME = "AR-JWT";
	private static final String JWT_CLAIM_CACHEID = "_cacheId";

	@Override
	public void filter(ContainerRequestContext request) {
		clearThreadContext();
		// the bundle the client names as its scope, read by the services as the thread's default one
		String bundleScope = request.getHeaderString("default-bundle-scope");
		if (bundleScope != null && !bundleScope.isEmpty()) {
			ThreadLocalContext.putValue("default-bundle-scope", bundleScope);
		}
		String token = token(request);
		if (token == null) {
			return;
		}
		InternalCallContext callContext = DomainFactoryService.getDomainFactory().createInternalCallContext();
		try {
			JWTClaimsSet claims = SignedJWT.parse(token).getJWTClaimsSet();
			String subject = claims.getSubject();
			callContext.setUser(subject == null ? null : EncryptionHelper.decrypt(subject, 0, false));
			Integer cacheId = claims.getIntegerClaim(JWT_CLAIM_CACHEID);
			callContext.setCacheId(cacheId == null ? 0 : cacheId.intValue());
		} catch (ParseException | AREncryptionException | RuntimeException e) {
			// not a token of this server: the call runs as nobody and is refused as such
			return;
		}
		callContext.setAuthToken(token);
		callContext.setValidateWithAuthToken(true);
		ThreadLocalContext.setContext(InternalCallContext.class.getName(), callContext);
		ThreadLocalStorage.initialize((CallContext) callContext);
	}

	@Override
	public void filter(ContainerRequestContext request, ContainerResponseContext response) {
		clearThreadContext();
	}

	private static void clearThreadContext() {
		while (ThreadLocalStorage.getCallContext() != null) {
			ThreadLocalStorage.cleanUp();
		}
		ThreadLocalContext.cleanUp();
	}

	private static String token(ContainerRequestContext request) {
		String authorization = request.getHeaderString(HttpHeaders.AUTHORIZATION);
		if (authorization != null && authorization.startsWith(TOKEN_NAME + " ")) {
			return authorization.substring(TOKEN_NAME.length() + 1).trim();
		}
		Cookie cookie = request.getCookies().get(TOKEN_NAME);
		return cookie == null || cookie.getValue() == null || cookie.getValue().isEmpty() ? null : cookie.getValue();
	}
}

/*
 * Runs AuthTokenRequestFilter on requests built in memory, with no server. A token in the
 * Authorization header sets the thread's call context, and the response filter clears it. A
 * context left on the thread is not carried into a later request that has no token.
 */
package com.zaldetra.arsys.server.platform.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;

import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ContainerRequest;
import org.junit.Test;

/** A request carrying the session token runs as the token's user; one without runs as nobody. */
public class AuthTokenRequestFilterTest {

	/**
	 * Both URIs are fixed, and the Authorization header is added only when one is given.
	 */
	private static ContainerRequest request(String authorization) {
		ContainerRequest request = new ContainerRequest(URI.create("http://localhost/api/"),
				URI.create("http://localhost/api/rx/application/datapage"), "GET", null, new MapPropertiesDelegate(), null);
		if (authorization != null) {
			request.header(HttpHeaders.AUTHORIZATION, authorization);
		}
		return request;
	}

	@Test
	public void tokenOfTheHeaderGivesTheRequestItsUser() throws Exception {
		// subject encrypted as JwtAuthTokenService.createToken encrypts it
		SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), new JWTClaimsSet.Builder()
				.subject(EncryptionHelper.encrypt("Demo", 0, false)).claim("_cacheId", 7).build());
		jwt.sign(new MACSigner(new byte[32]));
		String token = jwt.serialize();
		AuthTokenRequestFilter filter = new AuthTokenRequestFilter();
		ContainerRequest request = request("AR-JWT " + token);

		// The filter strips the "AR-JWT " prefix and decrypts the subject back to Demo.
		filter.filter(request);
		CallContext context = ContextUtils.getContext();
		assertEquals("Demo", context.getUser());
		assertEquals(token, context.getAuthToken());
		// Comes from the _cacheId claim, set to 7 above; without that claim the filter would set
		// 0.
		assertEquals(7, context.getCacheId());
		assertTrue(context.isValidateWithAuthToken());

		filter.filter(request, null);
		// The response filter clears the thread's context, so the token's user is gone.
		assertNotEquals("Demo", ContextUtils.getContext().getUser());

		// a context another request's code left on the pooled thread is not taken over
		ContextUtils.setCallContext(context);
		// The request filter clears the thread before it looks for a token, and with no token it
		// returns without setting a context.
		filter.filter(request(null));
		assertNotEquals("Demo", ContextUtils.getContext().getUser());
	}
}

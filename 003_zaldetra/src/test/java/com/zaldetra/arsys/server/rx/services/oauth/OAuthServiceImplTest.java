/*
 * Checks the OAuth authorization-code callback. A state taken from the authorization URL that
 * getOAuthToken builds is accepted, while a hand-made state that is only Base64 JSON naming the
 * caller and the configuration is refused with message number 12085. The service is an anonymous
 * subclass that returns a fixed configuration and caller and throws 'code exchanged' in place of
 * the token exchange, so reaching the exchange shows the state passed. Setup installs a server key
 * in EncryptionUtil by reflection, fakes the configuration and token-mapping services and sets the
 * call context. Teardown clears the context, the thread-local storage and the key.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zaldetra.arsys.common.encrypt.ARDataKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration.GrantType;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthTokenMappingService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.tenant.DefaultTenantServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.testsupport.Fake;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.glassfish.jersey.uri.UriComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The callback takes the state the server put into the authorization URL, and refuses a state
 * that is only encoded, even when it names the caller.
 */
public class OAuthServiceImplTest {

	/**
	 * A fixed authorization-code configuration, returned for any configuration name by the
	 * overridden getOAuthConfiguration.
	 */
	private final OAuthConfiguration configuration = Fake.of(OAuthConfiguration.class)
			.on("getGrantType", a -> GrantType.AUTHORIZATION_CODE)
			.on("getApiAuthorizationEndPoint", a -> "https://auth.example.com")
			.on("getClientId", a -> "helpdesk-client")
			.on("getOAuthProvider", a -> "Helpdesk").build();

	private final OAuthServiceImpl service = new OAuthServiceImpl() {
		@Override
		protected OAuthConfiguration getOAuthConfiguration(String configName, boolean throwError) {
			return configuration;
		}

		@Override
		protected CallContext getContext() {
			return new CallContext("Demo", "");
		}

		@Override
		protected OAuthTokenMapping getOAuthAccessTokenResponseGrantTypeAuthorizationCode(String code, OAuthConfiguration c) {
			// Throwing here stops the flow at the token exchange, so the test can tell the state
			// check passed without calling any provider.
			throw new IllegalStateException("code exchanged");
		}
	};

	@Before
	public void caller() throws Exception {
		// the key store needs a running server: the server's key is set in its place
		ARDataKey serverKey = new ARDataKey();
		// The key bytes are set only so that encryption has a key; nothing in the test depends on
		// their content.
		serverKey.setKey(new byte[32]);
		setServerKey(serverKey);
		ServerInfoMap serverInfo = new ServerInfoMap();
		// Server info answers SERVER_WEB_PATH with a fixed URL for the service to read.
		serverInfo.put(ServerInfo.SERVER_WEB_PATH, new ValueImpl("https://tenant.example.com"));
		service.setConfigurationService(Fake.of(ConfigurationService.class).on("getServerInfo", a -> serverInfo).build());
		service.setOAuthTokenMappingService(Fake.of(OAuthTokenMappingService.class).build());
		service.setRxDefaultTenantService(new DefaultTenantServiceImpl() {
			@Override
			public String getRssoGatewayUrl() {
				return null;
			}
		});
		// The caller is set in both ThreadLocalStorage and ContextUtils, and resetCaller clears
		// both in reverse order.
		ThreadLocalStorage.initialize(new CallContext("Demo", ""));
		ContextUtils.setCallContext(new CallContext("Demo", ""));
	}

	@After
	public void resetCaller() throws Exception {
		ContextUtils.resetCallContext();
		ThreadLocalStorage.cleanUp();
		// Clears the static key set in caller(), so it does not carry over to other tests run in
		// the same JVM.
		setServerKey(null);
	}

	@Test
	public void callbackTakesTheWrittenStateAndRefusesAnEncodedOne() {
		URI authorizeUrl = URI.create(service.getOAuthToken("Helpdesk").getAuthorizeURL());
		// decodeQuery with true percent-decodes the query, so written is the state exactly as the
		// service produced it.
		String written = UriComponent.decodeQuery(authorizeUrl, true).getFirst("state");
		// The IllegalStateException from the overridden exchange proves that the written state got
		// past validation.
		assertEquals("code exchanged", assertThrows(IllegalStateException.class,
				() -> service.requestAccessTokenFromAuthCode("code1", written)).getMessage());

		// A state of the form encryptedState=<Base64 JSON> that names the current caller Demo and
		// the Helpdesk configuration but is only encoded, not produced through the server key.
		String encoded = URLEncodedUtils.format(Arrays.asList(new BasicNameValuePair("encryptedState", Base64.getEncoder()
				.encodeToString("{\"userName\":\"Demo\",\"configName\":\"Helpdesk\"}".getBytes(StandardCharsets.UTF_8)))),
				StandardCharsets.UTF_8);
		// Refusal has to happen before the exchange: the expected exception is an
		// RxFrameworkException with message 12085, not the 'code exchanged' one.
		assertEquals(12085, assertThrows(RxFrameworkException.class,
				() -> service.requestAccessTokenFromAuthCode("code1", encoded)).getFirstMessageNum());
	}

	private static void setServerKey(ARDataKey key) throws Exception {
		// dataKeyForAES256 is a private static field, so set(null, ...) writes it without an
		// instance.
		Field serverKey = EncryptionUtil.class.getDeclaredField("dataKeyForAES256");
		serverKey.setAccessible(true);
		serverKey.set(null, key);
	}
}

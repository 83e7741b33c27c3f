/*
 * Obtains, caches and clears bearer tokens for outgoing web API calls. getAccessToken resolves the
 * request's auth type through the factory and hands it to fetchAccessToken. fetchAccessToken looks
 * up the shared AuthTokenCache by a key built from the request's token key and, for user-centric
 * types, the login name. On a miss it calls verifyCredentials, which posts credentials to the auth
 * server for each type; extractToken then turns the reply into an encrypted AuthToken, which is
 * cached. checkRetry drops the cached entry so the next call authenticates again. Token exchange
 * first gets its subject token through the RSSO flow, cached under a separate "_internal" key.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class WebApiAccessTokenManager {

    private static final String EXPIRES_IN                                 = "expires_in";

    private static final String ACCESS_TOKEN                               = "access_token";

    private static final String REDIRECT_URI                               = "redirect_uri";

    private static final String SCOPE                                      = "scope";

    protected static final String ERROR_VERIFYING_WEB_API_CONNECTION       = "Error verifying Web Api Connection.";

    protected static final String INVALID_NAME_HOST_NAME                   = "Invalid Name, Host Name, Port, Secure Code";

    protected static final String INVALID_AUTH_TYPE                        = "Invalid AuthType";

    private static final String   CLIENT_CREDENTIALS                       = "client_credentials";

    private static final String   CLIENT_SECRET                            = "client_secret";

    private static final String   CLIENT_ID                                = "client_id";

    private static final String   GRANT_TYPE                               = "grant_type";

    private static final String   OAUTH_PARAMS_VALUE_GRANT_TYPE_JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer";

    private static final String   OAUTH_PARAMS_VALUE_GRANT_TYPE_TOKEN_EXCHANGE = "urn:ietf:params:oauth:grant-type:token-exchange";

    private static final String   OAUTH_PARAM_CLIENT_ASSERTION            = "client_assertion";

    private static final String   OAUTH_PARAM_ASSERTION                    = "assertion";

    private static final String   OAUTH_PARAM_VAL_CLIENT_ASSERTION_TYPE    = "urn:ietf:params:oauth:client-assertion-type:jwt-bearer";

    private static final String   OAUTH_PARAM_SUBJECT_TOKEN_TYPE        = "subject_token_type";

    private static final String   OAUTH_PARAM_VAL_SUBJECT_TOKEN_TYPE   = "urn:ietf:params:oauth:token-type:access_token";

    private static final String   OAUTH_PARAM_SUBJECT_TOKEN            = "subject_token";

    private static final String   OAUTH_PARAM_CLIENT_ASSERTION_TYPE    = "client_assertion_type";

    private static final String   OAUTH_PARAM_AUDIENCE                     = "audience";

    private static final String   OAUTH_PARAM_APPLICATION_DOMAIN          = "application_domain";

    private static final String   OAUTH_PARAM_RESOURCE          = "resource";

    /**
     * Used only as the Jersey connect timeout, in milliseconds (30 seconds); no read timeout is
     * set on the client.
     */
    public static final int          CONNECTION_TIME_OUT_MILLS               = 30000;

    private AuthTokenService         authTokenService;

    /**
     * Filled by fetchAccessToken, cleared per key by checkRetry, and also holds token-exchange
     * subject tokens under keys ending in "_internal".
     */
    private AuthTokenCache             authTokenCache   = AuthTokenCache.getInstance();

    private ServerGroupService       serverGroupService;

    private Configurator             configurator;

    /**
     * One client is built when the manager is created and reused for every request through
     * getClient. It registers multipart and Jackson JSON support so form posts and JsonNode bodies
     * can be sent.
     */
    private Client                   client = ClientBuilder.newClient()
                                                .register(MultiPartFeature.class)
                                                .register(JacksonFeature.class)
                                                .property("jersey.config.client.connectTimeout", CONNECTION_TIME_OUT_MILLS);

    /**
     * The factory is looked up on each use rather than held in a field.
     */
    private AuthenticationTypeFactory getAuthenticationTypeFactory() {
        return AuthenticationTypeFactory.getInstance();
    }

    /**
     * authTokenService and serverGroupService are needed only to build the RSSO assertions.
     * configurator is needed only to add the configured IMS URL in token exchange. These setters
     * must run before those flows are used.
     */
    public void setAuthTokenService(AuthTokenService authTokenService) {
        this.authTokenService = authTokenService;
    }

    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }


    /**
     * Throws 5004 when the resolved auth type is not token-based. Otherwise it returns
     * AuthToken.getToken. For tokens built in this class, that is the value after
     * Utils.encryptToken, not the raw token. It returns null when no token was obtained.
     */
    public String getAccessToken(final RequestInstance request) {
        WebApiConnection.AuthType authenticationType = WebApiConnection.AuthType.findByCode(request.getAuthTypeCode());

        JsonNode authDetails = request.getAuthTypeDetails();

        DefaultAuthenticationType authentication = getAuthenticationTypeFactory().getAuthenticationType(authenticationType,
                authDetails);
        if (!(authentication instanceof TokenBasedAuthenticationType)) {
            throw new RxFrameworkException(5004,
                    "Invalid operation for given AuthType");
        }
        AuthToken token = fetchAccessToken(request, (TokenBasedAuthenticationType) authentication);
        return Optional.ofNullable(token).map(AuthToken::getToken).orElse(null);
    }

    /**
     * Only RSSO-type auth, which includes the token-exchange type, gets a login name. A configured
     * name wins, and if it is empty the current context user is used instead. All other types
     * return null, so their cache keys stay per host only.
     */
    private String getLoginName(final AuthenticationType authenticationType) {
        String loginName = null;
        if (authenticationType instanceof RSSOAuthenticationType) {
            RSSOAuthenticationType rssoAuth = (RSSOAuthenticationType) authenticationType;
            loginName = StringUtils.isEmpty(rssoAuth.getLoginName()) ? ContextUtils.getContext().getUser()
                    : rssoAuth.getLoginName();
        }
        return loginName;
    }

    /**
     * Builds the key from the host, then appends the login and the type suffix with "_". For
     * example, host "api.host" with login "jdoe" and suffix "internal" gives
     * "api.host_jdoe_internal". Without a login the key is just "api.host", so all users share one
     * token. A null host gives a null key, whatever the other arguments are.
     */
    private String getTokenCacheKey(final AuthenticationType authenticationType, final String hostName,
            String loginName, String oauthTokenType) {
        String key = hostName;
        if (key == null) {
            return null;
        }
        boolean isUserCentricAuthType = (authenticationType instanceof RSSOAuthenticationType || authenticationType instanceof OAuthTokenExchangeAuthenticationType)
                && StringUtils.isNotBlank(loginName);
        if (isUserCentricAuthType) {
            key = String.join("_", key, loginName);
        }

        if(StringUtils.isNotBlank(oauthTokenType)) {
            key = String.join("_", key, oauthTokenType);
        }
        return key;
    }

    /**
     * A cached entry counts as a hit only when its token value is non-null; otherwise the
     * credentials are verified again. A null extracted token is not cached. The finally block
     * closes the HTTP response even when verification or extraction throws, and it runs after the
     * entity has been read.
     */
    AuthToken fetchAccessToken(final RequestInstance request, final TokenBasedAuthenticationType authenticationType) {
        Response response = null;
        AuthToken authToken = null;
        try {
            String hostName = request.getTokenKey();
            final String loginName = getLoginName(authenticationType);
            final String cacheKey = getTokenCacheKey(authenticationType, hostName, loginName, null);
            authToken = authTokenCache.get(cacheKey);
            String value = Optional.ofNullable(authToken).map(AuthToken::getToken).orElse(null);
            if (value != null) {
                return authToken;
            }
            response = verifyCredentials(authenticationType, request);
            authToken = extractToken(authenticationType, response);
            if(authToken != null) {
                authTokenCache.put(cacheKey, authToken);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return authToken;
    }

    /**
     * Only the token-based auth types clear the cache and return true, which tells the caller a
     * retry is worthwhile. It rebuilds the same key fetchAccessToken uses, with no suffix. Because
     * of that, the "_internal" subject token cached for token exchange is left in place.
     */
    public boolean checkRetry(final RequestInstance request) {
        WebApiConnection.AuthType authType = WebApiConnection.AuthType.findByCode(request.getAuthTypeCode());
        final boolean authFlag = (authType == AuthType.OAUTH2_CC) || (authType == AuthType.IS_NATIVE)
                || (authType == AuthType.REMEDY) || (authType == AuthType.RSSO) || (authType == AuthType.RSSO_OAUTH_TOKEN_EXCHANGE);
        if (authFlag) {
            JsonNode authDetails = request.getAuthTypeDetails();
            DefaultAuthenticationType authentication = getAuthenticationTypeFactory().getAuthenticationType(authType,
                    authDetails);
            final String loginName = getLoginName(authentication);
            final String hostName = request.getTokenKey();
            final String cacheKey = getTokenCacheKey(authentication, hostName, loginName, null);
            authTokenCache.remove(cacheKey);
            return true;
        }
        return false;
    }

    /**
     * The expiry is stored as a duration in milliseconds, not as an absolute time. For example,
     * expires_in 3600 becomes 3,600,000. Casting to long before multiplying avoids int overflow
     * for large values. The issue time is the current clock.
     */
    private AuthToken createAuthToken(String token, int expireIn) {
        token = Utils.encryptToken(token);
        AuthToken authToken = new AuthToken(token);
        long currentTime = System.currentTimeMillis();
        authToken.setIssueTime(currentTime);
        authToken.setExpiryTime(((long)expireIn) * 1000L);
        return authToken;
    }

    /**
     * A reply with no body fails with 5004. OAuth2-family types, which include RSSO and token
     * exchange, parse JSON for access_token and expires_in, and expires_in defaults to 0 when it
     * is absent. Native and Remedy types use the whole raw body as the token, with expiry 0. Any
     * other type yields null.
     */
    private AuthToken extractToken(final TokenBasedAuthenticationType authenticationType, Response response) {
        if (!response.hasEntity()) {
            throw new RxFrameworkException(5004, "Error fetching access token");
        }
        AuthToken accessToken = null;
        if (authenticationType instanceof OAuth2AuthenticationType) {
            Map<String, Object> responseMap = parseTokenResponse(response);
            String tokenValue = MapUtils.getString(responseMap, ACCESS_TOKEN);
            int expireIn = MapUtils.getIntValue(responseMap, EXPIRES_IN, 0);
            accessToken = createAuthToken(tokenValue, expireIn);
        } else if (authenticationType instanceof NativeAuthenticationType
                || authenticationType instanceof RemedyAuthenticationType) {
            String token = response.readEntity(String.class);
            accessToken = createAuthToken(token, 0);
        }
        return accessToken;
    }

    /**
     * The body is read as a string once, because a response entity can be consumed only once. If
     * the body is not a JSON object, it fails with 12085 and the raw body as the message. If it
     * has an "error" field, it fails with 5004, even when the HTTP status was a success.
     */
    private Map<String, Object> parseTokenResponse(Response response) {

        String responseStr = response.readEntity(String.class);
        final ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> responseMap;
        try {
            responseMap = mapper.readValue(responseStr, new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            throw new RxFrameworkException(12085, responseStr, e);
        }
        
        // Checking the RSSO response, if it returns the error message
        String error = (String) responseMap.get("error");
        if (error != null) {
            throw new RxFrameworkException(5004,
                    "Error verifying RSSO connection. " + error);
        }
		return responseMap;
    }

    /**
     * The token-exchange branch is tested before the RSSO branch. The token-exchange type is also
     * an RSSOAuthenticationType (it is passed to verifyRSSOCredentials), so swapping the two would
     * send token exchange down the plain RSSO path. A type that matches no branch returns null.
     */
    protected Response verifyCredentials(final DefaultAuthenticationType auth,
            final RequestInstance request) {
        Response response = null;
        if (auth instanceof OAuth2ClientCredentials) {
            response = verifyOAuth2ClientCredentials((OAuth2ClientCredentials) auth, request);
        } else if (auth instanceof NativeAuthenticationType) {
            response = verifyNativeCredentials((NativeAuthenticationType) auth, request);
        } else if (auth instanceof RemedyAuthenticationType) {
            response = verifyRemedyCredentials((RemedyAuthenticationType) auth, request);
        } else if (auth instanceof OAuthTokenExchangeAuthenticationType) {
            response = verifyOauthTokenExchangeCredentials((OAuthTokenExchangeAuthenticationType) auth, request, null);
        } else if (auth instanceof RSSOAuthenticationType) {
            response = verifyRSSOCredentials((RSSOAuthenticationType) auth, request);
        }
        return response;
    }

    /**
     * A configured auth server endpoint takes priority. Otherwise the request's base URI is used,
     * and the result is null when neither is available.
     */
    private URI getAuthServerUri(final OAuth2AuthenticationType authenticationType, final RequestInstance requestInstance) {
        URI authServerUri = null;
        String authServerEndPoint = authenticationType.getAuthServerEndpoint();
        if (StringUtils.isEmpty(authServerEndPoint)) {
            if (requestInstance != null) {
                authServerUri = requestInstance.getBaseUri();
            }
        } else {
            authServerUri = Utils.getHttpUri(authServerEndPoint);
        }
        return authServerUri;
    }

    /**
     * Two JWTs are created with the decrypted credential as the signing key and the auth server
     * URI as the last argument. The client assertion uses the client username twice. The user
     * assertion uses this server's name and the login name. The form then posts a jwt-bearer grant
     * with both assertions, and the base URI's host serves as both application_domain and
     * audience. The request must be non-null here, because its base URI is dereferenced.
     */
    private Response verifyRSSOCredentials(RSSOAuthenticationType authenticationType, RequestInstance request) {
        final String loginName = getLoginName(authenticationType);
        URI uri = getAuthServerUri(authenticationType, request);
        String secret = authenticationType.getCredentials();
        String privateKey = Utils.decryptToken(secret);
        String clientAssertion;
        String userAssertion;
        try {
            clientAssertion = authTokenService.createToken(ContextUtils.getContext(), authenticationType.getUsername(),
                    authenticationType.getUsername(), uri.toString(), privateKey);
            userAssertion = authTokenService.createToken(ContextUtils.getContext(), serverGroupService.getThisServerName(),
                    loginName, uri.toString(), privateKey);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        final String hostname = request.getBaseUri().getHost();
        final Form form = new Form();
        form.param(GRANT_TYPE, OAUTH_PARAMS_VALUE_GRANT_TYPE_JWT_BEARER);
        form.param(CLIENT_ID, authenticationType.getUsername());
        form.param(OAUTH_PARAM_CLIENT_ASSERTION, clientAssertion);
        form.param(OAUTH_PARAM_ASSERTION, userAssertion);
        form.param(OAUTH_PARAM_CLIENT_ASSERTION_TYPE, OAUTH_PARAM_VAL_CLIENT_ASSERTION_TYPE);
        form.param(OAUTH_PARAM_APPLICATION_DOMAIN, hostname);
        form.param(OAUTH_PARAM_AUDIENCE, hostname);
        form.param(CLIENT_SECRET, privateKey);

        // The connection's custom headers are copied into a multivalued map for the builder; a
        // non-2xx reply throws 5003.
        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(authenticationType.getHttpHeaders());
        final Response response = getClient().target(uri).path(authenticationType.getTokenPath()).request().headers(httpHeaders).
                post(Entity.form(form));
        verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);
        return response;
    }

    /**
     * Adds the configured IMS endpoint URL to the given set only when it is not blank. A failure
     * to read the configuration is rethrown as 5004.
     */
    private void addIMSEndPointURLFromConfiguration(Set<String> resources) {
        try {
            AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
            String imsUrl = authConfiguration.getImsEndpointURL();
            if(StringUtils.isNotBlank(imsUrl)) {
                resources.add(imsUrl);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(5004, "Error while getting configuration for Helix Portal URL", e);
        }
    }

    /**
     * The subject token must already be set on the auth type; verifyOauthTokenExchangeCredentials
     * does this just before calling here. Each resource becomes its own repeated "resource"
     * parameter. For example, one configured resource plus an IMS URL gives two resource entries.
     */
    private Form buildTokenExchangeForm(final OAuthTokenExchangeAuthenticationType authenticationType) {
        final String clientId = authenticationType.getUsername();
        final String encryptedClientSecret = authenticationType.getCredentials();
        final String clientSecret = Utils.decryptToken(encryptedClientSecret);
        final String subjectToken = authenticationType.getSubjectToken();

        final Form form = new Form();
        form.param(GRANT_TYPE, OAUTH_PARAMS_VALUE_GRANT_TYPE_TOKEN_EXCHANGE);
        form.param(CLIENT_ID, clientId);
        form.param(CLIENT_SECRET, clientSecret);
        form.param(OAUTH_PARAM_SUBJECT_TOKEN_TYPE, OAUTH_PARAM_VAL_SUBJECT_TOKEN_TYPE);
        form.param(OAUTH_PARAM_SUBJECT_TOKEN, subjectToken);
        Set<String> resources = authenticationType.getResources();
        // A null resource set is replaced, so the IMS URL can still be added.
        if(resources == null) {
            resources = new HashSet<>();
        }
        addIMSEndPointURLFromConfiguration(resources);
        for(String resource: resources) {
            form.param(OAUTH_PARAM_RESOURCE, resource);
        }
        return form;
    }

    /**
     * Its only caller passes a null userAssertion. In that case a subject token is found under the
     * "_internal" cache key or obtained through the RSSO jwt-bearer flow with the same auth
     * object. Cached tokens are stored encrypted, so the decrypted value is used as the assertion.
     */
    private Response verifyOauthTokenExchangeCredentials(final OAuthTokenExchangeAuthenticationType authenticationType, final RequestInstance requestInstance, String userAssertion) {
        if(userAssertion == null) {
            final String userName = getLoginName(authenticationType);
            final String hostName = requestInstance.getTokenKey();
            final String cacheKey = getTokenCacheKey(authenticationType, hostName, userName, "internal");
            AuthToken authToken = authTokenCache.get(cacheKey);
            if(authToken == null) {
                final Response rssoResponse = verifyRSSOCredentials(authenticationType, requestInstance);
                authToken = extractToken(authenticationType, rssoResponse);
                authTokenCache.put(cacheKey,authToken);
            }
            userAssertion = Optional.ofNullable(authToken).map(AuthToken:: getDecryptedToken).orElse(null);
        }

        // This changes state on the shared auth object, and the form below reads it back, so the
        // setSubjectToken call must stay before buildTokenExchangeForm.
        authenticationType.setSubjectToken(userAssertion);
        final URI rssoRootUri = getAuthServerUri(authenticationType, requestInstance);
        final Form form = buildTokenExchangeForm(authenticationType);
        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(authenticationType.getHttpHeaders());
        final Response response = getClient().target(rssoRootUri).path(authenticationType.getTokenPath()).request().headers(httpHeaders).
                post(Entity.form(form));
        verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);
        return response;
    }

    /**
     * Posts the username and decrypted password as a form to the base URI plus the login path.
     * extractToken later takes the raw body as the token.
     */
    Response verifyRemedyCredentials(final RemedyAuthenticationType auth, final RequestInstance request) {
        URI arHostURI = request.getBaseUri();
        Form form = new Form();
        form.param("username", auth.getUsername());
        String secret = auth.getCredentials();
        secret = Utils.decryptToken(secret);
        form.param("password", secret);

        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(auth.getHttpHeaders());
        Response response = getClient().target(arHostURI).path(auth.getLoginPath()).request().headers(httpHeaders).
                post(Entity.form(form));
        verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);
        return response;
    }

    /**
     * Sends the username and decrypted password as a JSON object with userName and password
     * fields, rather than as a form.
     */
    Response verifyNativeCredentials(final NativeAuthenticationType auth, final RequestInstance request) {
        URI arHostURI = request.getBaseUri();
        String userId = auth.getUsername();
        String password = auth.getCredentials();
        password = Utils.decryptToken(password);
        ObjectNode nativeCredentials = JsonNodeFactory.instance.objectNode();
        nativeCredentials.set("userName", TextNode.valueOf(userId));
        nativeCredentials.set("password", TextNode.valueOf(password));

        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(auth.getHttpHeaders());
        Response response = getClient().target(arHostURI).path(auth.getLoginPath()).request().headers(httpHeaders).
                post(Entity.entity(nativeCredentials, "application/json"));
        verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);
        return response;
    }

    Response verifyOAuth2ClientCredentials(final OAuth2ClientCredentials auth, final RequestInstance request) {
        Response response;
        // 1 selects posting the client credentials in the form, otherwise they go in a basic auth header
        if (auth.getFetchTokenMechanism() == 1) {
            response = doCallOauthCcFormPost(auth, request);
        } else {
            response = doCallOauthCcHeaderBasicAuth(auth, request);
        }

        // The status is checked here for both mechanisms, because neither helper checks it itself.
        verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);

        return response;
    }

    /**
     * Extra parameters are appended after the standard ones. A duplicate name adds a second value
     * rather than replacing the first.
     */
    private void addAdditionalFormParams(final OAuth2ClientCredentials auth, final Form form) {
        auth.getAdditionalFormParams().entrySet().forEach(e -> form.param(e.getKey(), e.getValue()));
    }

    /**
     * The client id and decrypted secret go in the form body. redirect_uri and scope are sent only
     * when they are non-empty. The token path is appended to the auth server URI.
     */
    Response doCallOauthCcFormPost(final OAuth2ClientCredentials auth, final RequestInstance request) {
        URI oauthHost = getAuthServerUri(auth, request);
        Form form = new Form();
        form.param(GRANT_TYPE, CLIENT_CREDENTIALS);
        form.param(CLIENT_ID, auth.getUsername());
        String secret = auth.getCredentials();
        secret = Utils.decryptToken(secret);
        form.param(CLIENT_SECRET, secret);

        final String redirectUri = auth.getRedirectUri();
        if (StringUtils.isNotEmpty(redirectUri)) {
            form.param(REDIRECT_URI, redirectUri);
        }

        final String authScope = auth.getScope();
        if (StringUtils.isNotEmpty(authScope)) {
            form.param(SCOPE, authScope);
        }

        addAdditionalFormParams(auth, form);
        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(auth.getHttpHeaders());
        Response response = getClient().target(oauthHost).path(auth.getTokenPath()).request().headers(httpHeaders).
                post(Entity.form(form));

        return response;
    }

    Response doCallOauthCcHeaderBasicAuth(final OAuth2ClientCredentials auth, final RequestInstance request) {
        Form form = new Form();
        form.param(GRANT_TYPE, CLIENT_CREDENTIALS);
        final String redirectUri = auth.getRedirectUri();
        if (StringUtils.isNotEmpty(redirectUri)) {
            form.param(REDIRECT_URI, redirectUri);
        }
        final String authScope = auth.getScope();
        if (StringUtils.isNotEmpty(authScope)) {
            form.param(SCOPE, authScope);
        }

        addAdditionalFormParams(auth, form);
        String secret = auth.getCredentials();
        secret = Utils.decryptToken(secret);
        // The client id and decrypted secret are encoded into the Authorization value instead of
        // the form body.
        String authToken = Utils.getBase64EncodedAuthString(auth.getUsername(), secret);
        MultivaluedMap<String, Object> httpHeaders = new MultivaluedHashMap<>(auth.getHttpHeaders());

        String oAuthTokenPath = auth.getTokenPath();
        URI apPath;
        if (oAuthTokenPath.startsWith("http")) {
            try {
                apPath = new URI(oAuthTokenPath);
            } catch (URISyntaxException e) {
                throw new RxFrameworkException(5003, "Invalid url");
            }
        } else {
            apPath = getAuthServerUri(auth, request).resolve(oAuthTokenPath);
        }

        Response response = getClient().target(apPath).request().headers(httpHeaders).
                header("Authorization", authToken).post(Entity.form(form));

        return response;
    }

    /**
     * A test path is required, and without one it throws 5004. The stored auth header and the
     * custom headers are attached. A request is sent and checked only when the verify method is
     * HTTP_GET; for any other method, it returns null without calling the server.
     */
    Response verifyBasicAuthentication(final BasicAuthenticationType auth, final RequestInstance request) {
        if (StringUtils.isEmpty(auth.getTestPath())) {
            throw new RxFrameworkException(5004, ERROR_VERIFYING_WEB_API_CONNECTION);
        }
        URI arHostURI = request.getBaseUri();
        Invocation.Builder builder = getClient().target(arHostURI).path(auth.getTestPath()).request().
                header("Authorization", auth.getAuthHeader());
        for (Map.Entry<String, String> entry : auth.getHttpHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        Response response = null;
        if (auth.getVerifyHttpMethod() == BasicAuthenticationType.HTTP_GET) {
            response = builder.get();
            verifySuccessfulResponse(response, ERROR_VERIFYING_WEB_API_CONNECTION);
        }
        return response;
    }

    /**
     * Any non-2xx status throws 5003 with a message such as "401:Unauthorized : Error verifying
     * Web Api Connection." The response is left open for the caller to close.
     */
    private void verifySuccessfulResponse(Response response, String errMsg) {
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            Response.StatusType statusType = response.getStatusInfo();
            String message = statusType.getStatusCode() + ":" +
                    statusType.getReasonPhrase() + " : " + errMsg;
            throw new RxFrameworkException(5003, message);
        }

    }

    /**
     * Every outgoing request in this class obtains its client here, so overriding this method
     * replaces the HTTP client for all flows.
     */
    Client getClient() {
        return client;
    }
}

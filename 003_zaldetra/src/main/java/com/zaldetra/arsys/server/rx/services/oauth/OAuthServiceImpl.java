/*
 * Obtains and stores OAuth access tokens per user and provider, using either a JWT-bearer grant
 * built from signed client and user assertions, or an authorization-code grant with a browser
 * redirect, an encrypted state and a callback. getAccessToken looks in the cached token mapping
 * first, then the database, then refreshes or regenerates a token. It does this by posting a form
 * to the provider's oauth2/token endpoint and parsing the JSON reply into an OAuthTokenMapping.
 * New or refreshed tokens are written through a chain of closures that runs
 * doPersistOAuthTokenMapping inside the transaction manager, a cache-only transaction and the
 * Spring transaction aspect. A mapping whose refresh the provider rejects is deleted through a
 * similar chain. Collaborators are injected through setters, and the join-point static parts are
 * built once when the class loads.
 */
package com.zaldetra.arsys.server.rx.services.oauth;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.Aes256GcmPasswordEncryption;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration.GrantType;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;
import com.zaldetra.arsys.rx.services.oauth.domain.OAuthToken;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.ErrorReportingServiceConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthTokenMappingService;
import com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthConfigurationImpl;
import com.zaldetra.arsys.server.domain.ebo.oauth.impl.OAuthTokenMappingImpl;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.tenant.DefaultTenantServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriBuilderException;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * One JAX-RS client serves every token request made by an instance. It is configured once in the
 * constructor and then reused.
 */
public class OAuthServiceImpl implements OAuthService {

    /**
     * Fallback for expires_in. It is assigned only when an authorization-code reply lacks that
     * field; other grant types throw instead.
     */
    private static final long OAUTH_ACCESS_TOKEN_EXPIRY = 3600;

    private static final String OAUTH_PARAMS_VALUE_GRANT_TYPE_AUTH_CODE = "authorization_code";

    /**
     * Key of the pair that carries the server web path inside the state query parameter, next to
     * the encryptedState pair.
     */
    private static final String OAUTH_STATE_PARAM_TENANT_SERVER = "tenantServer";

    private static final String OAUTH_QUERY_PARAM_STATE = "state";

    private static final String OAUTH_RESPONSE_TYPE_CODE = "code";

    private static final String OAUTH_QUERY_PARAM_RESPONSE_TYPE = "response_type";

    private static final String OAUTH_QUERY_PARAM_REDIRECT_URI = "redirect_uri";

    /**
     * Name of the encrypted pair inside the state parameter. requestAccessTokenFromAuthCode
     * searches the parsed state for exactly this name.
     */
    private static final String OAUTH_QUERY_PARAM_ENCRYPTED_STATE = "encryptedState";
    private static final String OAUTH_PARAMS_VALUE_GRANT_TYPE_JWT_BEARER = "urn:ietf:params:oauth:grant-type:jwt-bearer";
    private static final String OAUTH_PARAM_AUDIENCE = "audience";
    private static final String OAUTH_PARAM_ASSERTION = "assertion";
    private static final String OAUTH_PARAM_CLIENT_ASSERTION = "client_assertion";
    private static final String OAUTH_PARAM_CLIENT_SECRET = "client_secret";
    private static final String OAUTH_PARAM_CLIENT_ID = "client_id";
    private static final String OAUTH_PARAM_VAL_CLIENT_ASSERTION_TYPE = "urn:ietf:params:oauth:client-assertion-type:jwt-bearer";
    private static final String OAUTH_PARAM_GRANT_TYPE = "grant_type";
    private static final String OAUTH_PARAM_CLIENT_ASSERTION_TYPE = "client_assertion_type";
    /**
     * Protected and created at field initialisation, so the constructor's registrations apply to
     * this instance. A subclass can still replace the client.
     */
    protected Client client = ClientBuilder.newClient();
    private static final String AUTHORIZE_PATH = "authorize";
    private static final String TOKEN_PATH = "token";
    private static final String OAUTH2_PATH = "oauth2";
    private static final Object OAUTH_JSON_ERROR_PROP = "error";
    private static final String OAUTH_JSON_ACCESS_TOKEN_PROP = "access_token";
    private static final String OAUTH_JSON_EXPIRES_IN_PROP = "expires_in";
    private static final String OAUTH_JSON_REFRESH_TOKEN_PROP = "refresh_token";
    /**
     * Path that check() appends to the resolved endpoint for its reachability request.
     */
    private static final String OAUTH_VERSION = "/rest/about";
    /**
     * Provider name that check() loads and probes.
     */
    private static final String CONFIG_RSSO_MENU = "RSSO OAuth";

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(OAuthServiceImpl.class);

    // Flags passed when linking an AspectJ around closure to its join point
    private static final int AJC_CLOSURE_FLAGS = 69648;

    /**
     * Static part describing persistOAuthTokenMapping. Each persist call builds its join point
     * from it, and the Spring transaction aspect receives it directly.
     */
    private static JoinPoint.StaticPart persistTokenMappingJoinPoint;

    /**
     * Static part describing deleteOAuthTokenMappingInNewTransaction. It is used to build the join
     * point handed along the delete closure chain.
     */
    private static JoinPoint.StaticPart deleteTokenMappingJoinPoint;

    static {
        // Runs at class load, so both static parts exist before any instance method builds a join
        // point from them.
        initJoinPoints();
    }

    /**
     * This and the following collaborators are set only through the setters below. Each method
     * that uses one dereferences it directly, so it must be injected before that method runs.
     */
    private OAuthConfigurationService oAuthConfigurationService;

    private AuthTokenService authTokenService;

    private OAuthTokenMappingService oAuthTokenMappingService;

    private ServerGroupService serverGroupService;

    private ConfigurationService configurationService;

    /**
     * Read only by getRssoGatewayUrl, to look up the gateway URL under an internal admin context.
     */
    private DefaultTenantServiceImpl rxDefaultTenantService;

    /**
     * Shared mapper used only for the state parameter JSON. connvertOAuthResponseJsonToToken
     * creates its own mapper per reply.
     */
    private ObjectMapper objectMapper;

    public OAuthServiceImpl() {
        // Jersey timeouts are in milliseconds, so connecting may take up to 30 seconds and reading
        // up to 50 seconds. Multipart and Jackson support are registered on the shared client.
        client.register(MultiPartFeature.class).register(JacksonFeature.class)
                .property(ClientProperties.CONNECT_TIMEOUT, 30000)
                .property(ClientProperties.READ_TIMEOUT, 50000);
        this.objectMapper = new ObjectMapper();
    }

    /**
     * @param oAuthConfigurationService
     *            the oAuthConfigurationService to set
     */
    public void setOAuthConfigurationService(OAuthConfigurationService oAuthConfigurationService) {
        this.oAuthConfigurationService = oAuthConfigurationService;
    }

    /**
     * @param oAuthTokenMappingService
     *            the oAuthTokenMappingService to set
     */
    public void setOAuthTokenMappingService(OAuthTokenMappingService oAuthTokenMappingService) {
        this.oAuthTokenMappingService = oAuthTokenMappingService;
    }

    /**
     * @param serverGroupService
     *            the serverGroupService to set
     */
    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    /**
     * @param authTokenService
     *            the authTokenService to set
     */
    public void setAuthTokenService(AuthTokenService authTokenService) {
        this.authTokenService = authTokenService;
    }

    /**
     * @param configurationService
     *            the configurationService to set
     */
    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * @param rxDefaultTenantService
     *            the rxDefaultTenantService to set
     */
    public void setRxDefaultTenantService(DefaultTenantServiceImpl rxDefaultTenantService) {
        this.rxDefaultTenantService = rxDefaultTenantService;
    }

    /**
     * Passes throwError false, so a provider that does not exist yields false rather than an
     * exception. Other lookup failures still throw.
     */
    public boolean isOAuthConfigured(String configName) {
        OAuthConfiguration oAuthConfiguration = getOAuthConfiguration(configName, false);
        return isOAuthConfigured(oAuthConfiguration);
    }

    /**
     * The name IssueReporting is built in memory from the error-reporting configuration, and every
     * other name is loaded from the store under getBundleId(). throwError affects only the
     * not-found case.
     */
    protected OAuthConfiguration getOAuthConfiguration(String configName, boolean throwError) {
        try {
            if ("IssueReporting".equals(configName))
                return getErrorReportingConfiguration();

            return oAuthConfigurationService.getOAuthConfiguration(getBundleId(), configName);
        } catch (ARException e) {
            // When the first status carries message 302, the lookup counts as not found: it is
            // logged, then either error 12201 is raised or null is returned. Any other failure, or
            // an exception with no status, is wrapped and rethrown whatever throwError says.
            if (e.getLastStatus() != null && !e.getLastStatus().isEmpty()
                    && e.getLastStatus().first().getMessageNum() == 302) {
                LOGGER.info("OAUTH Provider does not exist by name:" + configName);
                if (throwError)
                    throw new RxFrameworkException(12201, configName, getBundleId());
                else
                    return null;
            } else {
                LOGGER.error("OAUTH Provider could not be retrieved for:" + configName, e);
                throw new RxFrameworkException(e);
            }
        }
    }

    /**
     * Assembles an OAuthConfigurationImpl for the IssueReporting provider from
     * ErrorReportingServiceConfiguration. It sets a fixed record ID, the authorization-code grant,
     * the decrypted client ID and secret when present, and the authorization and data-center URLs.
     * ARException from loading or decrypting is wrapped in RxFrameworkException.
     */
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    private OAuthConfiguration getErrorReportingConfiguration() {
        try {
            ErrorReportingServiceConfiguration configuration = configurationService.getConfigurator()
                    .getConfiguration(ErrorReportingServiceConfiguration.class);
            // With no error-reporting configuration stored, the lookup fails with 12214, naming
            // the configuration's shared key.
            if (configuration == null) {
                throw new RxFrameworkException(12214,
                        ServerInfo.ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION.getSharedKey().getKey());
            }
            OAuthConfigurationImpl oauthConfiguration = new OAuthConfigurationImpl();
            Map<FieldLocator, Value> fieldValues = new HashMap<>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.RECORD_ID.id()),
                    new ValueImpl("FAFD702C-4C25-47B5-8E8B-FD64EF72D7FA"));
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_OAUTH_PROVIDER.id()),
                    new ValueImpl("IssueReporting"));
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_GRANT_TYPE.id()),
                    new ValueImpl(GrantType.AUTHORIZATION_CODE.getId()));
            // A blank stored client ID or secret is left out of the field map rather than
            // decrypted.
            if (!StringUtils.isBlank(configuration.getClientId())) {
                fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_CLIENT_ID.id()),
                        new ValueImpl(ErrorReportingServiceConfigurationHelper.decryptCharData(
                                ServerInfo.ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION,
                                configuration.getClientId())));
            }
            if (!StringUtils.isBlank(configuration.getClientSecret())) {
                fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_CLIENT_SECRET.id()),
                        new ValueImpl(ErrorReportingServiceConfigurationHelper.decryptCharData(
                                ServerInfo.ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION,
                                configuration.getClientSecret())));
            }
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_API_AUTHORIZATION_ENDPOINT.id()),
                    new ValueImpl(configuration.getAuthorizationUrl()));
            // The data-center URL becomes the resource server. For IssueReporting,
            // getOAuthRedirectUrl then uses it as the base of the callback URL.
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.OAUTH_SERVICE_RESOURCE_SERVER.id()),
                    new ValueImpl(configuration.getDataCenterUrl()));
            oauthConfiguration.setFieldValues(fieldValues);
            return oauthConfiguration;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Resolves a token for the impersonated user when there is one, otherwise for the caller. If a
     * cached mapping is valid and regenerate is false, its token is returned at once. If there is
     * no cached mapping, handleEmptyOAuthToken decides. Every other case re-reads the database.
     * For example, regenerate true with a valid cached token skips the fast path and goes to
     * getAccessTokenByRefreshTokenInDB.
     */
    @Override
    public String getAccessToken(String configName, boolean regenerate) {
        CallContext context = ContextUtils.getContext();
        // Tokens are stored and looked up under this name, so an impersonating caller gets the
        // impersonated user's token.
        final String LOGIN_NAME = (context.getImpersonatedUser() != null) ? context.getImpersonatedUser() : context.getUser();
        LOGGER.info("GetAccessToken(): loginName: {}, regenerate: {}", LOGIN_NAME, regenerate);

        OAuthConfiguration oAuthConfiguration = getOAuthConfiguration(configName, true);
        // A configuration that exists but is incomplete fails with 12204 before any token lookup
        // or network call.
        if (!isOAuthConfigured(oAuthConfiguration)) {
            throw new RxFrameworkException(12204, configName, ThreadLocalContext.getValue("default-bundle-scope"));
        }
        OAuthTokenMapping oauthToken = getOAuthTokenMappingByLoginNameAndConfigGUID(
                LOGIN_NAME, oAuthConfiguration.getGUID());

        // Logs null when nothing was found and "found" otherwise; the token itself is never
        // logged.
        LOGGER.info("GetAccessToken(): oAuthTokenMapping from Cache: {}", oauthToken == null ? oauthToken : "found");

        if (oauthToken == null) {
            // Passes a null mapping, so a minted token is created as a new record rather than
            // updating one.
            return handleEmptyOAuthToken(context, LOGIN_NAME, oAuthConfiguration, oauthToken, regenerate);
        }
        if (oauthToken.isAccessTokenValid() && !regenerate) {
            return oauthToken.getAccessToken();
        }
        LOGGER.info("GetAccessToken(): oauthToken is invalid or Grant Type: {} or regenerate: {}", oAuthConfiguration.getGrantType(), regenerate);

        return getAccessTokenByRefreshTokenInDB(context, LOGIN_NAME, oAuthConfiguration, regenerate);
    }

    /**
     * Second-level lookup that reads the database copy, which can differ from the cached one. It
     * returns a still-valid stored token, refreshes an expired one, or regenerates when nothing is
     * stored. The regenerate flag is carried through so the same fallback rules apply at each
     * step.
     */
    private String getAccessTokenByRefreshTokenInDB(CallContext context, final String LOGIN_NAME,
            OAuthConfiguration oAuthConfiguration, boolean regenerate) {
        String accessToken;
        OAuthTokenMapping oauthToken = getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB(
                LOGIN_NAME, oAuthConfiguration.getGUID());

        LOGGER.info("GetAccessToken(): oAuthTokenMapping from database: {}", oauthToken == null ? oauthToken : "found");

        // The cache held a mapping but the database has none, so the cache entry is removed before
        // minting. Otherwise later calls would keep finding the stale cached mapping.
        if (oauthToken == null) {
            try {
                oAuthTokenMappingService.removeFromCacheByLoginNameAndConfigGUID(context, LOGIN_NAME,
                        oAuthConfiguration.getGUID());
                LOGGER.info(
                        "GetAccessToken(): Removing entry from cache, This is the case when database record was emptry and cache was having a invalid token");
            } catch (ARException e) {
                // a failed cache cleanup does not prevent generating a new token
            }
            return handleEmptyOAuthToken(context, LOGIN_NAME, oAuthConfiguration, oauthToken, regenerate);

        }
        // The database token is still valid and no regeneration was asked for. The record is
        // written back through set with the provider name as its short description, and its token
        // is returned without contacting the provider.
        if (oauthToken.isAccessTokenValid() && !regenerate) {
            try {
                oauthToken.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                        new ValueImpl(oAuthConfiguration.getOAuthProvider()));
                oAuthTokenMappingService.set(context, oauthToken);
                accessToken = oauthToken.getAccessToken();
            } catch (ARException e) {
                LOGGER.error("Error persisting oAuth token mapping", e);
                throw new RxFrameworkException(e);
            }

            return accessToken;
        }

        LOGGER.info("GetAccessToken(): oauthToken from database is invalid");

        // Reached when the stored token is invalid or regenerate is true. The stored refresh token
        // is exchanged for a new access token.
        try {
            accessToken = getAndPersistOAuthAccessTokenFromRefreshToken(context, LOGIN_NAME, oAuthConfiguration, oauthToken);
        } catch (RxFrameworkException rxFrameworkException)
        {

            // 12203 is the code submitForm assigns to failed refresh requests. On that code, a
            // JWT-bearer configuration or a regenerate request falls back to a full token request.
            // Every other failure propagates, including 12206 for a refused authorization-code
            // refresh.
            if (rxFrameworkException.getFirstMessageNum() == 12203
                    && (oAuthConfiguration.getGrantType() == GrantType.JWT_BEARER || regenerate)) {
                LOGGER.info(
                        "GetAccessToken(): Unable to get valid access token from database refresh token, hence regenerating token using configuration");
                // Passes the database mapping, so doPersistOAuthTokenMapping updates that record
                // instead of creating a second one.
                return handleEmptyOAuthToken(context, LOGIN_NAME, oAuthConfiguration, oauthToken, regenerate);
            } else
                throw rxFrameworkException;
        }

        return accessToken;
    }

    /**
     * Only a JWT-bearer configuration, or an explicit regenerate, may mint a token without a
     * usable stored one. Any other case fails with 12206. For example, an authorization-code
     * provider with no mapping and regenerate false throws 12206.
     */
    private String handleEmptyOAuthToken(CallContext context, final String LOGIN_NAME, OAuthConfiguration oAuthConfiguration,
            OAuthTokenMapping oauthToken, boolean regenerate) {
        if (oAuthConfiguration.getGrantType() == GrantType.JWT_BEARER || regenerate) {

            return getAndPersistOAuthAccessToken(context, LOGIN_NAME, oAuthConfiguration, oauthToken);
        } else {
            throw new RxFrameworkException(12206);
        }
    }

    /**
     * Pre-creates tokens for loginName across every fully configured provider in the bundle. A
     * token is requested only for JWT-bearer providers, and only when no mapping is cached or
     * force is true; authorization-code providers are never touched here.
     */
    public void initOAuthToken(String loginName, boolean force) {
        Collection<OAuthConfiguration> allOAuthConfigurations;
        try {
            allOAuthConfigurations = oAuthConfigurationService
                    .getAllOAuthConfigurations(getBundleId());
        } catch (ARException e1) {
            throw new RxFrameworkException(e1);
        }
        List<OAuthConfiguration> configuredConfigurations = allOAuthConfigurations
                .stream().filter(o -> isOAuthConfigured(o)).collect(Collectors.toList());
        for (OAuthConfiguration configuration : configuredConfigurations) {
            OAuthTokenMapping oauthToken = getOAuthTokenMappingByLoginNameAndConfigGUID(loginName,
                    configuration.getGUID());
            if ((oauthToken == null || force) && configuration.getGrantType() == GrantType.JWT_BEARER) {
                // The write runs under the current ContextUtils context, while the token is minted
                // and stored for loginName.
                this.getAndPersistOAuthAccessToken(ContextUtils.getContext(), loginName,
                        configuration, oauthToken);
            }
        }
    }

    /**
     * Cache-level lookup. When the first status is message 6520 the result is null. Every other
     * failure is wrapped, including one whose status list is null or empty.
     */
    private OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUID(String loginName, String guid) {
        OAuthTokenMapping oauthToken = null;
        try {
            oauthToken = oAuthTokenMappingService.getOAuthTokenMappingByLoginNameAndConfigGUID(ContextUtils.getContext(),
                    loginName, guid);

        } catch (ARException e) {
            if (e.getLastStatus() == null || e.getLastStatus().isEmpty() ||
                    e.getLastStatus().first().getMessageNum() != 6520) {
                throw new RxFrameworkException(e);
            }
        }
        return oauthToken;
    }

    /**
     * Database-level lookup. Message 6520 or 302 on the first status yields null; anything else is
     * wrapped and rethrown.
     */
    private OAuthTokenMapping getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB(final String LOGIN_NAME, String guid) {
        OAuthTokenMapping oAuthToken = null;
        try {
            oAuthToken = oAuthTokenMappingService.getOAuthTokenMappingByLoginNameAndConfigGUIDFromDB(ContextUtils.getContext(), LOGIN_NAME,
                    guid);
        }
        catch (ARException e) {
            if (e.getLastStatus() != null && !e.getLastStatus().isEmpty() &&
                    (e.getLastStatus().first().getMessageNum() == 6520
                            || e.getLastStatus().first().getMessageNum() == 302)) {
                return null;
            } else {
                throw new RxFrameworkException(e);
            }
        }
        return oAuthToken;
    }

    /**
     * Builds two assertions with authTokenService, both for the authorization endpoint and the
     * client secret. The client assertion passes the client ID twice; the user assertion passes
     * this server's name and the login name. It then posts the JWT-bearer grant, persists the
     * reply over oauthToken (a new record when that is null) and returns the new access token.
     */
    private String getAndPersistOAuthAccessToken(CallContext context, String loginName, OAuthConfiguration configuration,
                                                 OAuthTokenMapping oauthToken) {
        String oauthAccessToken;
        String clientAssertion;
        String userAssertion;
        try {
            clientAssertion = authTokenService.createToken(context, configuration.getClientId(), configuration.getClientId(), configuration.getApiAuthorizationEndPoint(), configuration.getClientSecret());
            userAssertion = authTokenService.createToken(context, serverGroupService.getThisServerName(), loginName, configuration.getApiAuthorizationEndPoint(), configuration.getClientSecret());
        } catch (ARException e) {
            LOGGER.error("Error generating client and user assertion", e);
            throw new RxFrameworkException(e);
        }

        OAuthTokenMapping oAuthTokenResponse = getOAuthAccessTokenResponse(clientAssertion, userAssertion, configuration, loginName);
        // Persisting happens before the token is returned, so a failed write surfaces as an
        // exception and the new token is not handed out.
        persistOAuthTokenMapping(context, loginName, configuration, oauthToken, oAuthTokenResponse);
        oauthAccessToken = oAuthTokenResponse.getAccessToken();

        return oauthAccessToken;
    }

    /**
     * Starts the persist chain with a join point for this call. The order is manageTransaction
     * with PersistTokenMappingCacheClosure, then manageCacheOnlyTransaction with
     * PersistTokenMappingTransactionClosure, then the Spring transaction aspect with
     * PersistTokenMappingClosure, then doPersistOAuthTokenMapping.
     */
    @Transactional(readOnly = false, rollbackFor = RxFrameworkException.class, propagation = Propagation.REQUIRES_NEW)
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    protected void persistOAuthTokenMapping(CallContext context, String loginName, OAuthConfiguration oAuthConfiguration,
            OAuthTokenMapping oldTokenMapping, OAuthTokenMapping newTokenMapping) {

        try {
            // Arguments are given in the method's parameter order, matching the parameter list
            // declared for this method in initJoinPoints.
            JoinPoint joinPoint = Factory.makeJP(persistTokenMappingJoinPoint, this, this,
                    new Object[] {context, loginName, oAuthConfiguration, oldTokenMapping, newTokenMapping});
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            manager.manageTransaction(new OAuthServiceImpl$PersistTokenMappingCacheClosure(
                    new Object[] {this, context, loginName, oAuthConfiguration, oldTokenMapping, newTokenMapping, joinPoint})
                    .linkClosureAndJoinPoint(AJC_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            // The throwable from the chain is rethrown as the same object, so callers see the
            // original RxFrameworkException or ARException unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Runs the grant-specific refresh, persists the reply over the existing mapping and returns
     * the new access token. Authorization-code configurations use a plain refresh grant; all
     * others use a refresh grant with a fresh client assertion.
     */
    private String getAndPersistOAuthAccessTokenFromRefreshToken(CallContext context, String loginName, OAuthConfiguration oAuthConfiguration,
            OAuthTokenMapping oauthTokenMappinng) {
        OAuthTokenMapping oAuthTokenResponse = null;
        if (oAuthConfiguration.getGrantType() == GrantType.AUTHORIZATION_CODE) {
            try {
                oAuthTokenResponse = getAccessTokenForAuthorizationCodeGrantType(oAuthConfiguration, oauthTokenMappinng.getRefreshToken(),
                        getOAuthRedirectUrl(oAuthConfiguration), loginName);
            } catch (RxFrameworkException e) {
                // 12206 comes from connvertOAuthResponseJsonToToken when an authorization-code
                // reply is non-200 and mentions invalid_grant. The stored mapping is then deleted
                // in its own transaction, so later lookups no longer find the refused refresh
                // token.
                if (e.getFirstMessageNum() == 12206) {
                    try {
                        deleteOAuthTokenMappingInNewTransaction(context, oauthTokenMappinng);
                    } catch (ARException are) {
                        LOGGER.error("Error while deleting token when the refresh token expired/revoked", are);
                    }
                }
                throw e;
            }
        } else {
            oAuthTokenResponse = getAccessTokenForJWTGrantType(context, loginName, oAuthConfiguration, oauthTokenMappinng);
        }
        // oauthTokenMappinng is the existing record, so this takes the update branch of
        // doPersistOAuthTokenMapping.
        persistOAuthTokenMapping(context, loginName, oAuthConfiguration, oauthTokenMappinng, oAuthTokenResponse);
        return oAuthTokenResponse.getAccessToken();
    }

    /**
     * Runs the delete through its closure chain. manageEntryApiTransaction runs
     * DeleteTokenMappingCacheClosure, which calls deleteOAuthTokenMappingWithCacheTransaction.
     * That runs DeleteTokenMappingClosure under manageCacheOnlyTransaction, and it finally calls
     * doDeleteOAuthTokenMapping. Any throwable, including ARException from the delete, is rethrown
     * unchanged.
     */
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteOAuthTokenMappingInNewTransaction(CallContext context, OAuthTokenMapping oauthTokenMappinng) throws ARException {
        try {
            // Uses the two-argument form of makeJP, matching the two parameters in the delete
            // signature built by initJoinPoints.
            JoinPoint joinPoint = Factory.makeJP(deleteTokenMappingJoinPoint, this, this, context, oauthTokenMappinng);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            manager.manageEntryApiTransaction(new OAuthServiceImpl$DeleteTokenMappingCacheClosure(
                    new Object[] {this, context, oauthTokenMappinng, joinPoint})
                    .linkClosureAndJoinPoint(AJC_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A new client assertion is created for every refresh, then posted with the stored refresh
     * token. No user assertion is sent on this path.
     */
    private OAuthTokenMapping getAccessTokenForJWTGrantType(CallContext context, String loginName, OAuthConfiguration oAuthConfiguration,
            OAuthTokenMapping oauthTokenMappinng) {
        String clientAssertion;
        try {
            clientAssertion = authTokenService.createToken(context,
                    oAuthConfiguration.getClientId(), oAuthConfiguration.getClientId(),
                    oAuthConfiguration.getApiAuthorizationEndPoint(), oAuthConfiguration.getClientSecret());
        } catch (ARException e) {
            LOGGER.error("Error creating client assertion for refresh token", e);
            throw new RxFrameworkException(e);
        }
        OAuthTokenMapping oAuthTokenResponse = getOAuthTokenMappingUsingClientAssertion(clientAssertion,
                oauthTokenMappinng.getRefreshToken(), oAuthConfiguration, loginName);
        return oAuthTokenResponse;
    }

    /**
     * Converts a token endpoint reply into an unsaved OAuthTokenMapping, checking in order: a
     * readable body, HTTP 200, valid JSON, no error property, then the required fields. Each
     * failure throws errorCode except bad JSON, which throws 12085. For example, an
     * authorization-code reply with access_token but no expires_in gets expiry 3600 and no
     * refresh-token field, while the same reply for a JWT-bearer grant throws.
     */
    @SuppressWarnings("unchecked")
    private OAuthTokenMapping connvertOAuthResponseJsonToToken(Response response, int errorCode, String loginName, String oauthServer,
            GrantType grantType, final Form form) {
        String responseJson = null;
        try {
            // The body is read before the status check, so non-200 replies can still be logged. A
            // read failure is reported under the caller's error code with the exception message.
            responseJson = response.readEntity(String.class);
        } catch (Exception e) {
            throw new RxFrameworkException(errorCode, loginName, oauthServer, e.getMessage());
        }
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            // Only for authorization-code grants, any mention of invalid_grant in the body
            // switches the code to 12206. getAndPersistOAuthAccessTokenFromRefreshToken relies on
            // that code to delete the refused mapping.
            if (grantType == GrantType.AUTHORIZATION_CODE && responseJson != null && responseJson.contains("invalid_grant")) {
                errorCode = 12206;
            }
            LOGGER.error("Error API Authorization endpoint returned Json:" + responseJson);
            // Form parameters are logged through getCallerParam, which strips the secret-bearing
            // keys.
            LOGGER.error("Caller parameters:: {}", getCallerParam(form));
            LOGGER.error("loginName:" + loginName + " status:" + response.getStatus());

            throw new RxFrameworkException(errorCode, loginName, oauthServer, "HTTP:" + response.getStatus());
        }

        Map<String, Object> responseMap;
        ObjectMapper mapper = new ObjectMapper();
        try {
            responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            LOGGER.error("Error parsing OAuth JSON :" + responseJson, e);
            throw new RxFrameworkException(12085, responseJson, e);
        }

        String error;
        // A reply with HTTP 200 that still carries an error property is treated as a failure.
        if ((error = (String) responseMap.get(OAUTH_JSON_ERROR_PROP)) != null) {
            LOGGER.error(String.format("API Authorization endpoint returned error for user %s on server %s : %s", loginName, oauthServer, error));
            throw new RxFrameworkException(errorCode, loginName, oauthServer, error);
        }

        OAuthTokenMappingImpl tokenMappingImpl = new OAuthTokenMappingImpl();
        String accessToken, refreshToken;
        Long expiry;
        // An access token is required for every grant type; a blank one throws.
        if (StringUtils.isBlank(accessToken = MapUtils.getString(responseMap, OAUTH_JSON_ACCESS_TOKEN_PROP))) {
            throw new RxFrameworkException(errorCode, loginName, oauthServer, OAUTH_JSON_ACCESS_TOKEN_PROP + " is null");
        }

        refreshToken = MapUtils.getString(responseMap, OAUTH_JSON_REFRESH_TOKEN_PROP);
        // A refresh token is required for every grant except authorization code.
        if (grantType != GrantType.AUTHORIZATION_CODE && (StringUtils.isBlank(refreshToken))) {
            throw new RxFrameworkException(errorCode, loginName, oauthServer, OAUTH_JSON_REFRESH_TOKEN_PROP + " is null");
        }

        // MapUtils.getLong yields null when expires_in is absent, which selects the fallback
        // branch below.
        expiry = MapUtils.getLong(responseMap, OAUTH_JSON_EXPIRES_IN_PROP);
        if (expiry == null) {
            if (grantType != GrantType.AUTHORIZATION_CODE) {
                throw new RxFrameworkException(errorCode, loginName, oauthServer, OAUTH_JSON_EXPIRES_IN_PROP + " is null");
            } else {
                expiry = OAUTH_ACCESS_TOKEN_EXPIRY;
            }
        }

        tokenMappingImpl.put(ReservedFieldId.OAUTH_ACCESS_TOKEN.id(), new ValueImpl(accessToken));

        // Only for Auth grant type refresh token will be null
        if (refreshToken != null) {
            tokenMappingImpl.put(ReservedFieldId.OAUTH_REFRESH_TOKEN.id(),
                    new ValueImpl((String) responseMap.get(OAUTH_JSON_REFRESH_TOKEN_PROP)));
        }
        if (expiry != null) {
            // Stores the expires_in value as received, or the fallback, without turning it into a
            // timestamp.
            tokenMappingImpl.put(ReservedFieldId.OAUTH_TOKEN_EXPIRY.id(), new ValueImpl(expiry.longValue()));
        }
        return tokenMappingImpl;

    }

    /**
     * Returns true if OAuth provider is configured w/ complete details.
     * Note: This will not check oauth token mapping exists or not
     *
     */
    private boolean isOAuthConfigured(OAuthConfiguration configuration) {
        // A missing configuration counts as not configured, so callers may pass a lookup result
        // that is null.
        if (configuration == null) {
            return false;
        }
        // The endpoint and client ID are required for every grant, and JWT bearer also needs a
        // client secret and a resource server. Any of the four placeholder prompt texts then
        // counts as unset, even for a field the grant does not need. For example, an
        // authorization-code configuration with a blank secret passes, but one whose secret holds
        // the secret placeholder fails.
        if (StringUtils.isBlank(configuration.getApiAuthorizationEndPoint()) ||
                StringUtils.isBlank(configuration.getClientId()) ||
                (configuration.getGrantType() == GrantType.JWT_BEARER && (StringUtils.isBlank(configuration.getClientSecret()) ||
                        StringUtils.isBlank(configuration.getResourceServer()))))
            return false;
        else if ("<Please enter valid configuration for OAuth API Authorization end point>".equals(configuration.getApiAuthorizationEndPoint()) ||
                "<Please enter valid configuration for Client ID>".equals(configuration.getClientId()) ||
                "<Please enter valid configuration for Client Secret>".equals(configuration.getClientSecret()) ||
                "<Please enter valid configuration for Resource Server>".equals(configuration.getResourceServer()))
            return false;
        else
            return true;
    }

    /**
     * Every store lookup uses this fixed bundle ID. It is protected, so a subclass can scope
     * lookups differently.
     */
    protected String getBundleId() {
        String bundleId = "com.zaldetra.dsm.chatbot";
        return bundleId;
    }

    /**
     * Requests a token with the JWT-bearer grant, sending the client ID, secret, both assertions
     * and the assertion type. The resource server is sent as both application_domain and audience.
     * It is not a refresh request, so failures carry 12202.
     */
    protected OAuthTokenMapping getOAuthAccessTokenResponse(String clientAssertion, String userAssertion,
            OAuthConfiguration configuration, String loginUser) {
        // The base URL goes through getApiAuthorizationEndPoint, so the gateway rewrite applies;
        // oauth2/token is appended as path segments.
        WebTarget target = client.target(getApiAuthorizationEndPoint(configuration)).path(OAUTH2_PATH).path(TOKEN_PATH);
        Form form = new Form();
        form.param(OAUTH_PARAM_GRANT_TYPE, OAUTH_PARAMS_VALUE_GRANT_TYPE_JWT_BEARER);
        form.param(OAUTH_PARAM_CLIENT_ID, configuration.getClientId());
        form.param(OAUTH_PARAM_CLIENT_SECRET, configuration.getClientSecret());
        form.param(OAUTH_PARAM_CLIENT_ASSERTION, clientAssertion);
        form.param(OAUTH_PARAM_ASSERTION, userAssertion);
        form.param(OAUTH_PARAM_CLIENT_ASSERTION_TYPE, OAUTH_PARAM_VAL_CLIENT_ASSERTION_TYPE);
        form.param("application_domain", configuration.getResourceServer());
        form.param(OAUTH_PARAM_AUDIENCE, configuration.getResourceServer());

        return submitForm(configuration, loginUser, target, form, false);
    }

    /**
     * Refresh grant for JWT-bearer configurations. It sends the refresh token, client assertion,
     * client ID and secret, and failures carry 12203, the code getAccessTokenByRefreshTokenInDB
     * checks before falling back.
     */
    protected OAuthTokenMapping getOAuthTokenMappingUsingClientAssertion(String clientAssertion, String refreshToken,
            OAuthConfiguration configuration, String loginUser) {
        WebTarget target = client.target(getApiAuthorizationEndPoint(configuration)).path(OAUTH2_PATH).path(TOKEN_PATH);
        Form form = new Form();
        form.param(OAUTH_PARAM_GRANT_TYPE, "refresh_token");
        form.param("refresh_token", refreshToken);
        form.param(OAUTH_PARAM_CLIENT_ASSERTION_TYPE, OAUTH_PARAM_VAL_CLIENT_ASSERTION_TYPE);
        form.param(OAUTH_PARAM_CLIENT_ASSERTION, clientAssertion);
        form.param(OAUTH_PARAM_CLIENT_ID, configuration.getClientId());
        form.param(OAUTH_PARAM_CLIENT_SECRET, configuration.getClientSecret());

        return submitForm(configuration, loginUser, target, form, true);
    }

    /**
     * Posts the form as x-www-form-urlencoded and converts the reply. isRefresh picks the error
     * code, 12203 for refreshes and 12202 otherwise. Any exception from the post itself is wrapped
     * under that code.
     */
    private OAuthTokenMapping submitForm(OAuthConfiguration configuration, String loginUser, WebTarget target, final Form form, boolean isRefresh) {
        int errorCode = isRefresh ? 12203 : 12202;
        Response response;
        try {
            response = target.request().post(Entity.form(form), Response.class);
        } catch (Exception e) {
            LOGGER.error("Error while getting OAuth response :", e);
            // The endpoint is resolved again for the message, so the gateway lookup runs once
            // more.
            throw new RxFrameworkException(errorCode, e, loginUser, getApiAuthorizationEndPoint(configuration), e.getMessage());
        }

        return connvertOAuthResponseJsonToToken(response, errorCode, loginUser, getApiAuthorizationEndPoint(configuration),
                configuration.getGrantType(), form);
    }

    /**
     * Copies the form for logging and drops client_secret, client_assertion,
     * client_assertion_type, assertion, refresh_token and code; only the first value per key is
     * kept. For example, a JWT-bearer form logs only grant_type, client_id, application_domain and
     * audience.
     */
    private Map<String, String> getCallerParam(Form form) {
        Map<String, String> callerParam = new HashMap<>();
        MultivaluedMap<String, String> formMap = form.asMap();

        for (String key : formMap.keySet()){
            if(!key.equals(OAUTH_PARAM_CLIENT_SECRET) && !key.equals(OAUTH_PARAM_CLIENT_ASSERTION) &&
                    !key.equals(OAUTH_PARAM_CLIENT_ASSERTION_TYPE) && !key.equals(OAUTH_PARAM_ASSERTION) &&
                    !key.equals("refresh_token") && !key.equals(OAUTH_RESPONSE_TYPE_CODE))
                callerParam.put(key, formMap.getFirst(key));
        }

        return callerParam;
    }

    /**
     * Refresh grant for authorization-code configurations. It sends the refresh token, the client
     * ID and, when isSecretRequired allows, the secret, with no assertion. Failures carry 12203,
     * and a refused refresh becomes 12206.
     */
    protected OAuthTokenMapping getAccessTokenForAuthorizationCodeGrantType(
            OAuthConfiguration configuration, String refreshToken, String redirectUrl, String loginUser) {
        WebTarget target = client.target(getApiAuthorizationEndPoint(configuration)).path(OAUTH2_PATH).path(TOKEN_PATH);
        Form form = new Form();
        form.param(OAUTH_PARAM_GRANT_TYPE, "refresh_token");
        form.param("refresh_token", refreshToken);
        form.param(OAUTH_PARAM_CLIENT_ID, configuration.getClientId());
        if(isSecretRequired(configuration))
            form.param(OAUTH_PARAM_CLIENT_SECRET, configuration.getClientSecret());

        return submitForm(configuration, loginUser, target, form, true);
    }

    /**
     * Returns the configured endpoint, except for JWT-bearer configurations when a gateway URL is
     * set. In that case the gateway URL plus the endpoint's path is returned, dropping the
     * endpoint's scheme, host, port and query. For example, gateway G with an endpoint whose path
     * is /rsso yields G followed by /rsso. Each call performs a gateway lookup.
     */
    private String getApiAuthorizationEndPoint(OAuthConfiguration configuration) {
        String rssoRootUrl = configuration.getApiAuthorizationEndPoint();
        String rssoGatewayUrl = getRssoGatewayUrl();

        // With an RSSO gateway url set, JWT bearer requests go to the gateway using the configured endpoint path.
        if (StringUtils.isNotBlank(rssoGatewayUrl) && configuration.getGrantType() == GrantType.JWT_BEARER) {
            try {
                URL rssoUrl = new URL(rssoRootUrl);
                return rssoGatewayUrl + rssoUrl.getPath();
            } catch (MalformedURLException e) {
                throw new RxFrameworkException(13506, e.getMessage());
            }
        }

        return rssoRootUrl;
    }

    /**
     * Internal admin context for the gateway lookup. It is protected, so tests or subclasses can
     * supply another.
     */
    protected CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }

    /**
     * Installs an internal admin context in thread-local storage and ContextUtils for the tenant
     * lookup. The finally block clears thread-local storage and resets the call context even when
     * the lookup throws.
     */
    private String getRssoGatewayUrl() {
        String rssoGatewayUrl = null;
        
        try {
            CallContext baseTenantCallContext = getContext();
            ThreadLocalStorage.initialize(baseTenantCallContext);
            ContextUtils.setCallContext(baseTenantCallContext);
            
            rssoGatewayUrl = this.rxDefaultTenantService.getRssoGatewayUrl();
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        
        return rssoGatewayUrl;
    }

    /**
     * Builds a status object for a provider and never throws: every exception is logged at debug
     * and marks the result not configured. A missing provider raises 12201 inside and ends this
     * way. For authorization-code providers, configured also needs a stored mapping for the user
     * and a buildable authorize URL, and grant type and resource server are always reported when
     * the configuration loaded.
     */
    public OAuthToken getOAuthToken(String providerName) {
        OAuthToken oauthToken = new OAuthToken();
        try {
            OAuthConfiguration oAuthConfiguration = getOAuthConfiguration(providerName, true);
            boolean configured = isOAuthConfigured(oAuthConfiguration);
            oauthToken.setConfigured(configured);
            OAuthTokenMapping tokenMapping = null;
            if (configured) {
                // The mapping is looked up under the user name without domain.
                tokenMapping = getOAuthTokenMappingByLoginNameAndConfigGUID(
                        ContextUtils.getUserNameWithoutDomain(), oAuthConfiguration.getGUID());
            }
            if (oAuthConfiguration != null) {
                if (oAuthConfiguration.getGrantType() == GrantType.AUTHORIZATION_CODE) {
                    oauthToken.setConfigured(configured && tokenMapping != null);
                    try {
                        // Building the authorize URL also encrypts the state. Any failure there
                        // marks the provider not configured instead of failing the call.
                        oauthToken.setAuthorizeURL(getAuthorizationURL(oAuthConfiguration).toURL().toExternalForm());
                    } catch (Exception e) {
                        LOGGER.debug(providerName
                                + " - oauth  authorization endpoint, redirect url or data center url is incorrect:" + providerName
                                + e.getMessage());
                        oauthToken.setConfigured(false);
                    }
                }
                oauthToken.setGrantType(oAuthConfiguration.getGrantType().getStringValue());
                oauthToken.setResourceServer(oAuthConfiguration.getResourceServer());
            }

        } catch (Exception ex) {
            LOGGER.debug("Oauth is not configured for  :" + providerName + ex.getMessage());
            oauthToken.setConfigured(false);
        }
        return oauthToken;
    }

    /**
     * Builds the authorize URL from the endpoint with oauth2/authorize and the query parameters
     * client_id, response_type=code, redirect_uri and state. state is itself a form-encoded string
     * of two pairs, tenantServer and encryptedState. UriBuilder encodes that string again as one
     * query value.
     */
    private URI getAuthorizationURL(OAuthConfiguration oAuthConfiguration) {
        try {
            String redirectUrl = getOAuthRedirectUrl(oAuthConfiguration);
            String oauthEndpoint = getApiAuthorizationEndPoint(oAuthConfiguration) + "";
            UriBuilder uriBuilder = UriBuilder.fromUri(oauthEndpoint);
            uriBuilder = uriBuilder.path(OAUTH2_PATH).path(AUTHORIZE_PATH).queryParam(OAUTH_PARAM_CLIENT_ID, oAuthConfiguration.getClientId())
                    .queryParam(OAUTH_QUERY_PARAM_RESPONSE_TYPE, OAUTH_RESPONSE_TYPE_CODE);
            uriBuilder.queryParam(OAUTH_QUERY_PARAM_REDIRECT_URI, redirectUrl);

            // The state JSON holds the bundle ID, the user name with domain and the provider name.
            // The callback checks the user and reloads the provider by that name.
            OAuthStateParameter stateParameters = new OAuthStateParameter();
            stateParameters.bundleId = oAuthConfiguration.getRxBundleId();
            stateParameters.userName = ContextUtils.getUserNameWithDomain();
            stateParameters.setConfigName(oAuthConfiguration.getOAuthProvider());
            String encryptedState = objectMapper.writeValueAsString(stateParameters);

            // Sealed with the server's key, in the URL-safe Base64 alphabet: a '+' would come back
            // as a space once the callback parses the state.
            encryptedState = new String(new Aes256GcmPasswordEncryption(false).encryptPasswordEx(EncryptionUtil.getDataKeyForAes256(),
                    encryptedState.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8).replace('+', '-').replace('/', '_');
            // The server web path is carried beside the encrypted state; the callback in this
            // class reads only encryptedState.
            NameValuePair tenantServerValue = new BasicNameValuePair(OAUTH_STATE_PARAM_TENANT_SERVER,
                    getServerInfo(ServerInfo.SERVER_WEB_PATH));
            NameValuePair encryptedStateValue = new BasicNameValuePair(OAUTH_QUERY_PARAM_ENCRYPTED_STATE, encryptedState);

            // Joins the two pairs with '&' in form encoding. requestAccessTokenFromAuthCode splits
            // them again with URLEncodedUtils.parse.
            String value = URLEncodedUtils.format(Arrays.asList(tenantServerValue, encryptedStateValue), StandardCharsets.UTF_8);

            uriBuilder = uriBuilder.queryParam(OAUTH_QUERY_PARAM_STATE, value);

            return uriBuilder.build();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (UriBuilderException | IllegalArgumentException | JsonProcessingException | AREncryptionException e) {
            // Encoding, JSON and encryption failures all become 8790 with a fixed message;
            // ARException from the server-info lookup is wrapped separately above.
            throw new RxFrameworkException(8790, "Error in creating OAUTH URL");
        }
    }

    /**
     * The secret is sent only when it is non-blank and differs from the client ID. For example, a
     * configuration whose secret equals its client ID sends no client_secret.
     */
    private boolean isSecretRequired(OAuthConfiguration oAuthConfiguration) {
        if(StringUtils.isNotBlank(oAuthConfiguration.getClientSecret()) &&
                !StringUtils.equals(oAuthConfiguration.getClientSecret(),oAuthConfiguration.getClientId()))
            return true;
        else
            return false;
    }

    /**
     * For IssueReporting with the authorization-code grant and a resource server set, the callback
     * base is that resource server; otherwise it is the server web path. The fixed callback path
     * is then appended. A blank web path and an unbuildable URL both raise 12214 for the
     * data-center URL.
     */
    private String getOAuthRedirectUrl(OAuthConfiguration configuration) {
        try {

            String tenantUrl = null;
            if (configuration.getGrantType() == GrantType.AUTHORIZATION_CODE && "IssueReporting".equals(configuration.getOAuthProvider())
            && !StringUtils.isBlank(configuration.getResourceServer())) {
                tenantUrl = configuration.getResourceServer();
            } else {
                tenantUrl = getServerInfo(ServerInfo.SERVER_WEB_PATH);
                if (StringUtils.isBlank(tenantUrl)) {
                    throw new RxFrameworkException(12214, "Data Center URL");
                }
            }

            UriBuilder redirectURIBuilder = UriBuilder.fromUri(tenantUrl);
            redirectURIBuilder = redirectURIBuilder.path("/api/rx/application/oauth/callback");
            return redirectURIBuilder.build().toURL().toExternalForm();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (MalformedURLException | UriBuilderException | IllegalArgumentException e) {
            throw new RxFrameworkException(12214, "Data Center URL");
        }
    }

    /**
     * Returns null when the key is absent, when its Value is null, or when that Value holds null,
     * so callers must treat null as unset.
     */
    private String getServerInfo(ServerInfo serverInfo) throws ARException {
        ServerInfoMap serverInfoMap = configurationService.getServerInfo(Arrays.asList(serverInfo));
        if (serverInfoMap.containsKey(serverInfo)) {
            Value value = serverInfoMap.get(serverInfo);
            if (value != null && value.getValue() != null) {
                return value.getStringValue();
            }
        }
        return null;
    }

    /**
     * Callback handler for the authorization-code flow. It checks that code and state are present,
     * decrypts the state and checks that it belongs to the caller. Then it exchanges the code for
     * tokens and creates or updates the caller's mapping. Missing code or state raises 12097 and a
     * missing encryptedState pair raises 12112.
     */
    public void requestAccessTokenFromAuthCode(String authorizationCode, String state) {
        if (StringUtils.isBlank(authorizationCode)) {
            throw new RxFrameworkException(12097, OAUTH_RESPONSE_TYPE_CODE);
        }
        if (StringUtils.isBlank(state)) {
            throw new RxFrameworkException(12097, OAUTH_QUERY_PARAM_STATE);
        }
        String encodedState = null;
        // The state is parsed as form-encoded pairs; only the encryptedState pair is used here.
        List<NameValuePair> nameValues = URLEncodedUtils.parse(state, StandardCharsets.UTF_8);

        Optional<NameValuePair> match = nameValues.stream().filter(e -> e.getName().equals(OAUTH_QUERY_PARAM_ENCRYPTED_STATE))
                .findFirst();
        if (!match.isPresent()) {
            throw new RxFrameworkException(12112, OAUTH_QUERY_PARAM_ENCRYPTED_STATE);
        }
        NameValuePair stateNameValue = match.get();
        if (stateNameValue != null) {
            encodedState = stateNameValue.getValue();
            // A blank encryptedState value ends the method without storing anything and without an
            // error.
            if (!StringUtils.isBlank(encodedState)) {
                try {
                    // Reverses the URL-safe substitution made in getAuthorizationURL, decrypts
                    // with the same data key, and reads the JSON back into OAuthStateParameter.
                    OAuthStateParameter stateParameter = objectMapper
                            .readValue(new String(new Aes256GcmPasswordEncryption(false).decryptPasswordEx(EncryptionUtil.getDataKeyForAes256(),
                                    encodedState.replace('-', '+').replace('_', '/').getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
                                    OAuthStateParameter.class);
                    // The state must name the current user with domain; any other user gets 12205
                    // before a token is requested.
                    if (!ContextUtils.getUserNameWithDomain().equals(stateParameter.getUserName())) {
                        throw new RxFrameworkException(12205, ContextUtils.getUserNameWithDomain());
                    }
                    OAuthConfiguration configuration = getOAuthConfiguration(stateParameter.getConfigName(), true);
                    // An incomplete configuration ends the call without storing anything and
                    // without an error.
                    if (isOAuthConfigured(configuration)) {
                        CallContext context = ThreadLocalStorage.getCallContext();
                        // The mapping is keyed by the user from ThreadLocalStorage's call context.
                        String loginName = context.getUser();
                        // The code is exchanged before the existing mapping is read. A failed
                        // exchange therefore leaves any stored mapping untouched, and a successful
                        // one updates it or creates the first record.
                        OAuthTokenMapping newTokenMapping = getOAuthAccessTokenResponseGrantTypeAuthorizationCode(authorizationCode,
                                configuration);
                        OAuthTokenMapping oldTokenMapping = getOAuthTokenMappingByLoginNameAndConfigGUID(loginName, configuration.getGUID());
                        persistOAuthTokenMapping(context, context.getUser(), configuration, oldTokenMapping, newTokenMapping);
                    }
                } catch (ARException e) {
                    throw new RxFrameworkException(e);
                } catch (IOException | AREncryptionException e) {
                    throw new RxFrameworkException(12085, e);
                }

            }
        } else {
            throw new RxFrameworkException(12112, OAUTH_QUERY_PARAM_STATE);
        }

    }

    /**
     * Exchanges an authorization code with the authorization_code grant, sending the code, the
     * client ID, the secret when isSecretRequired allows, and redirect_uri. redirect_uri comes
     * from the same getOAuthRedirectUrl used for the authorize URL, so both carry the same value.
     * Failures carry 12202, and the reply is always parsed as authorization-code, so a missing
     * refresh token or expiry is accepted.
     */
    protected OAuthTokenMapping getOAuthAccessTokenResponseGrantTypeAuthorizationCode(String code, OAuthConfiguration configuration)
            throws MalformedURLException, ARException {
        final String LOGIN_NAME = ContextUtils.getUserNameWithDomain();

        WebTarget target = client.target(getApiAuthorizationEndPoint(configuration)).path(OAUTH2_PATH).path(TOKEN_PATH);
        Form form = new Form();
        form.param(OAUTH_PARAM_GRANT_TYPE, OAUTH_PARAMS_VALUE_GRANT_TYPE_AUTH_CODE);

        form.param(OAUTH_PARAM_CLIENT_ID, configuration.getClientId());
        if(isSecretRequired(configuration))
            form.param(OAUTH_PARAM_CLIENT_SECRET, configuration.getClientSecret());
        form.param(OAUTH_RESPONSE_TYPE_CODE, code);
        form.param(OAUTH_QUERY_PARAM_REDIRECT_URI, getOAuthRedirectUrl(configuration));
        Response response;
        try {
            response = target.request().post(Entity.form(form), Response.class);
        } catch (Exception e) {
            throw new RxFrameworkException(12202, LOGIN_NAME, getApiAuthorizationEndPoint(configuration), e.getMessage());
        }

        return connvertOAuthResponseJsonToToken(response, 12202, LOGIN_NAME, getApiAuthorizationEndPoint(configuration), GrantType.AUTHORIZATION_CODE,
                form);
    }

    /**
     * Probes the RSSO OAuth provider by sending GET to its resolved endpoint plus /rest/about. A
     * missing configuration gives NOT_CONFIGURED and any other exception gives FAILED with its
     * message. Every path returns a list holding exactly one result.
     */
    @Override
    public List<SanityResult> check() {
        List<SanityResult> sanityResultList = new ArrayList<>();
        SanityResult sanityResult = new SanityResult(CONFIG_RSSO_MENU);

        try {
            OAuthConfiguration oAuthConfiguration = this.getOAuthConfiguration(CONFIG_RSSO_MENU, true);
            String oauthEndpoint = getApiAuthorizationEndPoint(oAuthConfiguration);
            sanityResult.setEndPoint(oauthEndpoint);
            WebTarget target = client.target(oauthEndpoint).path(OAUTH_VERSION);
            // The reply status is not inspected, so any HTTP answer counts as success; only an
            // exception fails the check.
            target.request().get();
            sanityResult.setStatus(SanityResultStatus.SUCCESS);
        } catch (Exception ex) {
            if (ex instanceof RxFrameworkException &&
                    (((RxFrameworkException) ex).getFirstMessageNum() == 12201)) {
                LOGGER.info("Skipping OAUTH sanity check as configuration is absent");
                sanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
                sanityResultList.add(sanityResult);
                return sanityResultList;
            }
            LOGGER.error("Exception while fetching OAUTH version:", ex);
            sanityResult.setStatus(SanityResultStatus.FAILED);
            sanityResult.setErrorMessage(ex.getMessage());
        }
        sanityResultList.add(sanityResult);
        return sanityResultList;
    }

    /**
     * Innermost persist step. With no old mapping, it stamps the provider name, configuration GUID
     * and login name onto the new mapping and creates it. Otherwise it copies the new access
     * token, expiry and provider name onto the old record, drops its modified-date field and saves
     * it with set. ARException is logged and wrapped.
     */
    static final void doPersistOAuthTokenMapping(OAuthServiceImpl service, CallContext context, String loginName,
            OAuthConfiguration oAuthConfiguration, OAuthTokenMapping oldTokenMapping, OAuthTokenMapping newTokenMapping,
            JoinPoint joinPoint) {
        try {
            if (oldTokenMapping == null) { // no mapping stored yet for this user and provider
                newTokenMapping.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                        new ValueImpl(oAuthConfiguration.getOAuthProvider()));
                newTokenMapping.put(ReservedFieldId.OAUTH_CONFIG_GUID.id(), new ValueImpl(oAuthConfiguration.getGUID()));
                newTokenMapping.put(ReservedFieldId.COGNITIVE_SERVICE_CHAT_RX_LOGIN_NAME.id(), new ValueImpl(loginName));
                service.oAuthTokenMappingService.create(newTokenMapping);
            } else {
                oldTokenMapping.put(ReservedFieldId.OAUTH_ACCESS_TOKEN.id(),
                        new ValueImpl(newTokenMapping.getAccessToken()));

                // A reply without a refresh token leaves the stored one in place, so later
                // refreshes can still use it.
                if (newTokenMapping.getRefreshToken() != null) {
                    oldTokenMapping.put(ReservedFieldId.OAUTH_REFRESH_TOKEN.id(),
                            new ValueImpl(newTokenMapping.getRefreshToken()));
                }

                oldTokenMapping.put(ReservedFieldId.OAUTH_TOKEN_EXPIRY.id(),
                        new ValueImpl(newTokenMapping.getExpires()));
                oldTokenMapping.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                        new ValueImpl(oAuthConfiguration.getOAuthProvider()));
                oldTokenMapping.remove(ReservedFieldId.CORE_MODIFIED_DATE.id());
                service.oAuthTokenMappingService.set(oldTokenMapping);
            }
        } catch (ARException e) {
            LOGGER.error("Error persisting refresh token", e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Called by PersistTokenMappingTransactionClosure. It hands PersistTokenMappingClosure and the
     * persist static part to the around advice of Spring's AnnotationTransactionAspect, which runs
     * the closure inside the transaction the aspect manages.
     */
    static final void persistOAuthTokenMappingWithTransaction(OAuthServiceImpl service, CallContext context, String loginName,
            OAuthConfiguration oAuthConfiguration, OAuthTokenMapping oldTokenMapping, OAuthTokenMapping newTokenMapping,
            JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
                new OAuthServiceImpl$PersistTokenMappingClosure(
                        new Object[] {service, context, loginName, oAuthConfiguration, oldTokenMapping, newTokenMapping, joinPoint}),
                persistTokenMappingJoinPoint);
    }

    /**
     * Called by PersistTokenMappingCacheClosure. It runs PersistTokenMappingTransactionClosure
     * under manageCacheOnlyTransaction and rethrows any throwable unchanged.
     */
    static final void persistOAuthTokenMappingWithCacheTransaction(OAuthServiceImpl service, CallContext context, String loginName,
            OAuthConfiguration oAuthConfiguration, OAuthTokenMapping oldTokenMapping, OAuthTokenMapping newTokenMapping,
            JoinPoint joinPoint) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            manager.manageCacheOnlyTransaction(new OAuthServiceImpl$PersistTokenMappingTransactionClosure(
                    new Object[] {service, context, loginName, oAuthConfiguration, oldTokenMapping, newTokenMapping, joinPoint})
                    .linkClosureAndJoinPoint(AJC_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Deletes the record named by the mapping's getName() under the given context. Any throwable,
     * checked or not, propagates unchanged.
     */
    static final void doDeleteOAuthTokenMapping(OAuthServiceImpl service, CallContext context,
            OAuthTokenMapping oauthTokenMappinng, JoinPoint joinPoint) {
        try {
            service.oAuthTokenMappingService.delete(context, oauthTokenMappinng.getName());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Called by DeleteTokenMappingCacheClosure. It runs DeleteTokenMappingClosure under
     * manageCacheOnlyTransaction and rethrows any throwable unchanged.
     */
    static final void deleteOAuthTokenMappingWithCacheTransaction(OAuthServiceImpl service, CallContext context,
            OAuthTokenMapping oauthTokenMappinng, JoinPoint joinPoint) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            manager.manageCacheOnlyTransaction(new OAuthServiceImpl$DeleteTokenMappingClosure(
                    new Object[] {service, context, oauthTokenMappinng, joinPoint})
                    .linkClosureAndJoinPoint(AJC_CLOSURE_FLAGS));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds method-execution static parts from strings naming each method, its declaring type,
     * parameter types and names, declared exceptions and return type. Factory takes these strings
     * as given, so renaming either method or changing its parameters needs a matching edit here.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("OAuthServiceImpl.java", OAuthServiceImpl.class);
        persistTokenMappingJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "persistOAuthTokenMapping",
                        "com.zaldetra.arsys.server.rx.services.oauth.OAuthServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.oauth.OAuthConfiguration:com.zaldetra.arsys.domain.oauth.OAuthTokenMapping:com.zaldetra.arsys.domain.oauth.OAuthTokenMapping",
                        "context:loginName:oAuthConfiguration:oldTokenMapping:newTokenMapping", "", "void"), 642);
        deleteTokenMappingJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteOAuthTokenMappingInNewTransaction",
                        "com.zaldetra.arsys.server.rx.services.oauth.OAuthServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.oauth.OAuthTokenMapping",
                        "context:oauthTokenMappinng", "com.zaldetra.arsys.domain.etc.ARException", "void"), 728);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the cast is not checked and the
        // original throwable propagates as is. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * JSON shape of the encrypted state. objectMapper writes it in getAuthorizationURL and reads
     * it back in requestAccessTokenFromAuthCode, so both sides depend on these three properties.
     */
    private static class OAuthStateParameter {
        String userName;

        String configName;

        String bundleId;

        /**
         * @return the bundleId
         */
        public String getBundleId() {
            return bundleId;
        }

        /**
         * @return the configName
         */
        public String getConfigName() {
            return configName;
        }

        /**
         * @return the userName
         */
        public String getUserName() {
            return userName;
        }

        /**
         * @param bundleId
         *            the bundleId to set
         */
        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        /**
         * @param configName
         *            the configName to set
         */
        public void setConfigName(String configName) {
            this.configName = configName;
        }

        /**
         * @param userName
         *            the userName to set
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }

    }

}

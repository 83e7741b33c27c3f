/*
 * Turns a connection's auth type and its JSON details node into a configured
 * DefaultAuthenticationType subclass. getAuthenticationType picks one creator method per enum
 * value. Each creator reads named fields and checks the required nodes and then their text through
 * Utils. It then builds the object, sets the optional fields, and copies any "httpHeaders" entries
 * onto it. Shared helpers turn key/value arrays into headers, query params or OAuth2 form params,
 * and isNull treats a missing field and an explicit JSON null alike. The factory keeps no state
 * besides the singleton, which is built when the class loads, so calls can come in any order.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton Factory class which generates the different supported implementations
 * of AuthenticationType
 */
public class AuthenticationTypeFactory {

    /**
     * The constant INVALID_AUTHENTICATION_DETAILS.
     */
    private static final String INVALID_AUTHENTICATION_DETAILS = "Invalid Authentication Details";

    /**
     * Singleton instance
     */
    private static AuthenticationTypeFactory me = new AuthenticationTypeFactory();

    /**
     * Instantiates a new Authentication type factory.
     */
    AuthenticationTypeFactory() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AuthenticationTypeFactory getInstance() {
        // The instance is created eagerly in a static initializer, so no locking is needed here;
        // the package-private constructor still lets code in this package create separate
        // instances.
        return me;
    }

    /**
     * Creates and returns a full fledged authentication type object.
     *
     * @param authType        the authentication type.
     * @param authTypeDetails the authentication type details
     * @return the authentication type.
     */
    public DefaultAuthenticationType getAuthenticationType(final WebApiConnection.AuthType authType,final JsonNode authTypeDetails) {
        // Stays null for any enum value without a case, so callers get null rather than an
        // exception for unsupported types.
        DefaultAuthenticationType credAuthType = null;

        // Switching on a null authType throws NullPointerException before any case runs.
        switch (authType) {
            case BASIC_AUTH:
                credAuthType = createBasicAuthType(authTypeDetails);
                break;
            case OAUTH2_CC:
                credAuthType = createOAuth2ClientCredentials(authTypeDetails);
                break;
            case RSSO:
                credAuthType = createRSSOAuthenticationType(authTypeDetails);
                break;
            // Only the CUSTOM creator tolerates a null authTypeDetails; every other creator calls
            // get on the node directly.
            case CUSTOM:
                credAuthType = createCustomAuthenticationType(authTypeDetails);
                break;
            case APIKEY:
                credAuthType = createApiKeyAuthType(authTypeDetails);
                break;
            case IS_NATIVE:
                credAuthType = createNativeAuthenticationType(authTypeDetails);
                break;
            case REMEDY:
                credAuthType = createRemedyAuthenticationType(authTypeDetails);
                break;
            case RSSO_OAUTH_TOKEN_EXCHANGE:
                credAuthType = createOauthTokenExchangeAuthenticationType(authTypeDetails);
                break;
            default:
                break;
        }
        return credAuthType;
    }

    /**
     * Creates and returns the rsso authentication type
     *
     * @param jsonNode the authentication type details node.
     *
     * @return the credentials authentication type
     */
    private CredentialsAuthenticationType createRSSOAuthenticationType(final JsonNode jsonNode) {
        // The RSSO type needs username, credentials and tokenPath; the node checks run before
        // asText so a missing field is caught before it is dereferenced.
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");
        final JsonNode tokenPathNode = jsonNode.get("tokenPath");

        Utils.validateNotNullParams(Arrays.asList(userNameNode, credNode, tokenPathNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        final String credentials = credNode.asText();
        final String tokenPath = tokenPathNode.asText();

        // The second check works on the extracted text, because a present node can still hold an
        // empty string.
        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username, credentials, tokenPath), "Invalid username / credentials / tokenPath.");

        final RSSOAuthenticationType rssoAuthType = new RSSOAuthenticationType(username, credentials, tokenPath);

        final JsonNode authServerEndpointNode = jsonNode.get("authServerEndpoint");
        // isNull skips both a missing field and an explicit JSON null, leaving the endpoint at
        // whatever RSSOAuthenticationType defaults to.
        if (!isNull(authServerEndpointNode)) {
            rssoAuthType.setAuthServerEndpoint(authServerEndpointNode.asText());
        }
        final JsonNode loginNameNode = jsonNode.get("loginName");
        if(!isNull(loginNameNode)) {
            rssoAuthType.setLoginName(loginNameNode.asText());
        }
        final JsonNode accessTokenNode = jsonNode.get("accessToken");
        if (accessTokenNode != null) {
            rssoAuthType.setAccessToken(accessTokenNode.asText());
        }
        // Headers are applied last, after all type-specific fields are set.
        updateHeaders(rssoAuthType, jsonNode);
        return rssoAuthType;
    }

    /**
     * Builds the token-exchange type: the same required fields as RSSO plus "resources", a
     * delimited list of URLs turned into a set.
     */
    private OAuthTokenExchangeAuthenticationType createOauthTokenExchangeAuthenticationType(final JsonNode jsonNode) {
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");
        final JsonNode tokenPathNode = jsonNode.get("tokenPath");
        final JsonNode resourceNode = jsonNode.get("resources");

        Utils.validateNotNullParams(Arrays.asList(userNameNode, credNode, tokenPathNode, resourceNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        final String credentials = credNode.asText();
        final String tokenPath = tokenPathNode.asText();
        final String resources = resourceNode.asText();

        // Only username, credentials and tokenPath go through the empty-string check here; the
        // resources text is checked item by item in the loop below.
        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username, credentials, tokenPath), "Invalid username / credentials / tokenPath / resources.");

        // One or more commas or semicolons in a row count as a single separator, so "a, b;;c"
        // splits into "a", " b" and "c".
        final String regex = "[,;]+";
        final String resourceUrls[] = resources.split(regex);
        final Set<String> resourceSet = new HashSet<>();

        // Each piece is trimmed before validation, so " b" becomes "b"; an empty resources string
        // splits into one empty piece, which is passed to validateUrl as is.
        for (String url : resourceUrls) {
            String trimmedUrl = url.trim();
            Utils.validateUrl(trimmedUrl, "resources field should contain either comma or semi-colon separated list of valid urls. " );
            // The HashSet drops repeated URLs, so "a,a" leaves a set of one entry; insertion order
            // is not kept.
            resourceSet.add(trimmedUrl);
        }

        OAuthTokenExchangeAuthenticationType tokenExchangeAuthType = new OAuthTokenExchangeAuthenticationType(username,
                credentials, tokenPath, resourceSet);

        // Optional endpoint and login name follow the same isNull rule as in the RSSO creator.
        final JsonNode authServerEndPoint = jsonNode.get("authServerEndpoint");

        if (!isNull(authServerEndPoint)) {
            tokenExchangeAuthType.setAuthServerEndpoint(authServerEndPoint.asText());
        }

        final JsonNode loginNameNode = jsonNode.get("loginName");

        if(!isNull(loginNameNode)) {
            tokenExchangeAuthType.setLoginName(loginNameNode.asText());
        }

        updateHeaders(tokenExchangeAuthType, jsonNode);

        return tokenExchangeAuthType;

    }

    /**
     * Create remedy authentication type.
     *
     * @param jsonNode the json node
     * @return the credentials authentication type
     */
    CredentialsAuthenticationType createRemedyAuthenticationType(final JsonNode jsonNode) {
        // Remedy requires only a username; credentials may be absent.
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");

        // Only the username node is checked for presence, since the credential node is allowed to
        // be missing.
        Utils.validateNotNullParams(Arrays.asList(userNameNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        // A missing or JSON-null credentials field becomes a Java null, not the text of a
        // NullNode.
        String credentials = isNull(credNode) ? null : credNode.asText();

        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username), "Invalid username.");

        // The third constructor argument is passed as null.
        RemedyAuthenticationType remedyAuthenticationType = new RemedyAuthenticationType(username, credentials, null);

        final JsonNode accessTokenNode = jsonNode.get("accessToken");
        if (accessTokenNode != null) {
            remedyAuthenticationType.setAccessToken(accessTokenNode.asText());
        }

        updateHeaders(remedyAuthenticationType, jsonNode);

        return remedyAuthenticationType;
    }

    /**
     * Create o auth 2 client credentials.
     *
     * @param jsonNode the json node
     * @return the credentials authentication type
     */
    private CredentialsAuthenticationType createOAuth2ClientCredentials(final JsonNode jsonNode) {
        // OAuth2 client credentials need username, credentials and tokenPath; redirectUri, scope,
        // authServerEndpoint, tokenFetchMechanism, additionalFormParams and accessToken are
        // optional.
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");
        final JsonNode tokenPathNode = jsonNode.get("tokenPath");

        Utils.validateNotNullParams(Arrays.asList(userNameNode, credNode, tokenPathNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        final String credentials = credNode.asText();
        final String tokenPath = tokenPathNode.asText();

        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username, credentials, tokenPath), "Invalid username / credentials / tokenPath.");

        final OAuth2ClientCredentials oAuth2ClientCredentials = new OAuth2ClientCredentials(username, credentials, tokenPath);

        final JsonNode redirectUriNode = jsonNode.get("redirectUri");

        if (!isNull(redirectUriNode)) {
            oAuth2ClientCredentials.setRedirectUri(redirectUriNode.asText());
        }

        final JsonNode scopeNode = jsonNode.get("scope");

        if (!isNull(scopeNode)) {
            oAuth2ClientCredentials.setScope(scopeNode.asText());
        }

        final JsonNode authServerEndpointNode = jsonNode.get("authServerEndpoint");

        if (!isNull(authServerEndpointNode)) {
            oAuth2ClientCredentials.setAuthServerEndpoint(authServerEndpointNode.asText());
        }

        final JsonNode tokenFetchMechanismNode = jsonNode.get("tokenFetchMechanism");

        if (!isNull(tokenFetchMechanismNode)) {
            // Jackson's asInt returns 0 for text that is not a number, so "abc" becomes 0 and
            // passes the check below; a value of 2 is rejected.
            final int tokenFetchMechanism = tokenFetchMechanismNode.asInt();

            // Only 0 and 1 are accepted as token fetch mechanisms
            if (tokenFetchMechanism != 0 && tokenFetchMechanism != 1) {
                // Error code 5005 is the same code the API key creator uses for bad details.
                throw new RxFrameworkException(5005, "Invalid token fetch mechanism");
            }
            oAuth2ClientCredentials.setFetchTokenMechanism(tokenFetchMechanism);
        }
        // Form params are added before the access token and headers; each list is independent, so
        // this order does not change the result.
        updateOAuth2AdditionalFormParams(oAuth2ClientCredentials, jsonNode);
        final JsonNode accessTokenNode = jsonNode.get("accessToken");
        if (accessTokenNode != null) {
            oAuth2ClientCredentials.setAccessToken(accessTokenNode.asText());
        }
        updateHeaders(oAuth2ClientCredentials, jsonNode);
        return oAuth2ClientCredentials;
    }

    /**
     * Create basic auth type.
     *
     * @param jsonNode the json node
     * @return the credentials authentication type
     */
    private CredentialsAuthenticationType createBasicAuthType(JsonNode jsonNode) {
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");

        // Basic auth needs both nodes to be present, but only the username must be non-empty, so
        // an empty password string is accepted.
        Utils.validateNotNullParams(Arrays.asList(userNameNode, credNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        String credentials = credNode.asText();

        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username), INVALID_AUTHENTICATION_DETAILS);

        BasicAuthenticationType basicAuthType = new BasicAuthenticationType(username, credentials);
        // Here headers are applied before the optional testPath, unlike the other creators, where
        // headers come last.
        updateHeaders(basicAuthType, jsonNode);

        // The field name comes from BasicAuthenticationType.TEST_PATH, "testPath", so the JSON key
        // and the constant must stay in sync.
        final JsonNode testPathNode = jsonNode.get(BasicAuthenticationType.TEST_PATH);
        if (!isNull(testPathNode)) {
            String testPath = testPathNode.asText();
            basicAuthType.setTestPath(testPath);
        }
        return basicAuthType;
    }

    /**
     * Create native authentication type
     *
     * @param jsonNode the json node
     *
     * @return the credentials authentication type.
     */
    private NativeAuthenticationType createNativeAuthenticationType(final JsonNode jsonNode) {
        final JsonNode userNameNode = jsonNode.get("username");
        final JsonNode credNode = jsonNode.get("credentials");
        final JsonNode loginPathNode = jsonNode.get("loginPath");

        // The native type needs username, credentials and loginPath, all present and non-empty.
        Utils.validateNotNullParams(Arrays.asList(userNameNode, credNode, loginPathNode), INVALID_AUTHENTICATION_DETAILS);

        final String username = userNameNode.asText();
        final String credentials = credNode.asText();
        final String loginPath = loginPathNode.asText();

        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(username, credentials, loginPath), "Invalid username / credentials / loginPath.");

        final NativeAuthenticationType nativeAuthenticationType = new NativeAuthenticationType(username, credentials, loginPath);

        final JsonNode accessTokenNode = jsonNode.get("accessToken");
        // The access token is set only when the field exists and is not a JSON null.
        if (accessTokenNode != null && !(accessTokenNode instanceof NullNode)) {
            nativeAuthenticationType.setAccessToken(accessTokenNode.asText());
        }

        updateHeaders(nativeAuthenticationType, jsonNode);

        return nativeAuthenticationType;
    }

    /**
     * Create custom authentication type
     *
     * @param jsonNode the json node
     *
     * @return the default authentication type
     */
    private DefaultAuthenticationType createCustomAuthenticationType(final JsonNode jsonNode) {
        // CUSTOM carries no credentials, only the headers and query params given in the details.
        final DefaultAuthenticationType defaultAuthType = new DefaultAuthenticationType();
        // With a null node this returns an empty type with no headers or query params.
        if (jsonNode != null) {
            updateHeaders(defaultAuthType, jsonNode);
            updateQueryParams(defaultAuthType, jsonNode);
        }
        return defaultAuthType;
    }

    /**
     * Create Api Key authentication type
     *
     * @param jsonNode the json node
     *
     * @return the default authentication type
     */
    private DefaultAuthenticationType createApiKeyAuthType(final JsonNode jsonNode) {
        // KEY, VALUE and IN resolve to the fields "key", "value" and "in"; KEY and VALUE are
        // inherited from DefaultAuthenticationType.
        final JsonNode keyNode = jsonNode.get(ApiKeyAuthenticationType.KEY);
        final JsonNode valueNode = jsonNode.get(ApiKeyAuthenticationType.VALUE);
        final JsonNode inNode = jsonNode.get(ApiKeyAuthenticationType.IN);

        Utils.validateNotNullParams(Arrays.asList(keyNode, valueNode), INVALID_AUTHENTICATION_DETAILS);

        String key = keyNode.asText();
        String value = valueNode.asText();

        Utils.validateNotNullOrEmptyStringParams(Arrays.asList(key, value), INVALID_AUTHENTICATION_DETAILS);
        String in = null;
        // A missing "in" leaves in null, which the constructor treats as HEADER; an explicit JSON
        // null yields the text "null" instead.
        if (inNode != null) {
            in = inNode.asText();
        }
        // The constructor calls KeyIn.valueOf, which is case-sensitive: "QUERY" selects query
        // params, while "query" or "null" throws IllegalArgumentException.
        try {
            ApiKeyAuthenticationType apiKeyAuthType = new ApiKeyAuthenticationType(key, value, in);
            return apiKeyAuthType;
        } catch (Exception e) {
            // Any failure while building, such as an unknown location name, is reported as error
            // 5005 with the generic message.
            throw new RxFrameworkException(5005, INVALID_AUTHENTICATION_DETAILS);
        }
    }

    /**
     * Reads the "httpHeaders" array, whose elements are objects with "key" and "value" fields, and
     * adds each pair as a header.
     */
    private void updateHeaders(final DefaultAuthenticationType defaultAuthType, final JsonNode jsonNode) {
        final JsonNode headersNode = jsonNode.get(DefaultAuthenticationType.HTTP_HEADERS);
        // A missing field, a JSON null or a non-array value is ignored silently rather than
        // rejected.
        if (isNull(headersNode) || !headersNode.isArray()) {
            return;
        }
        final ArrayNode headers = (ArrayNode) headersNode;
        for (JsonNode header : headers) {
            // Each element must contain both "key" and "value"; if one is missing, get returns
            // null and asText throws NullPointerException.
            String key = header.get(DefaultAuthenticationType.KEY).asText();
            String value = header.get(DefaultAuthenticationType.VALUE).asText();
            // Headers sit in a map, so a later entry with the same key replaces an earlier one.
            defaultAuthType.addHeader(key, value);
        }
    }

    private void updateOAuth2AdditionalFormParams(final OAuth2ClientCredentials oAuth2AuthType, final JsonNode jsonNode) {
        // Same key/value array format as the headers, read from "additionalFormParams" and passed
        // to the OAuth2 object's form params.
        final JsonNode formParamsNode = jsonNode.get("additionalFormParams");
        // The explicit null and isNull checks here match what isNull does in the other helpers.
        if (formParamsNode == null || formParamsNode.isNull() || !formParamsNode.isArray()) {
            return;
        }
        final ArrayNode formParamNode = (ArrayNode) formParamsNode;
        for (JsonNode formParam : formParamNode) {
            String key = formParam.get(DefaultAuthenticationType.KEY).asText();
            String value = formParam.get(DefaultAuthenticationType.VALUE).asText();
            oAuth2AuthType.addFormParam(key, value);
        }
    }

    private void updateQueryParams(DefaultAuthenticationType defaultAuthType, JsonNode jsonNode) {
        // Reads "queryParams" in the same key/value format; only the CUSTOM creator calls it.
        final JsonNode queryParamsNode = jsonNode.get(DefaultAuthenticationType.QUERY_PARAMS);
        if (isNull(queryParamsNode) || !queryParamsNode.isArray()) {
            return;
        }
        final ArrayNode queryParams = (ArrayNode) queryParamsNode;
        for(JsonNode qp : queryParams) {
            String key = qp.get(DefaultAuthenticationType.KEY).asText();
            String value = qp.get(DefaultAuthenticationType.VALUE).asText();
            defaultAuthType.addQueryParam(key, value);
        }
    }

    /**
     * Treats a missing field and an explicit JSON null the same, so optional fields can be left
     * out or sent as null.
     */
    private boolean isNull(final JsonNode jsonNode) {
        if (jsonNode == null || jsonNode.isNull()) {
            return true;
        }
        return false;
    }
}

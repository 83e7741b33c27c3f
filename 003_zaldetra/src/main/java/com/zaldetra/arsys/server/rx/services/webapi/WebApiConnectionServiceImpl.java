package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType;
import com.zaldetra.arsys.domain.webapi.impl.WebApiConnectionImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * The web API connections: a host, whether it is reached over HTTPS and on which port, and how to
 * authenticate there (an {@link AuthType} code and its details as JSON, read by
 * {@link AuthenticationTypeFactory}). They are kept as entries of the {@value #FORM_NAME} form,
 * read as {@link WebApiConnectionImpl}, with a "TNC" GUID (field 179) as their id, and held in an
 * EBO cache by entry id, name and GUID, which {@link #init()} fills.
 * <p>
 * The secrets of the details, {@value #CREDENTIALS} and {@value #ACCESS_TOKEN}, are stored
 * encrypted ({@link Utils#encryptToken}), the form the authentication types decrypt. What this
 * service hands out through {@link WebApiConnectionService} carries them masked; a connection
 * coming back with a masked or absent secret keeps the stored one. The executors reach the stored
 * connection through {@link #getEboByGuid} and {@link #getByGUID}.
 * <p>
 * The REST connection carries the scheme and port in its URI ("https://host:8443"); a connection
 * without one is taken as HTTPS on the default port.
 */
public class WebApiConnectionServiceImpl implements WebApiConnectionService, Initializer {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(WebApiConnectionServiceImpl.class);

	/** The form of the connections, the record definition the connection data page reads. */
	public static final String FORM_NAME = "WebAPI Connection";

	/** The fields of a connection entry. */
	private static final List<Integer> DATA_FIELDS = Arrays.asList(CoreField.REQUEST_ID.id(),
			CoreField.SUBMITTER.id(), CoreField.CREATE_DATE.id(), WebApiConnectionImpl.ASSIGNED_TO,
			WebApiConnectionImpl.LAST_MODIFIED_BY, CoreField.MODIFIED_DATE.id(), WebApiConnectionImpl.STATUS,
			WebApiConnectionImpl.STATUS_HISTORY, WebApiConnectionImpl.ID, WebApiConnectionImpl.NAME,
			WebApiConnectionImpl.HOSTNAME, WebApiConnectionImpl.PORT, WebApiConnectionImpl.SECURE,
			WebApiConnectionImpl.AUTH_TYPE, WebApiConnectionImpl.AUTH_TYPE_DETAILS);

	/** The secrets of the authentication details. */
	static final String CREDENTIALS = "credentials";
	static final String ACCESS_TOKEN = "accessToken";

	/** What a secret reads as outside this service. */
	static final String CREDENTIALS_MASK = "*****";

	/** Invalid input (a name, host, authentication type or details). */
	private static final int INVALID_INPUT_ERROR = 5005;

	/** An operation that the authentication type of the connection does not allow. */
	private static final int INVALID_OPERATION_ERROR = 5004;

	/** An entry that does not exist. */
	private static final int ENTRY_DOES_NOT_EXIST = 302;

	/** An entry that could not be copied. */
	private static final int COPY_FAILED = 8790;

	private static final String HTTPS = "https";

	/** The port of a connection whose URI names none: the scheme's default. */
	private static final int DEFAULT_PORT = -1;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	/** The connections by entry id, name and GUID; may be null, then every read goes to the form. */
	private final EBOCache<com.zaldetra.arsys.domain.webapi.WebApiConnection> cache;

	private EntryService entryService;

	private WebApiAccessTokenManager webApiAccessTokenManager;

	/**
	 * @param cache the connection cache ({@code WebApiConnectionCacheImpl}), or null
	 */
	public WebApiConnectionServiceImpl(EBOCache<com.zaldetra.arsys.domain.webapi.WebApiConnection> cache) {
		this.cache = cache;
	}

	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}

	public void setWebApiAccessTokenManager(WebApiAccessTokenManager webApiAccessTokenManager) {
		this.webApiAccessTokenManager = webApiAccessTokenManager;
	}

	private AuthenticationTypeFactory getAuthenticationTypeFactory() {
		return AuthenticationTypeFactory.getInstance();
	}

	// ------------------------------------------------------------------ init and cache

	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new WebApiConnectionServiceImpl$AjcClosure1(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Reads every connection of the form into the cache, anew.
	 */
	public void reloadCache() throws ARException {
		if (cache == null) {
			return;
		}
		cache.removeAll();
		for (com.zaldetra.arsys.domain.webapi.WebApiConnection connection : readFromForm(null)) {
			cache.set(connection);
		}
	}

	// ------------------------------------------------------------------ storage

	private CallContext getContext() {
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}

	/**
	 * The connections of the form that meet the qualification (all for null).
	 */
	private List<com.zaldetra.arsys.domain.webapi.WebApiConnection> readFromForm(Qualification qualification)
			throws ARException {
		List<Entry> entries = entryService.getEntries(getContext(), FORM_NAME, qualification, DATA_FIELDS, null, 0,
				999999999, null);
		List<com.zaldetra.arsys.domain.webapi.WebApiConnection> connections = new ArrayList<>();
		if (entries != null) {
			for (Entry entry : entries) {
				connections.add(toConnectionEntry(entry));
			}
		}
		return connections;
	}

	/**
	 * The entry as a connection: itself when the form gives connections, else a connection with
	 * the entry's id and values.
	 */
	private static com.zaldetra.arsys.domain.webapi.WebApiConnection toConnectionEntry(Entry entry) {
		if (entry instanceof com.zaldetra.arsys.domain.webapi.WebApiConnection) {
			return (com.zaldetra.arsys.domain.webapi.WebApiConnection) entry;
		}
		WebApiConnectionImpl connection = new WebApiConnectionImpl();
		connection.setEntryId(FORM_NAME, entry.getEntryId());
		for (Integer fieldId : entry.getFieldIds()) {
			Value value = entry.get(fieldId);
			connection.put(fieldId, value != null ? value : new ValueImpl());
		}
		return connection;
	}

	private static Qualification fieldEquals(int fieldId, String value) {
		return new RelationalQualificationImpl(new FieldOperand(fieldId), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl(value)));
	}

	/**
	 * The stored connection the field (GUID or name) names, from the cache or else the form; null
	 * when there is none.
	 */
	private com.zaldetra.arsys.domain.webapi.WebApiConnection find(int fieldId, String value) throws ARException {
		com.zaldetra.arsys.domain.webapi.WebApiConnection connection = null;
		if (cache != null) {
			connection = fieldId == WebApiConnectionImpl.ID ? cache.getByGUID(value) : cache.getByName(value);
		}
		if (connection == null) {
			List<com.zaldetra.arsys.domain.webapi.WebApiConnection> found = readFromForm(fieldEquals(fieldId, value));
			if (!found.isEmpty()) {
				connection = found.get(0);
				if (cache != null) {
					cache.set(connection);
				}
			}
		}
		return connection;
	}

	/**
	 * A copy that callers may change without touching the cached connection.
	 */
	private static com.zaldetra.arsys.domain.webapi.WebApiConnection copy(
			com.zaldetra.arsys.domain.webapi.WebApiConnection connection) throws ARException {
		try {
			return (com.zaldetra.arsys.domain.webapi.WebApiConnection) ((Entry) connection).clone();
		} catch (CloneNotSupportedException e) {
			throw new ARException(2, COPY_FAILED, e.toString());
		}
	}

	/**
	 * Submits a new connection entry.
	 *
	 * @return its entry id
	 */
	private String create(com.zaldetra.arsys.domain.webapi.WebApiConnection connection) throws ARException {
		CallContext context = getContext();
		connection.put(CoreField.SUBMITTER.id(), new ValueImpl(context.getUser()));
		MergeEntryOptions options = new MergeEntryOptions();
		options.setIgnorePatterns(true);
		options.setMergeType(MergeType.GenNewId);
		options.setIgnoreRequired(false);
		String entryId = entryService.mergeEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context),
				connection, options, null);
		connection.setEntryId(entryId);
		return entryId;
	}

	/**
	 * Overwrites the connection's entry and caches it.
	 */
	private void store(com.zaldetra.arsys.domain.webapi.WebApiConnection connection) throws ARException {
		MergeEntryOptions options = new MergeEntryOptions();
		options.setIgnorePatterns(true);
		options.setMergeType(MergeType.DupOverwrite);
		options.setIgnoreRequired(false);
		String entryId = entryService.mergeEntry(
				WorkflowExecutorFactory.getInstance().createFilterExecutorContext(getContext()), connection, options, null);
		connection.setEntryId(entryId);
		if (cache != null) {
			// the name may have changed
			cache.removeEntryIdToNameMapping(entryId);
			cache.set(connection);
		}
	}

	private com.zaldetra.arsys.domain.webapi.WebApiConnection readByEntryId(String entryId) throws ARException {
		List<com.zaldetra.arsys.domain.webapi.WebApiConnection> found = readFromForm(
				fieldEquals(CoreField.REQUEST_ID.id(), entryId));
		if (found.isEmpty()) {
			throw new ARException(2, ENTRY_DOES_NOT_EXIST, FORM_NAME + ", entryId=" + entryId);
		}
		return found.get(0);
	}

	// ------------------------------------------------------------------ WebApiConnectionService

	/**
	 * The connection of the GUID, its secrets masked.
	 */
	@Override
	public WebApiConnection getByGuid(String guid) {
		return toWebApiConnection(getEboByGuid(guid), true);
	}

	/**
	 * The connection of the name, its secrets masked.
	 */
	@Override
	public WebApiConnection getByName(String name) {
		return toWebApiConnection(getEboByName(name), true);
	}

	/**
	 * The connection of the name with its stored (encrypted) secrets, for the server's own use.
	 */
	public WebApiConnection getByNameWithCredentials(String name) {
		return toWebApiConnection(getEboByName(name), false);
	}

	/**
	 * Stores a new connection, its secrets encrypted.
	 *
	 * @return the GUID the connection got
	 */
	@Override
	public String add(WebApiConnection connection) {
		validate(connection);
		try {
			if (find(WebApiConnectionImpl.NAME, connection.getName()) != null) {
				throw new RxFrameworkException(INVALID_INPUT_ERROR,
						"A web API connection named " + connection.getName() + " exists already");
			}
			com.zaldetra.arsys.domain.webapi.WebApiConnection ebo = new WebApiConnectionImpl();
			ebo.setEntryId(FORM_NAME, null);
			copyInto(connection, ebo, null);
			String entryId = create(ebo);
			// The GUID is given on submit; read the entry back for it.
			com.zaldetra.arsys.domain.webapi.WebApiConnection stored = readByEntryId(entryId);
			if (cache != null) {
				cache.set(stored);
			}
			return stored.getGUID();
		} catch (ARException e) {
			LOGGER.error("Unable to add the web API connection " + connection.getName(), e);
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Replaces the connection of the GUID (the connection's id); a secret left masked or out keeps
	 * its stored value.
	 */
	@Override
	public void update(WebApiConnection connection) {
		validate(connection);
		Utils.validateNotNullOrEmptyStringParams(Arrays.asList(connection.getId()), "Invalid web API connection id");
		com.zaldetra.arsys.domain.webapi.WebApiConnection ebo = getEboByGuid(connection.getId());
		try {
			if (!connection.getName().equals(ebo.getName())) {
				com.zaldetra.arsys.domain.webapi.WebApiConnection named = find(WebApiConnectionImpl.NAME, connection.getName());
				if (named != null && !ebo.getEntryId().equals(named.getEntryId())) {
					throw new RxFrameworkException(INVALID_INPUT_ERROR,
							"A web API connection named " + connection.getName() + " exists already");
				}
			}
			copyInto(connection, ebo, ebo.getAuthTypeDetails());
			store(ebo);
		} catch (ARException e) {
			LOGGER.error("Unable to update the web API connection " + connection.getId(), e);
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Tests the stored connection of the GUID.
	 */
	@Override
	public Response verify(String guid) {
		return verifyConnection(getEboByGuid(guid));
	}

	/**
	 * Tests a connection that need not be stored; one with an id takes the stored secrets where its
	 * own are masked or left out.
	 */
	@Override
	public Response verify(WebApiConnection connection) {
		validate(connection);
		JsonNode storedDetails = null;
		if (StringUtils.isNotEmpty(connection.getId())) {
			storedDetails = getEboByGuid(connection.getId()).getAuthTypeDetails();
		}
		com.zaldetra.arsys.domain.webapi.WebApiConnection ebo = new WebApiConnectionImpl();
		copyInto(connection, ebo, storedDetails);
		return verifyConnection(ebo);
	}

	@Override
	public void delete(String guid) {
		com.zaldetra.arsys.domain.webapi.WebApiConnection ebo = getEboByGuid(guid);
		try {
			entryService.deleteEntry(WorkflowExecutorFactory.getInstance().createFilterExecutorContext(getContext()),
					new EntryLocatorImpl(FORM_NAME, ebo.getEntryId()));
			if (cache != null) {
				cache.remove(ebo.getEntryId());
			}
		} catch (ARException e) {
			LOGGER.error("Unable to delete the web API connection " + guid, e);
			throw new RxFrameworkException(e);
		}
	}

	@Override
	public void deleteByGuid(String guid) {
		delete(guid);
	}

	/**
	 * Masks the secrets of the authentication details in a page of "WebAPI Connection" record
	 * instances (maps by field id), in place.
	 */
	@Override
	public void sanitize(DataPage page) {
		if (page == null || page.getData() == null) {
			return;
		}
		String detailsKey = Integer.toString(WebApiConnectionImpl.AUTH_TYPE_DETAILS);
		for (Object row : page.getData()) {
			if (!(row instanceof Map)) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> instance = (Map<Object, Object>) row;
			sanitizeDetails(instance, detailsKey);
			sanitizeDetails(instance, Integer.valueOf(WebApiConnectionImpl.AUTH_TYPE_DETAILS));
		}
	}

	// ------------------------------------------------------------------ for the executors

	/**
	 * The stored connection of the GUID.
	 *
	 * @throws RxFrameworkException when there is none
	 */
	public com.zaldetra.arsys.domain.webapi.WebApiConnection getEboByGuid(String guid) {
		Utils.validateNotNullOrEmptyStringParams(Arrays.asList(guid), "Invalid web API connection id");
		try {
			return getByGUID(guid);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * The stored connection of the GUID, as the executors read it: a copy of the cached one.
	 *
	 * @throws ARException 302 when there is none
	 */
	public com.zaldetra.arsys.domain.webapi.WebApiConnection getByGUID(String guid) throws ARException {
		com.zaldetra.arsys.domain.webapi.WebApiConnection connection = find(WebApiConnectionImpl.ID, guid);
		if (connection == null) {
			throw new ARException(2, ENTRY_DOES_NOT_EXIST, FORM_NAME + ", id=" + guid);
		}
		return copy(connection);
	}

	/**
	 * A token of the current user for an outside service: the token that the OAuth token exchange
	 * connection of the name gets for the user's RSSO token.
	 *
	 * @param connectionName the name of an {@link AuthType#RSSO_OAUTH_TOKEN_EXCHANGE} connection
	 * @return the token in clear, or null when the server gave none
	 */
	public String getExternalToken(String connectionName) {
		com.zaldetra.arsys.domain.webapi.WebApiConnection ebo = getEboByName(connectionName);
		DefaultAuthenticationType authentication = getAuthenticationType(ebo);
		if (!(authentication instanceof OAuthTokenExchangeAuthenticationType)) {
			throw new RxFrameworkException(INVALID_OPERATION_ERROR, "Invalid operation for given AuthType");
		}
		AuthToken token = webApiAccessTokenManager.fetchAccessToken(toRequestInstance(ebo),
				(TokenBasedAuthenticationType) authentication);
		return token != null ? token.getDecryptedToken() : null;
	}

	// ------------------------------------------------------------------ helpers

	private com.zaldetra.arsys.domain.webapi.WebApiConnection getEboByName(String name) {
		Utils.validateNotNullOrEmptyStringParams(Arrays.asList(name), WebApiAccessTokenManager.INVALID_NAME_HOST_NAME);
		try {
			com.zaldetra.arsys.domain.webapi.WebApiConnection connection = find(WebApiConnectionImpl.NAME, name);
			if (connection == null) {
				throw new ARException(2, ENTRY_DOES_NOT_EXIST, FORM_NAME + ", name=" + name);
			}
			return copy(connection);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	private static void validate(WebApiConnection connection) {
		if (connection == null) {
			Utils.throwInvalidInputRuntimeException("A web API connection must be provided");
		}
		Utils.validateNotNullOrEmptyStringParams(Arrays.asList(connection.getName(), connection.getHostname()),
				WebApiAccessTokenManager.INVALID_NAME_HOST_NAME);
	}

	/**
	 * Copies the REST connection onto the entry: name, host, scheme and port (from the URI), the
	 * authentication type and its details, whose secrets are encrypted, or taken from the stored
	 * details where masked or left out. The details must suit the type.
	 */
	private void copyInto(WebApiConnection from, com.zaldetra.arsys.domain.webapi.WebApiConnection to,
			JsonNode storedDetails) {
		to.setName(from.getName());
		String host = from.getHostname().trim();
		boolean secure = true;
		int port = DEFAULT_PORT;
		URI uri = parseUri(StringUtils.isNotBlank(from.getUri()) ? from.getUri().trim()
				: (host.contains("://") ? host : null));
		if (uri != null) {
			secure = HTTPS.equalsIgnoreCase(uri.getScheme());
			port = uri.getPort();
			if (host.contains("://") && uri.getHost() != null) {
				host = uri.getHost();
			}
		}
		to.setHostName(host);
		to.setSecure(secure);
		to.setPort(port);

		AuthType authType = toAuthType(from.getAuthTypeCode());
		to.setAuthType(authType);
		JsonNode details = mergeSecrets(from.getAuthTypeDetails(), storedDetails);
		to.setAuthTypeDetails(details);
		validateAuthentication(authType, details);
	}

	private static URI parseUri(String text) {
		if (text == null) {
			return null;
		}
		try {
			URI uri = new URI(text);
			String scheme = uri.getScheme();
			if (scheme == null || !(HTTPS.equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
				throw new RxFrameworkException(5003, "Invalid url");
			}
			return uri;
		} catch (URISyntaxException e) {
			throw new RxFrameworkException(5003, "Invalid url");
		}
	}

	/**
	 * The type of a code as the REST connection gives it: the number ("0", "12") or the constant's
	 * name ("BASIC_AUTH"). No code means basic authentication.
	 */
	static AuthType toAuthType(String authTypeCode) {
		if (StringUtils.isBlank(authTypeCode)) {
			return AuthType.BASIC_AUTH;
		}
		String code = authTypeCode.trim();
		AuthType authType = null;
		try {
			authType = AuthType.findByCode(Integer.parseInt(code));
		} catch (NumberFormatException e) {
			for (AuthType value : AuthType.values()) {
				if (value.name().equalsIgnoreCase(code)) {
					authType = value;
				}
			}
		}
		if (authType == null) {
			Utils.throwInvalidInputRuntimeException(WebApiAccessTokenManager.INVALID_AUTH_TYPE);
		}
		return authType;
	}

	/**
	 * Builds the authentication type once, which checks the details.
	 */
	private void validateAuthentication(AuthType authType, JsonNode details) {
		if ((details == null || details.isNull()) && authType != AuthType.CUSTOM) {
			Utils.throwInvalidInputRuntimeException("Invalid Authentication Details");
		}
		if (getAuthenticationTypeFactory().getAuthenticationType(authType, details) == null) {
			Utils.throwInvalidInputRuntimeException(WebApiAccessTokenManager.INVALID_AUTH_TYPE);
		}
	}

	/**
	 * A copy of the given details whose secrets are encrypted; a masked or absent secret is taken
	 * from the stored (already encrypted) details, if any.
	 */
	private static JsonNode mergeSecrets(JsonNode given, JsonNode stored) {
		if (given == null || given.isNull() || !given.isObject()) {
			return given;
		}
		ObjectNode details = ((ObjectNode) given).deepCopy();
		for (String secret : new String[] { CREDENTIALS, ACCESS_TOKEN }) {
			JsonNode value = details.get(secret);
			JsonNode storedValue = (stored != null && stored.isObject()) ? stored.get(secret) : null;
			boolean keepStored = value == null || value.isNull() || CREDENTIALS_MASK.equals(value.asText());
			if (keepStored) {
				if (storedValue != null && !storedValue.isNull()) {
					details.set(secret, storedValue);
				} else if (value != null && !value.isNull()) {
					// a mask with nothing stored behind it
					details.remove(secret);
				}
			} else {
				details.set(secret, TextNode.valueOf(Utils.encryptToken(value.asText())));
			}
		}
		return details;
	}

	/**
	 * A copy of the details whose secrets read as the mask.
	 */
	private static JsonNode maskSecrets(JsonNode details) {
		if (details == null || !details.isObject()) {
			return details;
		}
		ObjectNode masked = ((ObjectNode) details).deepCopy();
		for (String secret : new String[] { CREDENTIALS, ACCESS_TOKEN }) {
			JsonNode value = masked.get(secret);
			if (value != null && !value.isNull()) {
				masked.set(secret, TextNode.valueOf(CREDENTIALS_MASK));
			}
		}
		return masked;
	}

	private static void sanitizeDetails(Map<Object, Object> instance, Object key) {
		Object value = instance.get(key);
		if (!(value instanceof String) || ((String) value).isEmpty()) {
			return;
		}
		try {
			JsonNode details = MAPPER.readTree((String) value);
			instance.put(key, MAPPER.writeValueAsString(maskSecrets(details)));
		} catch (IOException e) {
			// Details that are no JSON can't be told apart from a secret.
			LOGGER.warn("Unreadable web API connection authentication details left out of the data page");
			instance.put(key, null);
		}
	}

	private static WebApiConnection toWebApiConnection(com.zaldetra.arsys.domain.webapi.WebApiConnection ebo,
			boolean mask) {
		WebApiConnection connection = new WebApiConnection();
		connection.setId(ebo.getGUID());
		connection.setName(ebo.getName());
		connection.setHostname(ebo.getHostName());
		try {
			connection.setUri(ebo.getUri().toString());
		} catch (MalformedURLException | URISyntaxException e) {
			LOGGER.warn("The web API connection " + ebo.getName() + " has an invalid host: " + e.getMessage());
		}
		AuthType authType = ebo.getAuthType();
		connection.setAuthTypeCode(authType != null ? Integer.toString(authType.getCode()) : null);
		connection.setAuthTypeDetails(mask ? maskSecrets(ebo.getAuthTypeDetails()) : ebo.getAuthTypeDetails());
		return connection;
	}

	private DefaultAuthenticationType getAuthenticationType(com.zaldetra.arsys.domain.webapi.WebApiConnection ebo) {
		AuthType authType = ebo.getAuthType();
		if (authType == null) {
			Utils.throwInvalidInputRuntimeException(WebApiAccessTokenManager.INVALID_AUTH_TYPE);
		}
		return getAuthenticationTypeFactory().getAuthenticationType(authType, ebo.getAuthTypeDetails());
	}

	/**
	 * A request to the connection's host with its authentication, as the executors build it; the
	 * connection's GUID (null for one not stored) keys its tokens.
	 */
	private static RequestInstance toRequestInstance(com.zaldetra.arsys.domain.webapi.WebApiConnection ebo) {
		RequestInstance request = new RequestInstance();
		try {
			request.setBaseUri(ebo.getUri());
		} catch (MalformedURLException | URISyntaxException e) {
			throw new RxFrameworkException(5003, "Invalid url");
		}
		AuthType authType = ebo.getAuthType();
		if (authType != null) {
			request.setAuthTypeCode(authType.getCode());
		}
		request.setAuthTypeDetails(ebo.getAuthTypeDetails());
		request.setWebApiConnectionName(ebo.getName());
		request.setTokenKey(ebo.getGUID());
		return request;
	}

	/**
	 * Asks the host to accept the connection's credentials: a token is requested for the token
	 * based types, and the test path is called for basic authentication. A connection whose type
	 * carries no credentials to check (API key, custom) passes. The response is 200 on success and
	 * 400 on failure, its JSON entity telling the outcome ({"success": …, "message": …}).
	 */
	private Response verifyConnection(com.zaldetra.arsys.domain.webapi.WebApiConnection ebo) {
		Response remote = null;
		try {
			DefaultAuthenticationType authentication = getAuthenticationType(ebo);
			RequestInstance request = toRequestInstance(ebo);
			if (authentication instanceof BasicAuthenticationType) {
				remote = webApiAccessTokenManager.verifyBasicAuthentication((BasicAuthenticationType) authentication, request);
			} else if (authentication instanceof TokenBasedAuthenticationType) {
				remote = webApiAccessTokenManager.verifyCredentials(authentication, request);
			}
			return outcome(Response.Status.OK, true, "Web Api Connection verified successfully.");
		} catch (RxFrameworkException e) {
			LOGGER.info("Web API connection " + ebo.getName() + " not verified: " + e.getMessage());
			return outcome(Response.Status.BAD_REQUEST, false, e.getMessage());
		} catch (ProcessingException e) {
			LOGGER.info("Web API connection " + ebo.getName() + " not reached: " + e.getMessage());
			return outcome(Response.Status.BAD_REQUEST, false,
					e.getMessage() + " : " + WebApiAccessTokenManager.ERROR_VERIFYING_WEB_API_CONNECTION);
		} finally {
			if (remote != null) {
				remote.close();
			}
		}
	}

	private static Response outcome(Response.Status status, boolean success, String message) {
		ObjectNode entity = JsonNodeFactory.instance.objectNode();
		entity.put("success", success);
		entity.put("message", message);
		return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(entity).build();
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(WebApiConnectionServiceImpl service, JoinPoint point) {
		try {
			service.reloadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("WebApiConnectionServiceImpl.java", WebApiConnectionServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.rx.services.webapi.WebApiConnectionServiceImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 1);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

/*
 * Sends outbound HTTP calls described by a RequestInstance and turns the reply into a
 * ResponseInstance. A call flows from execute, which copies connection settings onto the request,
 * through invoke, which adds authentication query parameters and headers, builds the target URL
 * and sends GET, PUT, POST or DELETE. One non-2xx reply may be retried once with a new access
 * token. The body is then stored as bytes or as a sanitized string, and failures are logged. Two
 * Jersey clients are built once in the constructor and shared by every call: one plain, one with a
 * TLSv1.2 context.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

public class WebApiExecutor {
	
	private static final String FORWARD_SLASH = "/";
	private static final String TLS_V1_2 = "TLSv1.2";
	/**
	 * Connect timeout in milliseconds (30 seconds) given to both clients; the read timeout is set
	 * separately to 120000 ms.
	 */
	public static final int CONNECTION_TIME_OUT_MILLS = 30000;
	/**
	 * Per-instance logger for messages tied to the current process context, unlike the static
	 * common logger.
	 */
	private final ProcessLogger PROCESS_LOGGER = new ProcessLogger(WebApiExecutor.class);
	private static final Logger COMMON_LOGGER = PlatformLogFactory.getCommonLogger(WebApiExecutor.class);
	private static final int DEFAULT_INDENT = 1;
	private static final String HTTP = "HTTP";
	private static final String HTTPS = "HTTPS";
	/**
	 * Reused for URIs whose scheme is not https; both clients are created in buildClient and never
	 * replaced.
	 */
	private Client client;
	private Client secureClient;
	private WebApiConnectionService webApiConnectionService;
	/**
	 * Decides whether a failed call may be retried and supplies the access token for token-based
	 * auth; it must be injected before any execute call.
	 */
	private WebApiAccessTokenManager webApiAccessTokenManager;

	public WebApiExecutor() {
		// build the client jersey
		buildClient();
	}		

	public void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		this.webApiConnectionService = webApiConnectionService;
	}

	public void setWebApiAccessTokenManager(WebApiAccessTokenManager webApiAccessTokenManager) {
		this.webApiAccessTokenManager = webApiAccessTokenManager;
	}

	/**
	 * The injected connection service must be a WebApiConnectionServiceImpl, or the cast throws
	 * ClassCastException; the id is used as a GUID to load the full connection record.
	 */
	public ResponseInstance execute(RequestInstance requestInstance, WebApiConnection webApiConnection) {
		com.zaldetra.arsys.domain.webapi.WebApiConnection webApiConnectionEbo = ((WebApiConnectionServiceImpl) webApiConnectionService)
				.getEboByGuid(webApiConnection.getId());
		return execute(requestInstance, webApiConnectionEbo);
	}

	public ResponseInstance execute(RequestInstance requestInstance,
			com.zaldetra.arsys.domain.webapi.WebApiConnection webApiConnection) {

		// Copies base URI, auth code and details, connection name and GUID onto the request, which
		// invoke and the token manager read later; a bad URI becomes error 5003.
		try {
			requestInstance.setBaseUri(webApiConnection.getUri());
			requestInstance.setAuthTypeCode(webApiConnection.getAuthType().getCode());
			requestInstance.setAuthTypeDetails(webApiConnection.getAuthTypeDetails());
			requestInstance.setWebApiConnectionName(webApiConnection.getName());
			requestInstance.setTokenKey(webApiConnection.getGUID());
			return execute(requestInstance);
		} catch (MalformedURLException | URISyntaxException exception) {
			throw new RxFrameworkException(5003, "Invalid url");
		}

	}

	public ResponseInstance execute(RequestInstance requestInstance) {
		Response response = null;
		/**
		 * Holds the first unsuccessful response when the call is retried with a new
		 * access token, so that it can be closed once the request is finished.
		 */
		Response backUpResponse = null;
		// The first response is kept as backUpResponse when retried, and both responses are closed
		// in finally even after the entity has been read.
		try {
			boolean isCallSuccessful = true;
			response = invoke(requestInstance);
			// Only a non-2xx status leads to a retry, and at most one retry is made, only when the
			// token manager allows it for this request.
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				isCallSuccessful = false;
				if (webApiAccessTokenManager.checkRetry(requestInstance)) {
					doLogDebug("Retrying with new access token ...", DEFAULT_INDENT);
					try {
						backUpResponse = response;
						response = invoke(requestInstance);
						// A successful retry clears the failure flag, so nothing is logged or
						// thrown. A failed retry leaves the second response as the one reported.
						if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
							isCallSuccessful = true;
						}
					} catch (RxFrameworkException ex) {
						doLogDebug("Retry failed with error " + ex.getMessage(), DEFAULT_INDENT);
					}
				}
			}

			ResponseInstance responseInstance = new ResponseInstance(response.getStatus());
			responseInstance.setHeaders(response.getHeaders());
			responseInstance.setStatusInfo(response.getStatusInfo());
			String resBody = null;
			if (response.hasEntity()) {
				responseInstance.setContentType(response.getMediaType());
				// Example: application/pdf with no Content-Disposition is read as bytes, while
				// text/html or JSON is read as a string and then sanitized.
				if (shouldResponseBeReadAsAttachment(response)) {
					String contentDisposition = response.getHeaderString("Content-Disposition");
					String fileName = parseFileName(contentDisposition, responseInstance.getContentType());
					responseInstance.setFileName(fileName);
					InputStream inputStream = response.readEntity(InputStream.class);
					responseInstance.setBinaryContent(convertStreamToBytesArray(inputStream));
				} else {
					resBody = response.readEntity(String.class);
					resBody = sanitizeResponseBody(resBody, response.getMediaType());
					responseInstance.setBody(resBody);
				}

			}

			// Unsuccessful calls are always logged to both loggers with host, port, status, reason
			// and the string body, which is null when the body was binary. They throw only when
			// the request asks to fail on unsuccessful responses.
			if (!isCallSuccessful) {
				Response.StatusType statusInfo = response.getStatusInfo();
				URI uri = requestInstance.getBaseUri();
				String connectionMessage = "Error executing WebApi - Hostname: " + uri.getHost() + ", Port: "
						+ uri.getPort();
				String statusMessage = "Status : " + statusInfo.getStatusCode() + ", Reason : "
						+ statusInfo.getReasonPhrase() + ", Response : " + resBody;
				PROCESS_LOGGER.error(ContextUtils.getContext(), connectionMessage);
				PROCESS_LOGGER.error(ContextUtils.getContext(), statusMessage);
				COMMON_LOGGER.error(connectionMessage);
				COMMON_LOGGER.error(statusMessage);
				if (requestInstance.isFailOnUnsuccessfulResponse()) {
					throw new RxFrameworkException(new ARException(2, 5004, statusMessage));
				}
			}
			return responseInstance;
		} catch (IOException e) {
			// IOException here can only come from copying the binary stream; it is wrapped as
			// error 5004.
			throw new RxFrameworkException(new ARException(2, 5004, e));
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		} finally {
			if (response != null) {
				response.close();
			}
			if (backUpResponse != null) {
				backUpResponse.close();
			}
		}
	}

	boolean shouldResponseBeReadAsAttachment(Response response) {

		String contentDisposition = response.getHeaderString("Content-Disposition");
		if (StringUtils.isNotEmpty(contentDisposition)) {
			return true;
		}
		MediaType contentType = response.getMediaType();
		if (contentType != null && !Utils.isJsonContentType(contentType) && !contentType.getType().equals("text")) {
			return true;
		}
		return false;
	}

	byte[] convertStreamToBytesArray(InputStream inputStream) throws IOException {
		return ByteStreams.toByteArray(inputStream);
	}

	/**
	 * Without Content-Disposition a name is built from the current time and media subtype, e.g.
	 * WebApi-Response-<millis>.pdf. The content type is non-null on that path, since the
	 * attachment check needs a type when the header is absent.
	 */
	private String parseFileName(String contentDisposition, MediaType contentType) {
		if (StringUtils.isEmpty(contentDisposition)) {
			return "WebApi-Response-" + System.currentTimeMillis() + "." + contentType.getSubtype();
		}

		return Utils.parseFilenameFromContentDisposition(contentDisposition);

	}

	/**
	 * Invoke resolves the auth type from the request's code and details, merges its query
	 * parameters, copies the request headers and adds auth headers. Any send failure becomes
	 * ARException 5004.
	 */
	Response invoke(RequestInstance requestInstance) throws ARException {

		com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType authType = com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType
				.findByCode(requestInstance.getAuthTypeCode());
		DefaultAuthenticationType authenticationType = getAuthenticationTypeFactory().getAuthenticationType(authType,
				requestInstance.getAuthTypeDetails());

		Map<String, String> queryParamsToPass = requestInstance.getQueryParams();

		// Auth query parameters are written into the map the request returns and replace any entry
		// with the same key.
		addAuthQueryParam(queryParamsToPass, authenticationType);
		WebTarget webTarget = buildWebTarget(requestInstance, queryParamsToPass);

		// Headers are copied into a new map, so the auth headers added next go into that copy.
		MultivaluedMap<String, Object> headers = new MultivaluedHashMap<String, Object>(requestInstance.getHeaders());
		addAuthHeader(headers, requestInstance);

		Invocation.Builder builder = webTarget.request().headers(headers);

		Response response = null;
		try {
			switch (requestInstance.getMethod()) {
			case "GET":
				response = builder.get();
				break;
			case "PUT":
				response = builder
						.put(Entity.entity(requestInstance.getBody(), requestInstance.getMediaType()));
				break;
			case "POST":
				response = builder
						.post(Entity.entity(requestInstance.getBody(), requestInstance.getMediaType()));
				break;
			case "DELETE":
				response = builder.delete();
				break;
			default:
				throw new UnsupportedOperationException();
			}
		} catch (Exception ex) {
			PROCESS_LOGGER.error(ContextUtils.getContext(), ex);
			COMMON_LOGGER.error("Error Executing WebAPI", ex);
			// The cause's message, with a period added, is preferred over the wrapper's message.
			// An unsupported method name reaches this block as UnsupportedOperationException.
			String errorMessage = ex.getCause() != null && ex.getCause().getMessage() != null
								? ex.getCause().getMessage().concat(".") : ex.getMessage();
			throw new ARException(2, 5004, errorMessage);
		}
		
		return response;

	}
	
	private WebTarget buildWebTarget(RequestInstance requestInstance, Map<String, String> queryParamsToPass) {
		WebTarget webTarget = null;
		// With encoding on, Jersey builds the path, fills path templates and adds query parameters
		// itself. Otherwise the URL is built as a plain string.
		if (requestInstance.isEncodeParams()) {
			URI uri = requestInstance.getBaseUri();
			webTarget = getClient(uri.getScheme().equalsIgnoreCase(HTTPS)).target(uri).path(requestInstance.getPath()).resolveTemplates(requestInstance.getPathParams());
			
			for (Map.Entry<String, String> qpEntry : queryParamsToPass.entrySet()) {
				webTarget = webTarget.queryParam(qpEntry.getKey(), qpEntry.getValue());
			}
			
			return webTarget;
		}
		
		webTarget = buildWebTargetWithoutEncoding(requestInstance, queryParamsToPass);
		return webTarget;
	}
	
	/**
	 * The client is still chosen from the base URI's scheme, although the target is the fully
	 * built string.
	 */
	WebTarget buildWebTargetWithoutEncoding(RequestInstance requestInstance, Map<String, String> queryParamsToPass) {
		String pathUrl = resolvePathParameters(requestInstance);
		StringBuilder finalUrl = appendQueryParams(queryParamsToPass, pathUrl);
		URI uri = requestInstance.getBaseUri();
		return getClient(uri.getScheme().equalsIgnoreCase(HTTPS)).target(finalUrl.toString());
		
	}
	
	/**
	 * Pairs are appended in map iteration order without encoding and the trailing '&' is removed:
	 * {a=1,b=2} gives url?a=1&b=2.
	 */
	private StringBuilder appendQueryParams(Map<String, String> queryParamsToPass, String pathUrl) {
		StringBuilder finalUrl = new StringBuilder(pathUrl);
		if (!queryParamsToPass.isEmpty()) {
			finalUrl.append("?");
			for (Map.Entry<String, String> qpEntry : queryParamsToPass.entrySet()) {
				finalUrl.append(qpEntry.getKey()).append("=").append(qpEntry.getValue()).append("&");
			}
			finalUrl.deleteCharAt(finalUrl.length() - 1);
		}
		return finalUrl;
	}
	
	private String resolvePathParameters(RequestInstance requestInstance) {
		/**
		 * pathParams will only affect resources defined by a URI having matching embedded template parameters.
		 */
		URI pathUri = requestInstance.getBaseUri();
		StringBuilder finalPath = new StringBuilder(pathUri.toString()).append(FORWARD_SLASH);
		StringBuilder path = new StringBuilder(requestInstance.getPath());
		path.deleteCharAt(0);
		String[] pathParams = path.toString().split(FORWARD_SLASH);
		for (String pathParam : pathParams) {
			if (pathParam.startsWith("{")) {
				String templateVar = pathParam.substring(1, pathParam.indexOf("}"));
				Object valueObj = requestInstance.getPathParams().get(templateVar);
				if (valueObj != null) {
					finalPath.append(valueObj.toString()).append(FORWARD_SLASH);
				} else {
					throw new IllegalArgumentException(
							String.format("The value associated of the template value map for key '%s' is 'null'.", templateVar));
				}
			} else {
				finalPath.append(pathParam).append(FORWARD_SLASH);
			}

		}
		// Removes the trailing slash added after the last segment.
		return finalPath.deleteCharAt(finalPath.length() - 1).toString();
	}

	/**
	 * Returns the appropriate reusable http client depending on whether a secure connection is needed
	 */
	Client getClient(boolean secure) {
		// Selection is case-insensitive on the scheme, e.g. HTTPS or https picks the TLS client.
		return secure ? secureClient : client;
	}

	private AuthenticationTypeFactory getAuthenticationTypeFactory() {
		return AuthenticationTypeFactory.getInstance();
	}

	void addAuthQueryParam(Map<String, String> queryParams, DefaultAuthenticationType authenticationType) {
		Map<String, String> connQueryParams = authenticationType.getQueryParamValues();
		for (Map.Entry<String, String> qp : connQueryParams.entrySet()) {
			queryParams.put(qp.getKey(), qp.getValue());
		}

	}

	/**
	 * Adds an Authorization header only for credential-based types. Token-based types take the
	 * branch that fetches a token from the manager, and other credential types build the header
	 * from stored details. Every connection-supplied header is then appended.
	 */
	void addAuthHeader(MultivaluedMap<String, Object> headers, RequestInstance requestInstance) {

		com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType authType = com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType
				.findByCode(requestInstance.getAuthTypeCode());
		DefaultAuthenticationType authenticationType = getAuthenticationTypeFactory()
				.getAuthenticationType(authType, requestInstance.getAuthTypeDetails());

		Map<String, String> providedConnectionHeaders = authenticationType.getHttpHeaders();
		if (authenticationType instanceof CredentialsAuthenticationType) {
			String authHeader = null;
			if (authenticationType instanceof TokenBasedAuthenticationType) {
				String accessToken = webApiAccessTokenManager.getAccessToken(requestInstance);
				authHeader = ((TokenBasedAuthenticationType) authenticationType).getAuthHeader(accessToken);
			} else
				authHeader = ((CredentialsAuthenticationType) authenticationType).getAuthHeader();
			// When the connection headers contain the key Bearer-Lower-Case and the auth header is
			// not blank, Bearer becomes bearer in it.
			if (MapUtils.isNotEmpty(providedConnectionHeaders)
					&& providedConnectionHeaders.containsKey("Bearer-Lower-Case") && StringUtils.isNotBlank(authHeader)) {
				authHeader = authHeader.replace("Bearer", "bearer");
			}
			headers.add("Authorization", authHeader);
		}
		
		for (Map.Entry<String, String> connHeader : providedConnectionHeaders.entrySet()) {
			headers.add(connHeader.getKey(), connHeader.getValue());
		}

	}

	private void buildClient() {

		// Both clients register JSON and multipart support with a 30 s connect timeout and a 120 s
		// read timeout; only the secure client gets an explicit SSL context.
		client = ClientBuilder.newClient()
							  .register(JacksonFeature.class)
							  .register(MultiPartFeature.class)
							  .property("jersey.config.client.connectTimeout", CONNECTION_TIME_OUT_MILLS)
							  .property("jersey.config.client.readTimeout", 120000);

		secureClient = ClientBuilder.newBuilder()
							  .sslContext(getSslContext())
							  .build()
							  .register(JacksonFeature.class)
							  .register(MultiPartFeature.class)
							  .property("jersey.config.client.connectTimeout", CONNECTION_TIME_OUT_MILLS)
							  .property("jersey.config.client.readTimeout", 120000);

	}

	private static SSLContext getSslContext() {
		try {
			SSLContext sslContext = SSLContext.getInstance(TLS_V1_2);
			// Null key managers, trust managers and random source make the JDK use its defaults.
			sslContext.init(null, null, null);
			return sslContext;
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * JSON bodies and all other bodies go through different sanitizers. A response without a
	 * content type is not JSON.
	 */
	private String sanitizeResponseBody(String resBody, MediaType mediaType) {
		if (mediaType != null && Utils.isJsonContentType(mediaType)) {
			return Utils.sanitizeJSON(resBody);
		}
		return Utils.sanitize(resBody);
	}

	/**
	 * Log the given message to the logger with DEBUG level (if enabled)
	 *
	 * @param logMessage The log message
	 * @param indent Indent to the left
	 */
	private void doLogDebug(final String logMessage, final int indent) {
		// The check on the current context's level comes first, so nothing is logged when debug is
		// off.
		LogContext logContext = ContextUtils.getContext();
		if (PROCESS_LOGGER.isDebugEnabled(logContext)) {
			PROCESS_LOGGER.debug(logContext, logMessage, true, indent);
		}
	}

}

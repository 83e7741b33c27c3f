/*
 * Creates and reads support cases over HTTP with a shared JAX-RS client, sending JSON with an
 * OAuth bearer token. createCase validates configuration, builds a SupportCentralCase from the
 * severity, description, reported error, contact email and DR/LP names and version, posts it, then
 * reads the created case back by the returned id. Both public operations fetch a token, and if a
 * request fails with message 12206 (raised for HTTP 401), they retry once with a forced new token.
 * Failures become RxFrameworkException with 12209 for create, 12210 for read, or 12214 when a
 * required configuration value is blank.
 */
package com.zaldetra.arsys.server.rx.services.support.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.support.ReportedError;
import com.zaldetra.arsys.rx.services.support.domain.SupportCase;
import com.zaldetra.arsys.rx.services.support.domain.SupportCaseSeverity;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ErrorReportingServiceConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.telemetry.TelemetryWebTarget;

import java.util.HashMap;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.WordUtils;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

public class SupportCentralRepository extends AbstractSupportCaseRepository {

	/**
	 * A description longer than this is rejected, not truncated.
	 */
	private static final int CASE_DESCRIPTION_MAX_CHAR_SIZE = 3000;
	/**
	 * A longer subject is abbreviated so that its length, including the suffix, stays within this
	 * limit.
	 */
	private static final int CASE_SUBJECT_MAX_CHAR_SIZE = 250;
	private static final String ABBRIVATED_SUFFIX = "...";
	private static final String BEARER_PREFIX = "Bearer ";
	private static final String SUPPORT_CENTRAL_CASE_URI = "/services/data/v39.0/sobjects/Case";
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SupportCentralRepository.class);

	protected Client client;

	/**
	 * The client is built once per repository and reused for every request. Only a 30,000 ms
	 * connect timeout is set on it.
	 */
	public SupportCentralRepository() {
		client = ClientBuilder.newClient()
				   .register(TelemetryWebTarget.ObjectMapperContextResolver.class)
				   .register(JacksonFeature.class)
				   .register(MultiPartFeature.class)
				   .property(ClientProperties.CONNECT_TIMEOUT, 30 * 1000);
	}

	@Override
	public SupportCase createCase(final String supportContactEmail, final String userDescription, final SupportCaseSeverity severity, final ReportedError error) {
		final ErrorReportingServiceConfiguration configuration = getErrorReportingServiceConfiguration();
		// This check runs before any case data is built, so a missing support id fails at once
		// with 12214.
		if (StringUtils.isBlank(configuration.getSupportId())) {
			throw new RxFrameworkException(12214, new Object[]{"Support Id"});
		}
		SupportCentralCase supportCentralCase = new SupportCentralCase();
		if (severity != null) {
			supportCentralCase.setSeverity(severity.getDisplaySeverity());
		}

		//trim if more than 250
		String caseSubject = userDescription;
		String caseDescription = getReportedErrorAsString(error);

		if (StringUtils.length(userDescription) > CASE_SUBJECT_MAX_CHAR_SIZE) {
			//truncate subject
			caseSubject = WordUtils.abbreviate(userDescription, 225, CASE_SUBJECT_MAX_CHAR_SIZE - ABBRIVATED_SUFFIX.length(), ABBRIVATED_SUFFIX);
		}
		// The description is the flattened ReportedError, not userDescription. If it is over 3000
		// characters, the call fails with 12209 before any network request is made.
		if (StringUtils.length(caseDescription) > CASE_DESCRIPTION_MAX_CHAR_SIZE) {
			throw new RxFrameworkException(12209, "Description exceeded limit : " + CASE_DESCRIPTION_MAX_CHAR_SIZE);
		}
		supportCentralCase.setSubject(caseSubject);
		supportCentralCase.setDescription(caseDescription);
		supportCentralCase.setSupportId(configuration.getSupportId());

		// May be null, in which case the DR and LP version codes are left unset (see the warning
		// below).
		final String version = getVersionString();
		supportCentralCase.setContactEmail(supportContactEmail);
		//set DR and LP names and version:
		CommonConfiguration commonConfiguration;
		try {
			commonConfiguration = arConfigurator.getConfiguration(CommonConfiguration.class);
		} catch (final ARException e) {
			throw new  RxFrameworkException(e);
		}
		final String lpName = commonConfiguration.getErrorReportingLP();
		final String drName = commonConfiguration.getErrorReportingDR();

		// Both names are required. The error reports the shared key of the missing server setting.
		if (StringUtils.isBlank(lpName)) {
			throw new RxFrameworkException(12214, new Object[]{ServerInfo.ERROR_REPORTING_LP.getSharedKey().getKey()});
		}
		if (StringUtils.isBlank(drName)) {
			throw new RxFrameworkException(12214, new Object[]{ServerInfo.ERROR_REPORTING_DR.getSharedKey().getKey()});
		}
		supportCentralCase.setDrName(drName);
		supportCentralCase.setLpName(lpName);
		// The same parsed server version is used for both the DR and the LP code.
		if (version != null) {
			supportCentralCase.setDrVersionCode(version);
			supportCentralCase.setLpVersionCode(version);
		} else {
			LOGGER.warn("Version could not be parsed creating case without DR and LP details");
		}


		String caseId = null;

		final String serviceCloudInstanceUrl = configuration.getServiceCloudInstanceUrl();
		String oauthToken = null;
		final int MAX_RETRY_TIME = 1;
		int retryTime = 0;
		boolean forceGenerateToken = false;
		// Runs at most twice. The first pass asks for a token with forceGenerateToken false. A
		// second pass happens only after a 12206, this time forcing a new token. Any other error,
		// or a second 12206, is rethrown.
		while (retryTime <= MAX_RETRY_TIME) {
			retryTime++;
			oauthToken = oauthService.getAccessToken("IssueReporting", forceGenerateToken);
			try {
				caseId = createCase(supportCentralCase, oauthToken, serviceCloudInstanceUrl);
				break;
			} catch (final RxFrameworkException e) {
				if (e.getFirstMessageNum() == 12206 && !forceGenerateToken) {
					forceGenerateToken = true;
				} else {
					throw e;
				}
			}
		}

		// The read-back uses the token from the successful attempt and has no retry of its own.
		return getCase(oauthToken, serviceCloudInstanceUrl, caseId);
	}

	/**
	 * Throws 12214 when the configuration is absent or its instance URL is blank, so callers can
	 * use the URL without checking it again.
	 */
	private ErrorReportingServiceConfiguration getErrorReportingServiceConfiguration() {
		ErrorReportingServiceConfiguration configuration = null;
		try {
			configuration = arConfigurator.getConfiguration(ErrorReportingServiceConfiguration.class);
		} catch (final ARException e) {
			throw new  RxFrameworkException(e);
		}
		if (configuration == null) {
			throw new RxFrameworkException(12214, new Object[]{ServerInfo.ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION.getSharedKey().getKey()});
		}
		if (StringUtils.isBlank(configuration.getServiceCloudInstanceUrl())) {
			throw new RxFrameworkException(12214, new Object[]{"Service Cloud Instance URL"});
		}
		return configuration;
	}

	private String createCase(final SupportCentralCase supportCentralCase, final String oauthToken, final String serviceCloudInstanceUrl) {
		try {
			final String endpointUrl = getEndpointUrl(serviceCloudInstanceUrl, false);
			// The configured instance URL is posted to as it is, with no path added.
			final Response response = buildWebInvocationBuilder(endpointUrl, null, oauthToken).post(Entity.entity(supportCentralCase, MediaType.APPLICATION_JSON));
			if (Response.Status.CREATED.getStatusCode() != response.getStatus()) {
				throw handleErrorResponse(12209, response);
			}
			final HashMap<String, Object> responseEntity = response.readEntity(new GenericType<HashMap<String, Object>>(){});
			// The key looked up is "id". If that key is missing, the result is null.
			return MapUtils.getString(responseEntity, "Id".toLowerCase());
		} catch (Exception ex) {
			// RxFrameworkException is rethrown unchanged so that a 12206 from a 401 reaches the
			// retry loop. Any other failure, such as a network or JSON error, is wrapped as 12209.
			if (ex instanceof RxFrameworkException) {
				throw (RxFrameworkException) ex;
			}
			LOGGER.error("Error creating case" + supportCentralCase + ex);
			throw new RxFrameworkException(12209, ex.getMessage());
		}
	}

	/**
	 * Maps a 401 to 12206 so that callers retry with a new token. Any other unexpected status
	 * keeps the code passed in, and the response body becomes the message.
	 */
	private RxFrameworkException handleErrorResponse(final int rxErrorSupportCaseCreate, final Response response) {
		int errorCode = rxErrorSupportCaseCreate;
		if (Response.Status.UNAUTHORIZED.getStatusCode() == response.getStatus()) {
			errorCode = 12206;
		}
		String errorMsg = response.readEntity(String.class);
		LOGGER.error("Error creating case: " + errorMsg + " HTTP-" + response.getStatus());
		return new RxFrameworkException(errorCode, errorMsg);
	}

	@Override
	public SupportCase getCase(final String caseId) {
		SupportCase supportCase = null;
		final ErrorReportingServiceConfiguration configuration = getErrorReportingServiceConfiguration();
		final int MAX_RETRY_TIME = 1;
		int retryTime = 0;
		boolean forceGenerateToken = false;
		while (retryTime <= MAX_RETRY_TIME) {
			retryTime++;
			final String oauthToken = oauthService.getAccessToken("IssueReporting", forceGenerateToken);
			try {
				supportCase =  getCase(oauthToken, configuration.getServiceCloudInstanceUrl(), caseId);
				break;
			} catch (final RxFrameworkException e) {
				if (e.getFirstMessageNum() == 12206  && !forceGenerateToken) {
					forceGenerateToken = true;
				} else {
					throw e;
				}
			}
		}
		return supportCase;
	}
	/**
	 * No retry happens here; a 401 reaches the caller as 12206 for its own loop.
	 */
	private SupportCase getCase(final String oauthToken, final String serviceCloudInstanceUrl, final String caseId) {
		try {
			final String endpointUrl = getEndpointUrl(serviceCloudInstanceUrl, true);
			final Response response = buildWebInvocationBuilder(endpointUrl, caseId, oauthToken).get();
			if (Response.Status.OK.getStatusCode() != response.getStatus()) {
				throw handleErrorResponse(12210, response);
			}
			return  response.readEntity(SupportCentralCase.class);
		} catch (Exception ex) {
			if (ex instanceof RxFrameworkException) {
				throw (RxFrameworkException) ex;
			}
			LOGGER.error("Error getting case with id " + caseId, ex);
			throw new RxFrameworkException(12210, ex.getMessage());
		}
	}

	/**
	 * A null path targets the URL itself. Otherwise the path, for example a case id, is appended
	 * as a segment.
	 */
	private Invocation.Builder buildWebInvocationBuilder(final String endpointurl, final String path, final String bearerToken) {
		WebTarget target = client.target(endpointurl);
		if (path!= null) {
			target = target.path(path);
		}
		return target.request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, BEARER_PREFIX + bearerToken);
	}

	/**
	 * For reads, everything from the first "/services" on is dropped and the fixed case path is
	 * appended. For example, "host/services/x" becomes "host/services/data/v39.0/sobjects/Case".
	 * When "/services" is absent, the whole URL is kept before the appended path.
	 */
	protected String getEndpointUrl(final String serviceCloudInstanceUrl, final boolean isGet) {
		if (isGet) {
			final String rootURL = StringUtils.substringBefore(serviceCloudInstanceUrl, "/services");
			return rootURL + SUPPORT_CENTRAL_CASE_URI;
		} else {
			return serviceCloudInstanceUrl;
		}
	}




}

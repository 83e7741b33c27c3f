package com.zaldetra.arsys.server.rx.services.gainsight;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaldetra.arsys.common.utils.HashGenerator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.gainsight.GainsightTelemetryService;
import com.zaldetra.arsys.rx.services.gainsight.domain.ConfigurationInfo;
import com.zaldetra.arsys.rx.services.gainsight.domain.UserPreferences;
import com.zaldetra.arsys.rx.services.user.preference.domain.UserPreference;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.user.preference.UserPreferenceServiceImpl;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The server side of the client's usage telemetry: the telemetry configuration of a bundle, the
 * logged in user's telemetry preferences (kept as JSON in the form "User Preference", one record
 * per user) and a one-way hash that stands for the user. Nothing here calls an outside service.
 */
public class GainsightTelemetryServiceImpl implements GainsightTelemetryService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GainsightTelemetryServiceImpl.class);

	/** Setting name of the telemetry preferences in the form "User Preference". */
	static final String PREFERENCE_NAME = "Telemetry-User-Preferences";

	private final Configurator configurator;
	private final TenantService tenantService;
	private final UserPreferenceServiceImpl userPreferenceService;
	private final ObjectMapper objectMapper = new ObjectMapper();

	public GainsightTelemetryServiceImpl(Configurator configurator, TenantService tenantService,
			UserPreferenceServiceImpl userPreferenceService) {
		this.configurator = configurator;
		this.tenantService = tenantService;
		this.userPreferenceService = userPreferenceService;
	}

	/**
	 * The bundle as the client reports it (id, name, version) with the server's telemetry settings
	 * (Telemetry-App-Name, the pod id that is the telemetry source system, the default tenant).
	 * A bundle that is not deployed has no configuration.
	 */
	@Override
	public ConfigurationInfo getConfiguration(String bundleId) {
		RxBundle bundle = StringUtils.isBlank(bundleId) ? null : RxBundle.getBundle(bundleId);
		if (bundle == null) {
			return null;
		}
		try {
			ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);
			ConfigurationInfo configuration = new ConfigurationInfo();
			configuration.setProperty("bundleId", bundle.getId());
			configuration.setProperty("bundleName", bundle.getName());
			configuration.setProperty("bundleVersion", bundle.getVersion());
			configuration.setProperty("telemetryAppName", StringUtils.defaultString(config.getTelemetryAppName()));
			configuration.setProperty("sourceSystemId", StringUtils.defaultString(config.getInnvoationSuitePodId()));
			configuration.setProperty("tenantName", StringUtils.defaultString(tenantService.getDefaultTenantAlias()));
			return configuration;
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	@Override
	@EntryApiTransactional(readOnly = true, rollbackFor = ARException.class)
	public UserPreferences getUserPreferences() {
		String user = ContextUtils.getUserNameWithDomain();
		if (StringUtils.isEmpty(user)) {
			return null;
		}
		UserPreference userPreference = userPreferenceService.getUserPreference(user, PREFERENCE_NAME);
		if (userPreference == null || StringUtils.isBlank(userPreference.getPreferenceValue())) {
			return null;
		}
		try {
			return objectMapper.readValue(userPreference.getPreferenceValue(), UserPreferences.class);
		} catch (IOException e) {
			LOGGER.warn("Stored telemetry preferences of {} cannot be read: {}", user, e.getMessage());
			return null;
		}
	}

	/**
	 * Replaces the stored preferences of the logged in user: 204 when stored, 404 when there are
	 * no preferences to store or no user.
	 */
	@Override
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
	public int setUserPreferences(UserPreferences userPreferences) {
		String user = ContextUtils.getUserNameWithDomain();
		if (userPreferences == null || StringUtils.isEmpty(user)) {
			return Response.Status.NOT_FOUND.getStatusCode();
		}
		UserPreference userPreference = new UserPreference();
		userPreference.setUserLogin(user);
		userPreference.setPreferenceName(PREFERENCE_NAME);
		try {
			userPreference.setPreferenceValue(objectMapper.writeValueAsString(userPreferences));
		} catch (IOException e) {
			throw new IllegalArgumentException("Telemetry preferences cannot be written: " + e.getMessage(), e);
		}
		// The form is written as the server, as it is read, since users have no access to it
		// themselves; the record still names the user as login, submitter and assignee.
		CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
		internalCallContext.setOverlayGroup(ContextUtils.getContext().getOverlayGroup());
		ContextUtils.setCallContext(internalCallContext);
		try {
			userPreferenceService.createOrUpdateUserPreference(userPreference);
		} finally {
			ContextUtils.resetCallContext();
		}
		return Response.Status.NO_CONTENT.getStatusCode();
	}

	/**
	 * The hex digest of the tenant and the user name, so the same user of the same tenant always
	 * gets the same id and the name itself is never given out.
	 */
	@Override
	public String getHashedUserId() {
		String user = ContextUtils.getUserNameWithDomain();
		if (StringUtils.isEmpty(user)) {
			return null;
		}
		CallContext context = ContextUtils.getContext();
		String tenantId = context == null ? null : context.getTenantId();
		try {
			return HashGenerator.createDigestForString(StringUtils.defaultString(tenantId) + "/" + user);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

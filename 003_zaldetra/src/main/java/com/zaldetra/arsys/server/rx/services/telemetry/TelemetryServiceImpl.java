package com.zaldetra.arsys.server.rx.services.telemetry;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.rx.services.telemetry.domain.TelemetryRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.event.InternalEventTrackService;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * The platform's telemetry service: posts definition change events to the telemetry topic, reads
 * event metrics (raw events of an event definition, or the statistics of an event statistics
 * definition) from the telemetry service, and stores the telemetry and data streaming settings
 * that register the server with them.
 */
public class TelemetryServiceImpl implements TelemetryService, Service {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TelemetryServiceImpl.class);

	/** Action namespace of the definition change events that sendEvent posts. */
	public static final String DEFINITION_EVENT_ACTION_NAMESPACE = "com.zaldetra.arsys.rx.definition";
	static final String ATTRIBUTE_DEFINITION_NAME = "DefinitionName";
	static final String ATTRIBUTE_DEFINITION_TYPE = "DefinitionType";
	static final String ATTRIBUTE_USER_NAME = "UserName";
	private static final String DEFAULT_BUNDLE_SCOPE = "default-bundle-scope";

	private final Configurator configurator;
	private final TenantService tenantService;
	private final EventService eventService;
	private final TelemetryServiceUtils telemetryServiceUtils;
	private final InternalEventTrackService eventTrackService;
	private SystemConfigurationService systemConfigurationService;

	public TelemetryServiceImpl(Configurator configurator, TenantService tenantService, EventService eventService,
			TelemetryServiceUtils telemetryServiceUtils, InternalEventTrackService eventTrackService) {
		this.configurator = configurator;
		this.tenantService = tenantService;
		this.eventService = eventService;
		this.telemetryServiceUtils = telemetryServiceUtils;
		this.eventTrackService = eventTrackService;
	}

	/**
	 * Set by the server initializer once the system configuration service exists; until then
	 * registerTelemetryService cannot store anything.
	 */
	public void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService = systemConfigurationService;
	}

	/**
	 * Posts that a definition was created or changed. The second argument is the event's action,
	 * e.g. "New Record" or "Update Process", as the definition services pass it. Telemetry is
	 * optional: without a completed telemetry registration nothing is sent, and a failure to post
	 * is logged, never passed on to the definition change that caused it.
	 */
	@Override
	public void sendEvent(Definition eventDefinition, String eventType) {
		if (eventDefinition == null || StringUtils.isEmpty(eventType)) {
			return;
		}
		try {
			if (!telemetryServiceUtils.areRequiredRegistrationsDone()) {
				return;
			}
			String definitionName = eventDefinition.getName();
			String appId = StringUtils.isEmpty(definitionName) ? null : Definition.getBundleIdFromDefinitionName(definitionName);
			if (StringUtils.isEmpty(appId)) {
				appId = (String) ThreadLocalContext.getValue(DEFAULT_BUNDLE_SCOPE);
			}
			if (StringUtils.isEmpty(appId)) {
				LOGGER.debug("No bundle for the telemetry event {} of {}", eventType, definitionName);
				return;
			}
			Map<String, String> attributes = new HashMap<>();
			attributes.put(ATTRIBUTE_DEFINITION_NAME, StringUtils.defaultString(definitionName));
			attributes.put(ATTRIBUTE_DEFINITION_TYPE, eventDefinition.getClass().getSimpleName());
			String user = ContextUtils.getContext() == null ? null : ContextUtils.getContext().getUser();
			attributes.put(ATTRIBUTE_USER_NAME, StringUtils.defaultIfEmpty(user, "ANONYMOUS"));
			eventTrackService.postEvent(appId, DEFINITION_EVENT_ACTION_NAMESPACE, eventType, attributes);
		} catch (ARException | RuntimeException e) {
			LOGGER.warn("Telemetry event {} could not be posted: {}", eventType, e.getMessage());
			LOGGER.debug("Telemetry event failure", e);
		}
	}

	/**
	 * Event metrics by name: with the "eventStatisticsDefinition" predicate the statistics per
	 * period of that statistics definition (list of EventStatisticsPerTimePeriod), with the
	 * "eventDefinition" predicate the events posted for that event definition (list of
	 * UsageEvent); both between "fromDate" and "toDate", statistics per "frequency".
	 */
	@Override
	public DataPage getEventMetricsByNameDataPage(DataPageQueryParameters queryParameters) {
		String fromDate = queryParameters.getQueryPredicateValue(QUERY_PARAMETER_FROM_DATE);
		String toDate = queryParameters.getQueryPredicateValue(QUERY_PARAMETER_TO_DATE);
		String statisticsName = queryParameters.getQueryPredicateValue(EVENT_STATISTICS_DEFINITION_QUERY_PARAMETER_NAME);
		String eventName = queryParameters.getQueryPredicateValue(EVENT_DEFINITION_QUERY_PARAMETER_NAME);
		Integer pageSize = queryParameters.getPageSize();
		try {
			if (StringUtils.isNotEmpty(statisticsName)) {
				String frequency = queryParameters.getQueryPredicateValue(QUERY_PARAMETER_FREQUENCY);
				return getEventStatisticsDataPage(statisticsName, fromDate, toDate, frequency, pageSize);
			}
			if (StringUtils.isNotEmpty(eventName)) {
				return getEventDataPage(eventName, fromDate, toDate, pageSize);
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		throw new IllegalArgumentException("Either " + EVENT_DEFINITION_QUERY_PARAMETER_NAME + " or "
				+ EVENT_STATISTICS_DEFINITION_QUERY_PARAMETER_NAME + " must be given.");
	}

	private DataPage getEventStatisticsDataPage(String statisticsName, String fromDate, String toDate, String frequency,
			Integer pageSize) throws ARException {
		EventStatisticsDefinition statisticsDefinition = eventService.getEventStatisticsDefinition(
				Definition.getValidatedAndTrimmedDefinitionName(statisticsName));
		String[] action = getActionParameters(statisticsDefinition.getEventName());
		String sourceSystemId = getInnovationSuitePodId();
		String tenantName = tenantService.getDefaultTenantAlias();
		if (pageSize != null && pageSize.equals(DataPage.RETRIEVE_PAGE_COUNT_ONLY)) {
			int count = telemetryServiceUtils.getTotalEventGroupCount(sourceSystemId, action[0], tenantName, action[0], action[1],
					statisticsDefinition.getName(), fromDate, toDate, frequency);
			return new DataPage(count, Collections.emptyList());
		}
		List<String> groupByKeys = statisticsDefinition.getGroupByKeys() == null ? Collections.emptyList()
				: statisticsDefinition.getGroupByKeys();
		List<String> attributeNames = new ArrayList<>();
		if (statisticsDefinition.getEventStatisticsOperations() != null) {
			for (EventStatisticsOperation operation : statisticsDefinition.getEventStatisticsOperations()) {
				if (StringUtils.isNotEmpty(operation.getOperandExpression()) && !attributeNames.contains(operation.getOperandExpression())) {
					attributeNames.add(operation.getOperandExpression());
				}
			}
		}
		List<EventStatisticsPerTimePeriod> statistics = telemetryServiceUtils.getEventStatistics(sourceSystemId, action[0],
				tenantName, action[0], action[1], statisticsDefinition.getName(), fromDate, toDate, frequency, groupByKeys,
				attributeNames);
		return toPage(statistics, pageSize);
	}

	private DataPage getEventDataPage(String eventName, String fromDate, String toDate, Integer pageSize) throws ARException {
		EventDefinition eventDefinition = eventService.getEventDefinition(Definition.getValidatedAndTrimmedDefinitionName(eventName));
		String[] action = getActionParameters(eventDefinition.getName());
		String sourceSystemId = getInnovationSuitePodId();
		String tenantName = tenantService.getDefaultTenantAlias();
		long total = telemetryServiceUtils.getActionCount(sourceSystemId, action[0], tenantName, action[0], action[1], fromDate, toDate);
		if (pageSize != null && pageSize.equals(DataPage.RETRIEVE_PAGE_COUNT_ONLY)) {
			return new DataPage((int) Math.min(total, Integer.MAX_VALUE), Collections.emptyList());
		}
		int requested = pageSize == null || pageSize < 0 ? (int) Math.min(total, Integer.MAX_VALUE) : pageSize;
		List<UsageEvent> events = requested == 0 ? Collections.emptyList()
				: telemetryServiceUtils.getActionList(sourceSystemId, action[0], tenantName, action[0], action[1], fromDate, toDate, requested);
		return new DataPage((int) Math.min(total, Integer.MAX_VALUE), events);
	}

	private static DataPage toPage(List<?> rows, Integer pageSize) {
		List<?> data = rows == null ? Collections.emptyList() : rows;
		int total = data.size();
		if (pageSize != null && pageSize >= 0 && pageSize < total) {
			data = new ArrayList<>(data.subList(0, pageSize));
		}
		return new DataPage(total, data);
	}

	/**
	 * Splits an event name the way the telemetry service registered it: "bundle:name" gives the
	 * bundle as action namespace and the name as action; a name without bundle is "namespace_action".
	 */
	static String[] getActionParameters(String eventName) {
		if (eventName.contains(":")) {
			return new String[] { Definition.getBundleIdFromDefinitionName(eventName), Definition.getRelativeName(eventName) };
		}
		int separator = eventName.indexOf('_');
		if (separator < 0) {
			return new String[] { eventName, eventName };
		}
		return new String[] { eventName.substring(0, separator), eventName.substring(separator + 1) };
	}

	private String getInnovationSuitePodId() throws ARException {
		return configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId();
	}

	/**
	 * Stores the given telemetry and data streaming settings (fields left null keep their stored
	 * value) and then changes the telemetry registration toggle; the telemetry configuration
	 * listener reacts to the toggle by registering the tenants with the telemetry service.
	 */
	@Override
	public void registerTelemetryService(TelemetryRegistrationInfo registrationInfo) {
		if (registrationInfo == null) {
			throw new IllegalArgumentException("Telemetry registration information is required.");
		}
		if (systemConfigurationService == null) {
			throw new IllegalStateException("The system configuration service is not set.");
		}
		Map<ServerInfo, String> settings = new LinkedHashMap<>();
		settings.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST, registrationInfo.getDataStreamingBrokerList());
		settings.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT, registrationInfo.getDataStreamingEndpoint());
		settings.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SUPER_USER, registrationInfo.getDataStreamingSuperUser());
		settings.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD, registrationInfo.getDataStreamingSuperUserCredentials());
		settings.put(ServerInfo.AR_SERVER_INFO_INNOVATION_SUITE_POD_ID, registrationInfo.getInnovationSuitePodId());
		settings.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_APP_NAME, registrationInfo.getTelemetryAppName());
		settings.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT, registrationInfo.getTelemetryServiceEndpoint());
		settings.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_USER, registrationInfo.getTelemetryUser());
		settings.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_USER_PASSWORD, registrationInfo.getTelemetryUserCredentials());
		for (Map.Entry<ServerInfo, String> setting : settings.entrySet()) {
			if (setting.getValue() != null) {
				setConfiguration(setting.getKey(), setting.getValue());
			}
		}
		boolean toggle;
		try {
			toggle = configurator.getConfiguration(ExternalServicesConfiguration.class).isTelemetryRegistrationToggle();
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		// The listener registers on each change of the toggle, so a new registration changes it once.
		setConfiguration(ServerInfo.AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE, !toggle);
	}

	private void setConfiguration(ServerInfo serverInfo, Object value) {
		// The configuration is addressed by its numeric tag, which the configuration service
		// resolves without depending on display names.
		String configurationName = String.valueOf(serverInfo.intValue());
		systemConfigurationService.setConfiguration(configurationName, new SystemConfiguration(configurationName, value));
	}
}

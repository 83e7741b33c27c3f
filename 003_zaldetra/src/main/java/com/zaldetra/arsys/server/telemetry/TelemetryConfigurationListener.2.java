package com.zaldetra.arsys.server.telemetry;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.datastreaming.ApplicationResponse;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.telemetry.EventSourceResponse;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.server.datastreaming.DataStreamingServiceUtils;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Reacts to tenant lifecycle events. Activation registers the server with data streaming, creates
 * the tenant's telemetry topics and consumer group, and registers with telemetry. Deletion undoes
 * this. Deactivate, disable and enable do nothing. No failure is ever passed to the caller.
 */
public class TelemetryConfigurationListener implements ConfigurationChangeListener {
    private final Configurator configurator;
    private final TenantService tenantService;
	private final TelemetryServiceUtils telemetryServiceUtils;
    private final Logger logger = PlatformLogFactory.getCommonLogger(TelemetryConfigurationListener.class);
    private EventService eventService;
    private DataStreamingServiceUtils dataStreamingServiceUtils;

	@Override
	public void onTenantActivated(Tenant tenant) {
		// This is appended to every activation warning, because a telemetry failure never stops
		// tenant activation.
		String msg = "Should you require, event source registration can be done later by using shared config \"Telemetry Registration Toggle\". This does not impact tenant activation process.";
		try {
			ExternalServicesConfiguration externalServicesConfiguration = configurator.getConfiguration(ExternalServicesConfiguration.class);
			String telemetryServiceEndpoint = externalServicesConfiguration.getTelemetryServiceEndpoint();
			// An empty or missing endpoint means telemetry is not configured. All steps are
			// skipped, and this is logged as a warning rather than treated as an error.
			if (StringUtils.isEmpty(telemetryServiceEndpoint)) {
				String errorMsg = new StringBuilder("[WARNING] Telemetry configuration details are not provided. Hence skipping event source registration for tenant")
						.append(" [").append(tenant.getName()).append("]").append(msg).toString();
				logger.warn(errorMsg);
				return;
			}
			// The application registration comes first, so the data streaming admin credentials
			// are saved before the topic and tenant steps run.
			registerApplicationIfRequired();
			createTelemetryTopicIfRequired(tenant);
			createTelemetryNotifyTopicIfRequired(tenant);
			createTelemetryNotifyConsumerGroupIfRequired(tenant);
			registerTenantOnTelemetryIfRequired(tenant);
		}
		catch (Throwable ex) {
			String errorMsg = new StringBuilder("[WARNING] Telemetry registration failed for tenant")
					.append(" [").append(tenant.getName()).append("]").append(msg).toString();
			logger.warn(errorMsg, ex);
			tenant.setErrorDetails("[WARNING] Telmetry Registration failed.");
			try	{
				updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER), tenant);
			} catch(Throwable ex1) {
				logger.warn(new StringBuilder("Error while updating tenant details.").append(msg).toString(), ex1);
			}
		}
	}

	@Override
	public void onTenantDeactivated(Tenant tenant) {
	}

	@Override
	public void onTenantDisabled(Tenant tenant) {
	}

	@Override
	public void onTenantEnabled(Tenant tenant) {
	}

	@Override
	public void onTenantDeleted(Tenant tenant) {
		try {
			ExternalServicesConfiguration externalServicesConfiguration = configurator.getConfiguration(ExternalServicesConfiguration.class);
			String telemetryServiceEndpoint = externalServicesConfiguration.getTelemetryServiceEndpoint();
			if (StringUtils.isEmpty(telemetryServiceEndpoint)) {
				String errorMsg = new StringBuilder("[WARNING] Telemetry configuration details are not provided. Hence skipping event source un-registration for tenant")
						.append(" [").append(tenant.getName()).append("]").toString();
				logger.warn(errorMsg);
				return;
			}
			// Un-registration runs before the topics and consumer group are removed, which is the
			// reverse of the activation order.
			unRegisterTenantOnTelemetryIfRequired(tenant);
			deleteTelemetryTopicIfRequired(tenant, true);
			deleteTelemetryNotifyTopicIfRequired(tenant, true);
			deleteTelemetryNotifyConsumerGroupIfRequired(tenant, true);
		}
		catch (Throwable ex) {
			String errorMsg = new StringBuilder("[WARNING] Telemetry un-registration failed for tenant")
					.append(" [").append(tenant.getName()).append("]").toString();
			logger.warn(errorMsg, ex);
		}
	}

    /**
     * From major version 21, a registration counts only if its additional properties hold
     * non-empty imsServiceUrl, rssoClientId and rssoClientSecret. Otherwise it reports false, and
     * registerTenantOnTelemetryIfRequired registers again. On older or unknown versions, any
     * response counts as registered.
     */
    private boolean isTenantRegistered(Tenant tenant) throws ARException {
	    EventSourceResponse eventSource = telemetryServiceUtils.getTenantRegistrationDetails(getAlias(tenant));
	    if (eventSource != null && isTelemetryVmVersion()) {
	        Map<String, String> properties = eventSource.getAdditionalProperties();
	        if (properties == null || !StringUtils.isNotEmpty(properties.get("imsServiceUrl")) || !StringUtils.isNotEmpty(properties.get("rssoClientId"))
	                || !StringUtils.isNotEmpty(properties.get("rssoClientSecret"))) {
	            return false;
	        }
	        return true;
	    } else if (eventSource != null) {
	        return true;
	    }
	    return false;
	}

    /**
     * The major version is the text before the first dot. For example, "21.3.01" gives 21 and
     * returns true, while "20.08" gives 20 and returns false. Text with no dot is parsed whole.
     * Non-numeric text becomes 0, and an error fetching the version returns false.
     */
    private boolean isTelemetryVmVersion() {
        String version;
        try {
            version = telemetryServiceUtils.getVersion();
        } catch(ARException e) {
            return false;
        }
        if (StringUtils.isNotEmpty(version)) {
            Integer productVersion = NumberUtils.toInt(StringUtils.substringBefore(version, "."));
            if (productVersion >= 21) {
                return true;
            }
        }
        return false;
    }

    void registerTenantOnTelemetryIfRequired(Tenant tenant) throws ARException{
        boolean isRegistered = isTenantRegistered(tenant);
        if (!isRegistered) {
            registerTenantOnTelemetry(tenant);
        } else {
            logger.info("Tenant [{}] is already registered with telemetry service. Hence skipping registration for this tenant.", tenant.getName());
        }
    }

	private void unRegisterTenantOnTelemetryIfRequired(Tenant tenant) throws ARException{
		boolean isRegistered = isTenantRegistered(tenant);
		if (isRegistered) {
			logger.info("Tenant [{}] is registered with telemetry service. Starting un-registration for this tenant.", tenant.getName());
			unRegisterTenantOnTelemetry(tenant);
		} else {
			logger.info("Tenant [{}] is not registered with telemetry service. Hence skipping un-registration for this tenant.", tenant.getName());
		}
	}

	/**
	 * All definitions come from a single page. The cast assumes every item is an EventDefinition.
	 * An ARException from one registration stops the loop, leaving the remaining definitions
	 * unregistered.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor={ARException.class}, propagation = Propagation.REQUIRED)
	void syncEventDefinitions(Tenant tenant) throws ARException {
		DataPage eventDefinitionsDataPage = getAllEventDefinition(tenant);
		List<?> eventData = eventDefinitionsDataPage.getData();
		for (Object data : eventData) {
			EventDefinition eventDef = (EventDefinition) data;
			registerEventDefinitionWithTelemetryIfRequired(tenant, eventDef);
		}
	}

	/**
	 * The internal ARSERVER context is set only for the query. It is cleared in finally, so it
	 * never stays on the thread for later work.
	 */
	private DataPage getAllEventDefinition(Tenant tenant) {
		DataPage eventDefinitionsDataPage;
		try {
			CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
			ThreadLocalStorage.initialize(callContext);
			ContextUtils.setCallContext(callContext);
			DataPageQueryParameters qparams = getDataPageQueryParameters("com.zaldetra.arsys.rx.application.event.datapage.EventDefinitionDataPageQuery");
			eventDefinitionsDataPage = eventService.getEventDefinitionDataPage(qparams);
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
		return eventDefinitionsDataPage;
	}

	private void registerEventDefinitionWithTelemetryIfRequired(Tenant tenant, EventDefinition eventDef) throws ARException {
		telemetryServiceUtils.registerEventDefinition(tenant.getTenantId(), eventDef, true, false);
	}

	/**
	 * The page always starts at index 0 with a page size of -1. Callers read only this one page
	 * and never fetch more.
	 */
	private DataPageQueryParameters getDataPageQueryParameters(String dataPageType) {
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		queryParametersByName.put("startIndex", Arrays.asList(String.valueOf(0)));
		queryParametersByName.put("pageSize", Arrays.asList(String.valueOf(-1)));
		queryParametersByName.put("dataPageType", Arrays.asList(dataPageType));
		return new DataPageQueryParameters(queryParametersByName);
	}

	/**
	 * The same single-page rule applies here. The first failing registration stops the remaining
	 * ones.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor={ARException.class}, propagation = Propagation.REQUIRED)
	void syncEventStatisticsDefinitions(Tenant tenant) throws ARException {
		DataPage dataPage = getAllEventStatisticsDefinition(tenant);
		List<?> eventStatisticsDefinitions = dataPage.getData();
		for (Object eventStatDef : eventStatisticsDefinitions) {
			EventStatisticsDefinition eventStatistics = (EventStatisticsDefinition) eventStatDef;
			registerEventStatisticsDefinitionIfRequired(tenant, eventStatistics);
		}
	}

	private DataPage getAllEventStatisticsDefinition(Tenant tenant) {
		DataPage eventStatDefDataPage;
		try {
			CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
			ThreadLocalStorage.initialize(callContext);
			ContextUtils.setCallContext(callContext);
			DataPageQueryParameters qparams = getDataPageQueryParameters("com.zaldetra.arsys.rx.application.event.datapage.EventStatisticsDefinitionDataPageQuery");
			eventStatDefDataPage = eventService.getEventStatisticsDefinitionDataPage(qparams);
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
		return eventStatDefDataPage;
	}

	private void registerEventStatisticsDefinitionIfRequired(Tenant tenant, EventStatisticsDefinition eventStatDef) throws ARException {
		telemetryServiceUtils.registerEventStatisticsDefinition(tenant.getTenantId(), eventStatDef, true, false);
		logger.info("Registration successful.");
	}

	/**
	 * All nine settings must be non-null and non-empty, otherwise an unchecked
	 * IllegalArgumentException is thrown. The field checks run before the remote lookup, so the
	 * app name is never looked up while any setting is missing.
	 */
	void validateRegistrationDetails() throws ARException {
		final String podId = getConfiguration().getInnvoationSuitePodId();
		final String telemetryAppName = getConfiguration().getTelemetryAppName();
		final String telEndpoint = getConfiguration().getTelemetryServiceEndpoint();
		final String telUser = getConfiguration().getTelemetryUser();
		final String telPassword = getConfiguration().getTelemetryUserPassword();
		final String endpoint = getConfiguration().getDataStreamingServiceEndpoint();
		final String superUser = getConfiguration().getDataStreamingSuperUser();
		final String passwd = getConfiguration().getDataStreamingSuperUserPassword();
		final String brokerList = getConfiguration().getDataStreamingBrokerList();

		Predicate<String> nullOrEmptyCheck = (value) -> (value == null || value.isEmpty());
		if (nullOrEmptyCheck.test(podId) || nullOrEmptyCheck.test(telemetryAppName) ||
				nullOrEmptyCheck.test(telEndpoint) || nullOrEmptyCheck.test(telUser) || nullOrEmptyCheck.test(telPassword) ||
				nullOrEmptyCheck.test(endpoint) || nullOrEmptyCheck.test(superUser) || nullOrEmptyCheck.test(passwd) || nullOrEmptyCheck.test(brokerList)) {
			String errMsg = "Data Streaming Service Endpoint, Data Streaming Broker List, Data Streaming Super User, Data Streaming Super User Password, Innovation Suite Pod Id, Telemetry App Name, "
					+ " Telemetry Service Endpoint, Telemetry User and Telemetry password is mandatory.";
			logger.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}

		if (!dataStreamingServiceUtils.doesApplicationExist(telemetryAppName)) {
			String errMsg = "Invalid Telemetry App Name. Either the name is not registered with data streaming service or the name is invalid.";
			logger.error(errMsg);
			throw new IllegalArgumentException(errMsg);
		}
	}

	/**
	 * The data streaming application is named after the pod id. Nothing is saved when it already
	 * exists.
	 */
	void registerApplicationIfRequired() throws ARException {
		ExternalServicesConfiguration configuration = getConfiguration();
		String dataStreamingRegistrationName = configuration.getInnvoationSuitePodId();
		logger.info("Checking if server is already registered with data streaming...");
		boolean doesDsRegistrationExist = dataStreamingServiceUtils.doesApplicationExist(dataStreamingRegistrationName);
		if (!doesDsRegistrationExist) {
			logger.info("Server is not registered with data streaming. Attempting to register with data streaming service.");
			ApplicationResponse applicationResponse = dataStreamingServiceUtils.registerApplication(dataStreamingRegistrationName);
			// Credentials are returned only on first registration. If saving them fails here, a
			// later run sees the application as existing and does not save them again.
			saveAdminUserAndPasswordInCCS(applicationResponse.getUserName(), applicationResponse.getPassword());
			logger.info("Server is successfully registered with data streaming.");
		}
		else {
			logger.info("Server is already registered with data streaming.");
		}
	}

	private void saveAdminUserAndPasswordInCCS(String appAdminUser, String appAdminPassword) throws ARException {
		ServerInfoMap serverInfoMap = new ServerInfoMap();
		serverInfoMap.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER, new ValueImpl(appAdminUser));
		serverInfoMap.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD, new ValueImpl(appAdminPassword));
		saveConfigurations(new InternalUserCallContext(InternalUsers.ARSERVER), serverInfoMap);
	}

	@EntryApiTransactional(readOnly = false, rollbackFor={ARException.class}, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = false, rollbackFor={ARException.class}, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	@ConfigChangeMethod()
	private void saveConfigurations(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
		isAdminServer();
		configurator.saveConfigurations(context, serverInfoMap);
	}

	@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
	private boolean isAdminServer() {
		return configurator.isAdminServer();
	}

    /**
     * This always returns the default tenant alias, whichever tenant is passed in.
     */
    private String getAlias(Tenant tenant) throws ARException {
        return tenantService.getDefaultTenantAlias();
    }
}

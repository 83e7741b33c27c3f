package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.datastreaming.ConsumerGroupResponse;
import com.zaldetra.arsys.domain.datastreaming.TopicResponse;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.telemetry.EventSource;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.server.datastreaming.DataStreamingServiceUtils;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Listens to external services configuration changes and manages the telemetry topics,
 * consumer groups and registration of tenants.
 */
public class TelemetryConfigurationListener implements ConfigurationChangeListener {
	
	private static final int TELEMETRY_VM_VERSION_21 = 21;
	/**
	 * Topic and consumer-group names are derived from these suffixes on every lookup. Changing a
	 * suffix means existing topics are no longer found, and new ones get created beside them.
	 */
	public static final String TELEMETRY_TOPIC_NAME_SUFFIX = "-TLM-TOPIC";
	public static final String TELEMETRY_NOTIFY_TOPIC_NAME_SUFFIX = "-TLM-NOTIFY-TOPIC";
	public static final String TELEMETRY_NOTIFY_CONSUMER_GROUP_SUFFIX = "-Notify-Msg-Consumer";
	private static final int DEFAULT_QUERY_PAGE_SIZE = -1;
	private static final int DEFAULT_QUERY_START_INDEX = 0;
	private static final String DATAPAGE_TYPE_EVENT_STATISTICS_DEFINITION = "com.zaldetra.arsys.rx.application.event.datapage.EventStatisticsDefinitionDataPageQuery";
	private static final String DATAPAGE_TYPE_EVENT_DEFINITION = "com.zaldetra.arsys.rx.application.event.datapage.EventDefinitionDataPageQuery";
	
	private final Logger logger = PlatformLogFactory.getCommonLogger(TelemetryConfigurationListener.class);
	
	private final Configurator configurator;
	private final TenantService tenantService;
	private final ConfigurationService configurationService; // don't get confused with Configurator, these are two different services
	private final TelemetryServiceUtils telemetryServiceUtils;
	/**
	 * Last toggle value seen by this listener; it is written only by initializeTelemetryConfigs
	 * and update().
	 */
	protected boolean telemetryRegistrationToggle;
	/**
	 * Null until the first toggle change, then the most recently started registration thread.
	 */
	protected Thread telemetryRegistrationThread;
	private EventService eventService;
	private DataStreamingServiceUtils dataStreamingServiceUtils;
	private ServerGroupService serverGroupService;
	private WebApiConnectionService webApiConnectionService;
	

	public static String platformRssoOAuthClient ="PLATFORM_RSSO_OAUTH_CLIENT";

	public TelemetryConfigurationListener(final Configurator configurator, 
			final TenantService tenantService, 
			final ConfigurationService configurationService,
			final TelemetryServiceUtils telemetryServiceUtils, 
			final EventService eventService
			) throws ARException {
		super();
		this.configurator = configurator;
		this.tenantService = tenantService;
		this.configurationService = configurationService;
		this.telemetryServiceUtils = telemetryServiceUtils;
		this.eventService = eventService;
		
		// The listener is registered before initializeTelemetryConfigs runs and before the
		// setter-injected services are assigned. Until the constructor and the setters finish, the
		// cached toggle is still false and those services are null.
		configurator.registerConfigurationChangeListener(
				ExternalServicesConfiguration.class, this, true, true);
		
		// Seeds the cached toggle from the stored configuration, so update() reacts only to a real
		// change and not to the first notification.
		initializeTelemetryConfigs();
	}

	/**
	 * The topic and consumer-group methods dereference dataStreamingServiceUtils, so
	 * setDataStreamingServiceUtils must run before any of them.
	 */
	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}
	
	public void setDataStreamingServiceUtils(DataStreamingServiceUtils dataStreamingServiceUtils) {
		this.dataStreamingServiceUtils = dataStreamingServiceUtils;
	}
	
	public void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		this.webApiConnectionService = webApiConnectionService;
	}
	
 
	private void initializeTelemetryConfigs() throws ARException {

		ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

		telemetryRegistrationToggle = config.isTelemetryRegistrationToggle();
	}
 
 
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {

		final ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		final ARConfiguration config = configurationInfo.getConfiguration();
		
		// Only ExternalServicesConfiguration changes are handled; other configuration types pass
		// through without effect.
		if(config instanceof ExternalServicesConfiguration){
			
			Set<ServerInfoTag> changedConfiguration = changedConfig.keySet();
	 		for( ServerInfoTag eachChangedTag: changedConfiguration){
				// The cast assumes every changed tag of this configuration is a ServerInfo
				// constant; any other ServerInfoTag implementation throws ClassCastException. Tags
				// with no matching case are skipped.
				ServerInfo changedSetting = (ServerInfo)eachChangedTag;
				switch(changedSetting){
					case AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE :
						// The thread starts only when the stored value differs from the cached
						// field, so re-saving the same toggle value does nothing. The field is
						// updated before the thread starts, so a repeated notification carrying
						// the same value is ignored.
						if(telemetryRegistrationToggle != ((ExternalServicesConfiguration)config).isTelemetryRegistrationToggle()) {
							// toggle changed: run the registration in the background
							telemetryRegistrationToggle  = ((ExternalServicesConfiguration)config).isTelemetryRegistrationToggle();
							// Every real toggle change starts a new thread and overwrites this
							// reference. The previous thread is not joined or interrupted, so the
							// field only ever points at the most recent run.
							this.telemetryRegistrationThread = new Thread( new TelemetryRegistrationTask(),"Telmetry-Registration-Thread");
							this.telemetryRegistrationThread.start();
						}
           		 		break;
	 		
	 		}
	 	}
	 	
	 }	
 } 
	
	/**
	 * Updates the telemetry registration status in the server configuration.
	 */
	private void updateRegistrationStatus(String registrationStatus) throws ARException {
		
		ServerInfoMap map = new ServerInfoMap();
		map.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS, new ValueImpl(registrationStatus));
		saveConfiguration(new InternalUserCallContext(InternalUsers.ARSERVER),map);
	}
	
	/**
	 * Declares its own REQUIRES_NEW transaction, so the status write commits or rolls back on
	 * ARException independently of the caller.
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	@ConfigChangeMethod
	private void saveConfiguration(final CallContext callContext, final ServerInfoMap serverInfoMap) throws ARException {
		configurationService.setServerConfiguration(callContext, serverInfoMap);
	};
	
	/**
	 * Create the telemetry topic for this tenant, if it does not exist.
	 *
	 * @param tenant
	 *            - the tenant for which the topic is created
	 * @throws ARException
	 */
	void createTelemetryTopicIfRequired(Tenant tenant) throws ARException {

		logger.info("Checking if telemetry topic exists for tenant [{}] ", tenant.getName());
		final String tenantAlias = getAlias(tenant);
		final String topicName = generateTopicNameForTenant(tenantAlias);
		final TopicResponse topicResponse = getTopicInfo(topicName);
		if (topicResponse == null) {
			createTelemetryTopic(tenant);
		}
		else {
			// topic already exists: only store its name on the tenant
			tenant.setTelemetryTopicName(topicResponse.getFullyQualifiedName());
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
			logger.info("Telemetry topic already exists for tenant [{}] ", tenant.getName());
		}
	}
	
	
	/**
	 * isAlias picks the name prefix: the tenant alias, or its GUID for GUID-named topics. Only an
	 * alias-named topic is recorded on the tenant, so only that case clears the stored name.
	 */
	void deleteTelemetryTopicIfRequired(Tenant tenant, boolean isAlias) throws ARException {

		logger.info("Checking if telemetry topic exists for tenant [{}] ", tenant.getName());
		// if isAlias is true then use alias else use guid suffix
		final String topicName = generateTopicNameForTenant(isAlias ? getAlias(tenant) : tenant.getGUID());
		final TopicResponse topicResponse = getTopicInfo(topicName);
		if (topicResponse != null) {
			deleteTelemetryTopic(tenant, isAlias);
		}
		else {
			logger.info("Telemetry topic does not exists for tenant [{}] ", tenant.getName());
		}
	}

	void createTelemetryNotifyTopicIfRequired(Tenant tenant) throws ARException {

		logger.info("Checking if telemetry notify topic exists for tenant [{}] ", tenant.getName());
		final String tenantAlias = getAlias(tenant);
		final String topicName = generateNotifyTopicNameForTenant(tenantAlias);
		final TopicResponse topicResponse = getTopicInfo(topicName);

		if (topicResponse == null) {
			createTelemetryNotifyTopic(tenant);
		}
		else {
			// topic already exists: only store its name on the tenant
			tenant.setTelemetryNotificationTopic(topicResponse.getFullyQualifiedName());
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
			logger.info("Telemetry notify topic already exists for tenant [{}] ", tenant.getName());
		}
	}


	void deleteTelemetryNotifyTopicIfRequired(Tenant tenant, boolean isAlias) throws ARException {

		logger.info("Checking if telemetry notify topic exists for tenant [{}] ", tenant.getName());
		final String tenantAlias = isAlias ? getAlias(tenant) : tenant.getGUID();
		final String topicName = generateNotifyTopicNameForTenant(tenantAlias);
		final TopicResponse topicResponse = getTopicInfo(topicName);

		if (topicResponse != null) {
			deleteTelemetryNotifyTopic(tenant,isAlias);
		}
		else {
			logger.info("Telemetry notify topic does not exist for tenant [{}] ", tenant.getName());
		}
	}
	
	/**
	 * Gets the {@link TopicResponse} object for the given topic name, or null if the topic does not exist.
	 *
	 * @param topicName
	 *            - the name of the topic
	 *
	 * @return {@link TopicResponse} object or null
	 * @throws ARException
	 */
	private TopicResponse getTopicInfo(String topicName) throws ARException {
		
		// A null result means the topic does not exist; every caller branches on null.
		return dataStreamingServiceUtils.doesTopicExist(topicName);
	}

	/**
	 * Generates the topic name for the given prefix. The topic name has a suffix "-TLM-TOPIC".
	 * 
	 * @param prefix
	 *            - the tenant alias or GUID
	 * @return topic name - prefix<b>-TLM-TOPIC</b>
	 */
	private String generateTopicNameForTenant(String prefix) {
		// String.valueOf turns a null prefix into "null", so a missing alias yields
		// "null-TLM-TOPIC" rather than an exception. Prefix "t1" gives "t1-TLM-TOPIC".
		return new StringBuilder(String.valueOf(prefix)).append(TELEMETRY_TOPIC_NAME_SUFFIX).toString();
	}

	/**
	 * Generates the notify topic name for the given prefix. The topic name has a suffix "-TLM-NOTIFY-TOPIC".
	 * 
	 * @param prefix
	 *            - the tenant alias or GUID
	 * @return topic name - prefix<b>-TLM-NOTIFY-TOPIC</b>
	 */
	private String generateNotifyTopicNameForTenant(String prefix) {

		// Prefix "t1" gives "t1-TLM-NOTIFY-TOPIC"; a null prefix gives "null-TLM-NOTIFY-TOPIC".
		return new StringBuilder(String.valueOf(prefix)).append(TELEMETRY_NOTIFY_TOPIC_NAME_SUFFIX).toString();
	}
	
	/**
	 * Create the telemetry default topic
	 *
	 * @param tenant
	 *            - the tenant for which the topic is created
	 * @throws ARException
	 *              - any error during topic creation
	 */
	private void createTelemetryTopic(Tenant tenant) throws ARException {
		logger.info("Attempting to create telemetry topic for tenant [{}] ...", tenant.getName());
		final String topicName = generateTopicNameForTenant(getAlias(tenant));
		final String topicDescription = new StringBuilder("Telemetry topic for tenant ").append(tenant.getName()).toString();
		final String appName = getConfiguration().getTelemetryAppName();
		TopicResponse topicResponse = dataStreamingServiceUtils.createSharedTopic(topicName, topicDescription, appName);

		//Set the tenant topic name
		tenant.setTelemetryTopicName(topicResponse.getFullyQualifiedName());
		updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
		logger.info("Telemetry topic created successfully for tenant [{}].", tenant.getName());
	}
	
	private ExternalServicesConfiguration getConfiguration()throws ARException{
		return configurator.getConfiguration(ExternalServicesConfiguration.class);
	}
	

	/**
	 * Delete the telemetry default topic
	 *
	 * @param tenant
	 *            - the tenant for which the topic is deleted
	 * @param isAlias
	 *            - whether the topic name uses the alias; only then is the topic name cleared on the tenant
	 * @throws ARException
	 *              - any error during topic deletion
	 */
	private void deleteTelemetryTopic(Tenant tenant, boolean isAlias) throws ARException {

		logger.info("Attempting to delete telemetry topic for tenant [{}] ...", tenant.getName());
		final String topicName = generateTopicNameForTenant(isAlias ? getAlias(tenant) : tenant.getGUID());

		// Delete receives the same description and app name that creation builds, derived from the
		// tenant name and the current configuration.
		final String topicDescription = new StringBuilder("Telemetry topic for tenant ").append(tenant.getName()).toString();
		final String appName = getConfiguration().getTelemetryAppName();

		dataStreamingServiceUtils.deleteSharedTopic(topicName, topicDescription, appName);

		// reset the tenant topic name
		if (isAlias) {
			tenant.setTelemetryTopicName(null);
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER), tenant);
		}
		logger.info("Telemetry topic deleted successfully for tenant [{}].", tenant.getName());
	}
	

	/**
	 * Create the telemetry notify topic for this tenant
	 *
	 * @param tenant
	 *            - the tenant for which the topic is created
	 *
	 * @throws ARException
	 *              - any error during topic creation
	 */
	private void createTelemetryNotifyTopic(Tenant tenant) throws ARException {
		logger.info("Attempting to create telemetry notify topic for tenant [{}] ...", tenant.getName());
		final String topicName = generateNotifyTopicNameForTenant(getAlias(tenant));
		final String topicDescription = new StringBuilder("Telemetry notify topic for tenant ").append(tenant.getName()).toString();
		final String appName = getConfiguration().getTelemetryAppName();
		
		TopicResponse topicResponse = dataStreamingServiceUtils.createSharedTopic(topicName, topicDescription, appName);
		//Set the tenant notify topic name
		tenant.setTelemetryNotificationTopic(topicResponse.getFullyQualifiedName());
		updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER), tenant);
		logger.info("Telemetry notify topic created successfully for tenant [{}].", tenant.getName());
	}


	/**
	 * Delete the telemetry notify topic created for this tenant
	 *
	 * @param tenant
	 *            - the tenant for which the topic is deleted
	 *
	 * @throws ARException
	 *              - any error during topic deletion
	 */
	void deleteTelemetryNotifyTopic(Tenant tenant, boolean isAlias) throws ARException {
		logger.info("Attempting to delete telemetry notify topic for tenant [{}] ...", tenant.getName());
		final String topicName = generateNotifyTopicNameForTenant(isAlias ? getAlias(tenant) : tenant.getGUID());
		final String topicDescription = new StringBuilder("Telemetry notify topic for tenant ").append(tenant.getName()).toString();
		final String appName = getConfiguration().getTelemetryAppName();

		dataStreamingServiceUtils.deleteSharedTopic(topicName, topicDescription, appName);

		// Reset the tenant notify topic name
		if (isAlias) {
			tenant.setTelemetryNotificationTopic(null);
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER), tenant);
		}
		logger.info("Telemetry notify topic deleted successfully for tenant [{}].", tenant.getName());
	}

	/**
	 * Creates the consumer group that processes telemetry notifications for the tenant, if it does not exist.
	 *
	 * @param tenant
	 * @throws ARException
	 */
	void createTelemetryNotifyConsumerGroupIfRequired(Tenant tenant) throws ARException {

		logger.info("Checking if telemetry notify consumer group exists...");
		// Alias "t1" gives the consumer group "t1-Notify-Msg-Consumer".
		final String consumerGroup = new StringBuilder(String.valueOf(getAlias(tenant))).append(TELEMETRY_NOTIFY_CONSUMER_GROUP_SUFFIX).toString();
		
		//will check does the CG exists
		ConsumerGroupResponse consumerGroupResponse  = dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroup);
		
		//if its does not exist then create one
		if (consumerGroupResponse == null) {
			logger.info("Telemetry notify consumer group does not exist. Creating it...");
			consumerGroupResponse  = dataStreamingServiceUtils.createConsumerGroup(consumerGroup, "Consumer group to process notifications");
			tenant.setNotificationConsumerGrp(consumerGroupResponse.getFullyQualifiedName());
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
			logger.info("Telemetry notify consumer group created successfully.");
		
		} else {
			//do nothing but update the name
			tenant.setNotificationConsumerGrp(consumerGroupResponse.getFullyQualifiedName());
			updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
			logger.info("Telemetry notify consumer group already exists.");
		}
	}

	/**
	 * Delete the consumer group created for a tenant to process the telemetry notifications
	 *
	 * 
	 * @throws ARException
	 */
	void deleteTelemetryNotifyConsumerGroupIfRequired(Tenant tenant,boolean isAlias) throws ARException {

		logger.info("Checking if telemetry notify consumer group exists...");
		// Same naming as at creation, but the prefix is chosen by isAlias. GUID "g1" gives
		// "g1-Notify-Msg-Consumer".
		final String consumerGroup = new StringBuilder(String.valueOf(isAlias ? getAlias(tenant) : tenant.getGUID())).append(TELEMETRY_NOTIFY_CONSUMER_GROUP_SUFFIX).toString();
		
		//will check if CG exists
		ConsumerGroupResponse consumerGroupResponse = dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroup);

		//delete it if exists
		if (consumerGroupResponse != null) {
			logger.info("telemetry notify consumer group does exist. Deleting it...");
			dataStreamingServiceUtils.deleteConsumerGroup(consumerGroup,"Consumer group to process notifications");
			// Only the alias-named group is recorded on the tenant, so only its deletion clears
			// the stored group name.
			if (isAlias){
				tenant.setNotificationConsumerGrp(null);
				updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
			}
			logger.info("telemetry notify consumer group deleted successfully.");
		}else {
			logger.info("Telemetry notify consumer group does not exist.");
	}

	}

	/**
	 * Register the given tenant to the telemetry service.
	 *
	 * @param tenant
	 *            - the tenant to register
	 * @throws ARException
	 *              - any error during registration
	 */
	private void registerTenantOnTelemetry(Tenant tenant) throws ARException {
		logger.info("Attempting to register tenant [{}] as event source with telemetry service...", tenant.getName());
		
		final EventSource source = new EventSource();
		// The event source identifies the tenant by alias. The topic names are read from the
		// tenant record, so they hold whatever the create methods last stored; before those
		// methods run, they may be null.
		source.setTenantName(getAlias(tenant));

		source.setTopicName(tenant.getTelemetryTopicName());
		source.setNotificationTopicName(tenant.getTelemetryNotificationTopic());
		// The source system id is read from the configuration at call time, not cached.
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		
		//if telemetry is installed on any of VM versions 
		if (isTelemetryVmVersion())
			source.setAdditionalProperties(buildPropertiesMap());
		
		telemetryServiceUtils.registerTelemetryEventSourceForTenant(source);
		logger.info("Tenant [{}] registered as event source with telemetry service. ", tenant.getName());
	}

	/**
	 * Builds the additional properties sent with the event source registration.
	 */
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private Map<String, String> buildPropertiesMap() throws ARException {	
		Map<String, String> mdsProperties = new HashMap<>();
		return mdsProperties;
	}

	/**
	 * Unregister the given tenant to the telemetry service.
	 *
	 * @param tenant
	 *            - the tenant to unregister
	 * @throws ARException
	 *              - any error during unregistration
	 */
	@SuppressWarnings("unused")
	private void unRegisterTenantOnTelemetry(Tenant tenant) throws ARException {
		logger.info("Attempting to un-register tenant [{}] as event source with telemetry service...", tenant.getName());
		final EventSource source = new EventSource();
		source.setTenantName(getAlias(tenant));

		source.setTopicName(tenant.getTelemetryTopicName());
		source.setNotificationTopicName(tenant.getTelemetryNotificationTopic());
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());

		telemetryServiceUtils.unRegisterTelemetryEventSourceForTenant(source);
		logger.info("Tenant [{}] un-registered as event source with telemetry service. ", tenant.getName());
	}

	/**
	 * REQUIRES_NEW commits each tenant write on its own. A later failure in the same caller does
	 * not roll back topic or consumer-group names already written.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	private void updateTenant(CallContext callContext, Tenant tenant) throws ARException {
				tenantService.updateTenant(callContext, tenant);
	}
}

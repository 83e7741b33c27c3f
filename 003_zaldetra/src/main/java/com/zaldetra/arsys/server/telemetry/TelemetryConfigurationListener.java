/*
 * Keeps the server's telemetry setup in step with ExternalServicesConfiguration and with tenant
 * lifecycle events. When the registration toggle changes, update starts a background
 * TelemetryRegistrationTask. On an admin server that task validates settings and registers the pod
 * with data streaming. It then gives the default tenant an alias, two topics and a notify consumer
 * group, registers the tenant as an event source and syncs event definitions, recording IN
 * PROGRESS, SUCCESS or FAILED in the server configuration. onTenantActivated runs the same
 * create-and-register chain, onTenantDeleted undoes it by alias, and each tenant write goes
 * through updateTenant with the internal ARSERVER context bound to the thread for the call.
 */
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
import com.zaldetra.arsys.domain.tenant.TenantLifecycleListener;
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
import com.zaldetra.arsys.domain.datastreaming.ApplicationResponse;
import com.zaldetra.arsys.domain.telemetry.EventSourceResponse;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.webapi.AuthenticationTypeFactory;
import com.zaldetra.arsys.server.rx.services.webapi.DefaultAuthenticationType;
import com.zaldetra.arsys.server.rx.services.webapi.OAuthTokenExchangeAuthenticationType;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

/**
 * Listens to external services configuration changes and manages the telemetry topics,
 * consumer groups and registration of tenants.
 */
public class TelemetryConfigurationListener implements ConfigurationChangeListener, TenantLifecycleListener {
	
	private static final int TELEMETRY_VM_VERSION_21 = 21;
	/**
	 * Appended to the default tenant alias when creating, or to the tenant GUID during cleanup;
	 * for example alias A gives A-TLM-TOPIC.
	 */
	public static final String TELEMETRY_TOPIC_NAME_SUFFIX = "-TLM-TOPIC";
	public static final String TELEMETRY_NOTIFY_TOPIC_NAME_SUFFIX = "-TLM-NOTIFY-TOPIC";
	/**
	 * Appended in the same way as the topic suffixes; for example alias A gives
	 * A-Notify-Msg-Consumer.
	 */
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
	 * Last toggle value this listener has seen. update starts a run only when the configured value
	 * differs from it, so a repeated value starts nothing.
	 */
	protected boolean telemetryRegistrationToggle;
	/**
	 * Holds the most recently started registration thread. Each toggle change replaces it with a
	 * new thread, and earlier threads are neither joined nor stopped here.
	 */
	protected Thread telemetryRegistrationThread;
	private EventService eventService;
	/**
	 * Injected by setter after construction. Every topic, consumer-group and application call goes
	 * through it, so it must be set before a tenant event or toggle change arrives.
	 */
	private DataStreamingServiceUtils dataStreamingServiceUtils;
	private ServerGroupService serverGroupService;
	private WebApiConnectionService webApiConnectionService;
	

	/**
	 * Name of the stored web API connection whose OAuth credentials buildPropertiesMap reads. It
	 * is public and non-final, so other code can replace the name it looks up.
	 */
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
		
		// The listener is registered before the toggle is read at the next step. From then on,
		// update compares each change against the value cached by initializeTelemetryConfigs.
		configurator.registerConfigurationChangeListener(
				ExternalServicesConfiguration.class, this, true, true);
		
		initializeTelemetryConfigs();
	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}
	
	public void setDataStreamingServiceUtils(DataStreamingServiceUtils dataStreamingServiceUtils) {
		this.dataStreamingServiceUtils = dataStreamingServiceUtils;
	}
	
	public void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		this.webApiConnectionService = webApiConnectionService;
	}
	
 
	/**
	 * Seeds telemetryRegistrationToggle with the configured value, so only a later value that
	 * differs from it starts a registration run.
	 */
	private void initializeTelemetryConfigs() throws ARException {

		ExternalServicesConfiguration config = configurator.getConfiguration(ExternalServicesConfiguration.class);

		telemetryRegistrationToggle = config.isTelemetryRegistrationToggle();
	}
 
 
	/**
	 * Acts only on ExternalServicesConfiguration; other configuration types pass through with no
	 * effect. Each changed key is cast to ServerInfo, so the changed map must be keyed by
	 * ServerInfo values. A flip in either direction starts a full run: false then true starts one
	 * run, and true then false starts another, because the task does not read the toggle value.
	 */
	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {

		final ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		final ARConfiguration config = configurationInfo.getConfiguration();
		
		if(config instanceof ExternalServicesConfiguration){
			
			Set<ServerInfoTag> changedConfiguration = changedConfig.keySet();
	 		for( ServerInfoTag eachChangedTag: changedConfiguration){
				ServerInfo changedSetting = (ServerInfo)eachChangedTag;
				switch(changedSetting){
					case AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE :
						// Compares with the cached field, not with the changed map's value, so a
						// change event that carries the same toggle value starts no thread.
						if(telemetryRegistrationToggle != ((ExternalServicesConfiguration)config).isTelemetryRegistrationToggle()) {
							// toggle changed: run the registration in the background
							telemetryRegistrationToggle  = ((ExternalServicesConfiguration)config).isTelemetryRegistrationToggle();
							// Registration runs off the caller's thread, so update returns before
							// it finishes. Its outcome shows only in the stored status and the
							// logs.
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
		
		// Writes only the status key, as the internal ARSERVER user. A run writes IN PROGRESS
		// first, then SUCCESS or FAILED.
		ServerInfoMap map = new ServerInfoMap();
		map.put(ServerInfo.AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS, new ValueImpl(registrationStatus));
		saveConfiguration(new InternalUserCallContext(InternalUsers.ARSERVER),map);
	}
	
 	@CacheOnlyTransactional
	private void saveConfiguration(final CallContext callContext, final ServerInfoMap serverInfoMap) throws ARException {
		// Binds the context to this thread's storage for the setServerInfo call and clears it in
		// finally, even when the write throws. The steps are the same as in saveConfigurations.
		try {
			ThreadLocalStorage.initialize(callContext);
			configurationService.setServerInfo(callContext, serverInfoMap);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}
	
	/**
	 * Create the telemetry topic for this tenant, if it does not exist.
	 *
	 * @param tenant
	 *            - the tenant for which the topic is created
	 * @throws ARException
	 */
	void createTelemetryTopicIfRequired(Tenant tenant) throws ARException {

		// Looks up the alias-based name first. When the topic exists, the fully qualified name
		// from the lookup is stored instead of creating it, so either branch leaves
		// telemetryTopicName set and saved. For example, alias A checks A-TLM-TOPIC.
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
	 * Deletes the telemetry topic only when a lookup finds it. Tenant deletion passes true, so the
	 * alias name is used. The dangling cleanup after a successful run passes false, so for GUID G
	 * it checks G-TLM-TOPIC. A missing topic is only logged.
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

	/**
	 * Uses the same check-then-create pattern as the main topic, but with the notify suffix. The
	 * found or created name goes to telemetryNotificationTopic, which registerTenantOnTelemetry
	 * later sends to the telemetry service.
	 */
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


	/**
	 * Mirrors deleteTelemetryTopicIfRequired for the notify topic. The existence check and
	 * deleteTelemetryNotifyTopic build the same name from isAlias.
	 */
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
		
		// A null result means the topic is absent, and every IfRequired method branches on that
		// null.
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
		// String.valueOf turns a null prefix into the text null, so a missing alias or GUID yields
		// null-TLM-TOPIC rather than an exception.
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

		// Treats a null prefix the same way as generateTopicNameForTenant, giving
		// null-TLM-NOTIFY-TOPIC.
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
		// The topic is created as shared under the configured telemetry app name. During a toggle
		// run, validateRegistrationDetails has already checked that this name exists with data
		// streaming.
		final String appName = getConfiguration().getTelemetryAppName();
		TopicResponse topicResponse = dataStreamingServiceUtils.createSharedTopic(topicName, topicDescription, appName);

		//Set the tenant topic name
		tenant.setTelemetryTopicName(topicResponse.getFullyQualifiedName());
		// Stores the fully qualified name the service returned, which registerTenantOnTelemetry
		// later reads and sends as the topic name.
		updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER),tenant);
		logger.info("Telemetry topic created successfully for tenant [{}].", tenant.getName());
	}
	
	/**
	 * Reads the configuration afresh on each call, so settings changed at runtime reach the next
	 * call. validateRegistrationDetails therefore reads it once per value.
	 */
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

		final String topicDescription = new StringBuilder("Telemetry topic for tenant ").append(tenant.getName()).toString();
		final String appName = getConfiguration().getTelemetryAppName();

		// Passes the same description and app name that creation used.
		dataStreamingServiceUtils.deleteSharedTopic(topicName, topicDescription, appName);

		// reset the tenant topic name
		if (isAlias) {
			// With a GUID-based name, the stored topic name is left unchanged. In a registration
			// run, that stored name points at the alias-based topic created earlier in the same
			// run.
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
		
		// The returned fully qualified name, not the locally built name, becomes the tenant's
		// notify topic.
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
		// Package-visible, unlike deleteTelemetryTopic. As with the main topic, only the alias
		// form clears and saves telemetryNotificationTopic.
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
		// Built from the default tenant alias; for example alias A gives A-Notify-Msg-Consumer.
		final String consumerGroup = new StringBuilder(String.valueOf(getAlias(tenant))).append(TELEMETRY_NOTIFY_CONSUMER_GROUP_SUFFIX).toString();
		
		//will check does the CG exists
		ConsumerGroupResponse consumerGroupResponse  = dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroup);
		
		//if its does not exist then create one
		if (consumerGroupResponse == null) {
			logger.info("Telemetry notify consumer group does not exist. Creating it...");
			consumerGroupResponse  = dataStreamingServiceUtils.createConsumerGroup(consumerGroup, "Consumer group to process notifications");
			// Both branches store the fully qualified name and save the tenant. A rerun after a
			// partial failure therefore fills in a name that an earlier run did not save.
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
		// Uses the same alias-or-GUID choice as the topic deletions; for example GUID G gives
		// G-Notify-Msg-Consumer.
		final String consumerGroup = new StringBuilder(String.valueOf(isAlias ? getAlias(tenant) : tenant.getGUID())).append(TELEMETRY_NOTIFY_CONSUMER_GROUP_SUFFIX).toString();
		
		//will check if CG exists
		ConsumerGroupResponse consumerGroupResponse = dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroup);

		//delete it if exists
		if (consumerGroupResponse != null) {
			logger.info("telemetry notify consumer group does exist. Deleting it...");
			// The description matches the one used when the group was created.
			dataStreamingServiceUtils.deleteConsumerGroup(consumerGroup,"Consumer group to process notifications");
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
		// The tenant name sent is the default tenant alias, the same prefix the topics and group
		// were named with.
		source.setTenantName(getAlias(tenant));

		// Reads the names stored by the create methods, so those methods must run first. Otherwise
		// the source carries null topic names.
		source.setTopicName(tenant.getTelemetryTopicName());
		source.setNotificationTopicName(tenant.getTelemetryNotificationTopic());
		// The source system id is the pod id, the same value registerApplicationIfRequired uses as
		// the data streaming application name.
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		
		//if telemetry is installed on any of VM versions 
		if (isTelemetryVmVersion())
			source.setAdditionalProperties(buildPropertiesMap());
		
		// For service major version 21 or later, the source carries the map from
		// buildPropertiesMap, and isTenantRegistered later checks for it. Older versions get no
		// additional properties.
		telemetryServiceUtils.registerTelemetryEventSourceForTenant(source);
		logger.info("Tenant [{}] registered as event source with telemetry service. ", tenant.getName());
	}
 	
 	/**
 	 * Builds the credentials map from the stored connection named by platformRssoOAuthClient, plus
 	 * AuthConfiguration. NumberUtils.toInt turns a missing or non-numeric auth type code into 0.
 	 * Any resolved type other than OAuthTokenExchangeAuthenticationType throws error 5003 before
 	 * anything is read from it.
 	 */
 	private Map buildPropertiesMap() throws ARException {
 		final Map telemetryProperties = new HashMap();
		// get platform RSSO oAuthClient
		WebApiConnection rssoOAuthClient = webApiConnectionService.getByNameWithCredentials(platformRssoOAuthClient);
 		JsonNode authDetails = rssoOAuthClient.getAuthTypeDetails();
 		String onboardHost = rssoOAuthClient.getHostname();
 		AuthenticationTypeFactory authFac = AuthenticationTypeFactory.getInstance();
 		DefaultAuthenticationType type = authFac.getAuthenticationType(com.zaldetra.arsys.domain.webapi.WebApiConnection.AuthType.findByCode(NumberUtils.toInt(rssoOAuthClient.getAuthTypeCode())), authDetails);
 		if (!(type instanceof  OAuthTokenExchangeAuthenticationType)) {
 			throw new RxFrameworkException(5003, "Invalid operation for given AuthType");
 		}
 		OAuthTokenExchangeAuthenticationType rssoAuth = (OAuthTokenExchangeAuthenticationType) type;
		
 		String rssoClientId = rssoAuth.getUsername();
 		String rssoClientSecret = rssoAuth.getCredentials();
 		String tokenServerUrl = rssoAuth.getAuthServerEndpoint();
 		URL tokenUrl = null;
 		try {
 			// The token path is resolved relative to the endpoint by java.net.URL rules. With an
 			// endpoint path ending in base/ and token path token, the result keeps base/ and adds
 			// token. Without the trailing slash, base is replaced, and a token path that starts
 			// with a slash replaces the whole path.
 			tokenUrl = new URL(new URL(tokenServerUrl), rssoAuth.getTokenPath());
 		} catch (MalformedURLException e) {
 			throw new RxFrameworkException(5003, "Invalid url", e);
 		}
 		
 		// The keys set here are the names isTenantRegistered later looks up in the registration
 		// details.
 		telemetryProperties.put("hostName", onboardHost);
 		telemetryProperties.put("rssoClientId", rssoClientId);
 		// Utils.decryptToken turns the stored secret into the value that is sent.
 		// isTenantRegistered only checks that this key is non-empty.
 		telemetryProperties.put("rssoClientSecret", Utils.decryptToken(rssoClientSecret));
 		telemetryProperties.put("rssoUrl", tokenUrl.toString());
 		
 		// imsServiceUrl comes from AuthConfiguration, not from the connection. If it is null or
 		// empty there, isTenantRegistered counts the tenant as not registered on newer service
 		// versions.
 		String imsUrl = configurator.getConfiguration(AuthConfiguration.class).getImsEndpointURL();
 		telemetryProperties.put("imsServiceUrl", imsUrl);
 		
		return telemetryProperties;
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
		// Sends the same alias, topic names and pod id as registration, but without additional
		// properties.
		final EventSource source = new EventSource();
		source.setTenantName(getAlias(tenant));

		// Reads the stored topic names, which the alias-based deletes set to null. That is why
		// onTenantDeleted calls the unregister step before deleting.
		source.setTopicName(tenant.getTelemetryTopicName());
		source.setNotificationTopicName(tenant.getTelemetryNotificationTopic());
		source.setSourceSystemId(configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());

		telemetryServiceUtils.unRegisterTelemetryEventSourceForTenant(source);
		logger.info("Tenant [{}] un-registered as event source with telemetry service. ", tenant.getName());
	}

	/**
	 * REQUIRES_NEW commits each tenant write on its own. A later failure in the same caller does
	 * not roll back topic or consumer-group names already written. As in saveConfiguration, the
	 * context is bound to this thread around the write: the entry layer holds the change in the
	 * thread's storage until it stores it.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	private void updateTenant(CallContext callContext, Tenant tenant) throws ARException {
		try {
			ThreadLocalStorage.initialize(callContext);
			tenantService.updateTenant(callContext, tenant);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}


	/**
	 * Runs the create-and-register chain for an activated tenant without checking the toggle, the
	 * admin node or validateRegistrationDetails. An empty endpoint skips everything with a
	 * warning. Any Throwable is caught so activation goes on; the failure is saved as error
	 * details on the tenant, and if that save fails it is only logged.
	 */
	@Override
	public void onTenantActivated(Tenant tenant) {
		String msg = "Should you require, event source registration can be done later by using shared config \"Telemetry Registration Toggle\". This does not impact tenant activation process.";
		try {
			ExternalServicesConfiguration externalServicesConfiguration = configurator.getConfiguration(ExternalServicesConfiguration.class);
			String telemetryServiceEndpoint = externalServicesConfiguration.getTelemetryServiceEndpoint();
			if (StringUtils.isEmpty(telemetryServiceEndpoint)) {
				String errorMsg = new StringBuilder("[WARNING] Telemetry configuration details are not provided. Hence skipping event source registration for tenant")
						.append(" [").append(tenant.getName()).append("]").append(msg).toString();
				logger.warn(errorMsg);
				return;
			}
			// The application is registered before the topics, and the topic and group names must
			// be on the tenant before registerTenantOnTelemetryIfRequired reads them. Unlike the
			// toggle run, this chain syncs no event definitions.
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

	/**
	 * Deactivation, disabling and enabling leave telemetry topics, the consumer group and the
	 * registration untouched.
	 */
	@Override
	public void onTenantDeactivated(Tenant tenant) {
	}

	@Override
	public void onTenantDisabled(Tenant tenant) {
	}

	@Override
	public void onTenantEnabled(Tenant tenant) {
	}

	/**
	 * Unregisters first, while the tenant still holds its topic names, then deletes both topics
	 * and the group by alias, clearing each stored name. A failure at any step stops the remaining
	 * steps and is only logged, so the resources not yet deleted remain.
	 */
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
     * A tenant counts as registered when the service returns details for its alias. On major
     * version 21 or later, imsServiceUrl, rssoClientId and rssoClientSecret must also be non-empty
     * in the additional properties. A registration missing any of them counts as not registered,
     * so the next run registers again with the properties.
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
     * Takes the text before the first dot as the major version: 21.3.1 gives 21 and true, and
     * 20.02 gives 20 and false. Text with no dot is used whole. Non-numeric text becomes 0, and an
     * ARException from getVersion also yields false, so the tenant is then registered without
     * properties.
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

    /**
     * Registers again whenever isTenantRegistered says no, which includes an existing registration
     * that lacks the required properties.
     */
    void registerTenantOnTelemetryIfRequired(Tenant tenant) throws ARException{
        boolean isRegistered = isTenantRegistered(tenant);
        if (!isRegistered) {
            registerTenantOnTelemetry(tenant);
        } else {
            logger.info("Tenant [{}] is already registered with telemetry service. Hence skipping registration for this tenant.", tenant.getName());
        }
    }

	/**
	 * Skips the unregister call when no registration is found, so deleting a tenant that was never
	 * registered goes straight to the topic deletions.
	 */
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
	 * Pushes every event definition the page returns to telemetry, keyed by tenant id rather than
	 * alias. Each page item is cast to EventDefinition, and a failure on one definition propagates
	 * and stops the rest.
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
	 * Runs the query as the internal ARSERVER user, with the context bound in both
	 * ThreadLocalStorage and ContextUtils. Both are reset in finally, including when the query
	 * throws.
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
	 * Each value is wrapped in a one-element list because the parameters map names to lists of
	 * strings. The query sends start 0, page size -1 and the given data page type.
	 */
	private DataPageQueryParameters getDataPageQueryParameters(String dataPageType) {
		Map<String, List<String>> queryParametersByName = new HashMap<>();
		queryParametersByName.put("startIndex", Arrays.asList(String.valueOf(0)));
		queryParametersByName.put("pageSize", Arrays.asList(String.valueOf(-1)));
		queryParametersByName.put("dataPageType", Arrays.asList(dataPageType));
		return new DataPageQueryParameters(queryParametersByName);
	}

	/**
	 * Works like syncEventDefinitions but for statistics definitions. In the task it runs after
	 * the event definitions, and a failure stops the remaining definitions.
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
	 * Fails with IllegalArgumentException, not ARException, when any of the nine settings is null
	 * or empty, naming them all in one message. Only after that does it ask data streaming whether
	 * the app name exists. In the task, either exception reaches the outer catch and the status
	 * becomes FAILED.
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

		// Treats null and empty alike, so text made only of spaces passes this check.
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
	 * Uses the pod id as the application name. Only a fresh registration returns credentials, and
	 * they are saved to the server configuration. When the application already exists, nothing is
	 * written, so stored admin credentials stay as they were.
	 */
	void registerApplicationIfRequired() throws ARException {
		ExternalServicesConfiguration configuration = getConfiguration();
		String dataStreamingRegistrationName = configuration.getInnvoationSuitePodId();
		logger.info("Checking if server is already registered with data streaming...");
		boolean doesDsRegistrationExist = dataStreamingServiceUtils.doesApplicationExist(dataStreamingRegistrationName);
		if (!doesDsRegistrationExist) {
			logger.info("Server is not registered with data streaming. Attempting to register with data streaming service.");
			ApplicationResponse applicationResponse = dataStreamingServiceUtils.registerApplication(dataStreamingRegistrationName);
			// Saved right after registering, because this response is where the code receives the
			// admin user and password.
			saveAdminUserAndPasswordInCCS(applicationResponse.getUserName(), applicationResponse.getPassword());
			logger.info("Server is successfully registered with data streaming.");
		}
		else {
			logger.info("Server is already registered with data streaming.");
		}
	}

	private void saveAdminUserAndPasswordInCCS(String appAdminUser, String appAdminPassword) throws ARException {
		// Both values go in one map, so a single setServerInfo call writes them.
		ServerInfoMap serverInfoMap = new ServerInfoMap();
		serverInfoMap.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER, new ValueImpl(appAdminUser));
		serverInfoMap.put(ServerInfo.AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD, new ValueImpl(appAdminPassword));
		saveConfigurations(new InternalUserCallContext(InternalUsers.ARSERVER), serverInfoMap);
	}
 	
 	@CacheOnlyTransactional
	private void saveConfigurations(final CallContext callContext, final ServerInfoMap serverInfoMap) throws ARException {
		try {
			ThreadLocalStorage.initialize(callContext);
			configurationService.setServerInfo(callContext, serverInfoMap);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * A non-admin node returns from the toggle run before any status write or service call, so
	 * during a run only the admin node changes data streaming and telemetry state.
	 */
	@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
	private boolean isAdminServer() {
		return configurator.isAdminServer();
	}

    /**
     * Returns the default tenant alias whatever tenant is passed. Every topic, group and event
     * source name built from it therefore uses that alias, which generateAliasIfRequired may set
     * earlier in the same run.
     */
    private String getAlias(Tenant tenant) throws ARException {
        return tenantService.getDefaultTenantAlias();
    }
 	
 	/**
 	 * Performs one registration run in the background. It stops early on a non-admin server, marks
 	 * IN PROGRESS, validates, registers the application and prepares the default tenant. The
 	 * status ends SUCCESS only when no step fails, otherwise FAILED, and flipping the toggle again
 	 * starts a new attempt.
 	 */
 	protected class TelemetryRegistrationTask implements Runnable {
		public void run() {
			// Runs are serialized on the listener, so a newer run waits for the previous one to end.
			synchronized (TelemetryConfigurationListener.this) {
			try {
				ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
				// On a non-admin node the run returns before any status write, so the stored
				// status stays as the admin node left it.
				if (!isAdminServer()) {
					logger.info("The current server is not admin server. Hence skipping telemetry registration via this node.");
					return;
				}
				updateRegistrationStatus("IN PROGRESS");
				logger.info("Starting telemetry registration for server...");
				// Validate registration details
				validateRegistrationDetails();
				// Register application
				registerApplicationIfRequired();
				Set<String> newTenants = new HashSet<String>();
				// Counts tenant failures; with only the default tenant it ends as 0 or 1. A
				// non-zero count becomes a RuntimeException, so the outer catch writes FAILED and
				// the dangling-topic cleanup does not run.
				Integer registrationFailCount = 0;
				// No support for multiple tenants. Hence only doing registration for the default tenant.
				Tenant tenant = tenantService.getDefaultTenant();
					try {
						// Must run before the topics are created, because the topic, group and
						// event source names are built from the alias.
						boolean isAliasGenerated = generateAliasIfRequired(tenant); 
						
						if (isAliasGenerated) {
							newTenants.add(tenant.getTenantId());
						}
						
						createTelemetryTopicIfRequired(tenant);
						createTelemetryNotifyTopicIfRequired(tenant);
						createTelemetryNotifyConsumerGroupIfRequired(tenant);
						registerTenantOnTelemetryIfRequired(tenant);
						syncEventDefinitions(tenant);
						syncEventStatisticsDefinitions(tenant);
					} catch (Exception e) {
						registrationFailCount++;
						logger.error("Telemetry registration failed for tenant : [{}]", tenant.getName(), e);
					}
				
				if (registrationFailCount > 0) {
					throw new RuntimeException(new StringBuilder()
							.append("Telemetry registration failed for [")
							.append(registrationFailCount)
							.append("] tenants. You can reattempt registration using shared config \"Telemetry Registration Toggle\"")
							.toString());
				}
				
				// SUCCESS is written before the cleanup. A failure in deleteDanglingTopics
				// therefore reaches the outer catch, which overwrites the status with FAILED.
				updateRegistrationStatus("SUCCESS");
				logger.info("Telemetry registration for server is completed successfully.");
				
				deleteDanglingTopics();
			} catch (Throwable e) {
				// Catches Throwable, so any failure ends in a FAILED write. If that write also
				// fails, the status can remain IN PROGRESS.
				logger.warn("Error during registration on telemetry service. You can reattempt registration using shared config \"Telemetry Registration Toggle\"", e);
				try {
					updateRegistrationStatus("FAILED");
				} catch (ARException e1) {
					logger.warn("Error while updating telemetry registration status", e1);
				}
			}
			}
		}
 		
 		/**
 		 * Removes the topics and group named by the tenant's GUID, not its alias. It passes false
 		 * so that the names stored on the tenant, which point at the alias-based resources, are
 		 * kept.
 		 */
 		@CacheOnlyTransactional
 		private void deleteDanglingTopics() throws ARException {
 			logger.info("Checking if there are any dangling topics...");
 			Tenant tenant = tenantService.getDefaultTenant();
 			
 			deleteTelemetryTopicIfRequired(tenant, false);
 			deleteTelemetryNotifyTopicIfRequired(tenant, false);
 			deleteTelemetryNotifyConsumerGroupIfRequired(tenant, false);
 		}
 		
 		/**
 		 * Leaves an existing alias alone and returns false. If the telemetry service already holds
 		 * a registration under the tenant id, that id becomes the alias, so isTenantRegistered
 		 * finds the registration by alias. Otherwise a newly generated id with prefix TEL is used
 		 * and true is returned.
 		 */
 		private boolean generateAliasIfRequired(Tenant tenant) throws ARException {
 			if (StringUtils.isNotEmpty(tenant.getAlias())) {
 				// tenant has an alias
 				return false;
 			}
 			
 			boolean isAliasGenerated = false;
 			EventSourceResponse tenantRegistrationResponse = telemetryServiceUtils.getTenantRegistrationDetails(tenant.getTenantId());
 			if (tenantRegistrationResponse != null) {
 				// Tenant is already registered: use its id as alias
 				tenant.setAlias(tenant.getTenantId());
 			} 
 			else {
 				String tenantAlias = Uuid32Generator.generate32ByteGuiD("TEL");
 				tenant.setAlias(tenantAlias);
 				isAliasGenerated = true;
 			}
 			// The new alias is saved at once, before any topic or group is named from it, so a
 			// later failure in the run does not lose it.
 			CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
 			updateTenant(callContext, tenant);
 			return isAliasGenerated;
		}
 	
 }
}

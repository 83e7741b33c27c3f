/*
 * Runs a Kafka consumer that receives cognitive-service consumption threshold notifications for
 * the default tenant, records each one as a notification history entry and emails its recipients.
 * The listener is started at init only when telemetry registration succeeded and every tenant has
 * a notification consumer group. It is rebuilt when a tenant is activated, or when the
 * registration-status setting changes while the listener is dead or the pod id, broker list or
 * streaming credentials differ from those captured at start. The msgListener and msgHandler fields
 * are the shared state: start, close and restart replace them together, and tenant activation and
 * configuration updates are synchronized on the processor. Each message goes through the inner
 * handler, which looks up the configuration by GUID, checks its license and period, writes the
 * history entry and then sends mail.
 */
package com.zaldetra.arsys.server.rx.services.telemetry.notification;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.telemetry.NotificationConfig;
import com.zaldetra.arsys.domain.telemetry.NotificationConfigRequest;
import com.zaldetra.arsys.domain.telemetry.Period;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.kafka.MessageHandlerCallback;
import com.zaldetra.arsys.messaging.kafka.impl.JsonMessageListener;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveActionDescriptor;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationConfigService;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class NotificationProcessor implements ConfigurationChangeListener, Initializer {

	private static Logger logger = PlatformLogFactory.getCommonLogger(NotificationProcessor.class);

	private TenantService tenantService;

	private UserMessageService userMessageService;

	private NotificationConfigService notificationConfigService;

	private EntryService entryService;

	private NotificationMessageHandler msgHandler;

	private JsonMessageListener msgListener;

	private LicenseManagementService rxLicenseManagementService;
	
	private Configurator configurator;
	
	private Configuration configBundleService;
	
	/**
	 * Used only to run a listener close under a time limit, so a close that hangs holds the caller
	 * for at most 30 seconds.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * podId, brokers, username and password are a snapshot of the connection settings, taken by
	 * initializeListeners and compared by hasAnyConfigChanged; they stay null until the first
	 * listener start succeeds.
	 */
	private String podId;
	
	private String brokers;
	
	private String username;
	
	private String password;
	
	public NotificationProcessor(Configuration configBundleService,
			TenantService tenantService, UserMessageService userMessageService,
			NotificationConfigService notificationConfigService,
			EntryService entryService, Configurator configurator,
			LicenseManagementService rxLicenseManagementService) {
		this.configBundleService = configBundleService;
		this.tenantService = tenantService;
		this.userMessageService = userMessageService;
		this.notificationConfigService = notificationConfigService;
		this.entryService = entryService;
		this.configurator = configurator;
		this.rxLicenseManagementService = rxLicenseManagementService;
		// After this registration, changes to ExternalServicesConfiguration arrive through update.
		configurator.registerConfigurationChangeListener(
				ExternalServicesConfiguration.class, this, false, false);
	}

	
	/**
	 * Starts the notification listener when data streaming and telemetry registration is done.
	 * If registration is not done, no listener is constructed.
	 */
	@Override
	public void init() throws ARException {
		// The status lookup in isRegistrationDone can throw ARException out of init, unlike
		// listener construction failures, which are caught below.
		if (isRegistrationDone()) {//kafka message listeners not further initialized on errors
			try {
			initializeListeners();
			}
			catch (Exception ex) {
				// The failure is only logged and init returns normally, so server start-up
				// continues without a consumer.
				String appendMsg = "Error constructing kafka consumers. The database is currently configured to create kafka consumers on start up.  This does not impact the server start up however this means "
						+ "that the cognitive event consumption notification won't be generated. The kafka Consumers can later be started by using shared config \"Data Streaming Registration Toggle\" " 
						+ "and \"Telemetry Registration Toggle\" in CCS using Saas Admin.";
				logger.error(appendMsg, ex);
			}
		} else {
			logger.error("The server is either not configured with data-streaming/telemetry services or "
					+ "registration with above services is not successful. The cognitive "
					+ "consumption notification won't be generated. This does not impact the server start up.");
		}
	}

	/**
	 * Initialize kafka listeners
	 */
	private void initializeListeners() throws ARException {
		Tenant tenant = tenantService.getDefaultTenant();// Only the default tenant's topic is listened to
		String telemetryNotificationTopic = tenant.getTelemetryNotificationTopic();
		// The listener starts before the settings snapshot is read, so if the start throws, the
		// snapshot keeps its old values. On the first start those are still null, which makes
		// hasAnyConfigChanged report a change on the next status update and triggers a retry.
		startJsonMessageReceiverForTenant(telemetryNotificationTopic, tenant.getNotificationConsumerGrp());
		// The snapshot records the settings the listener was built with, so that update can detect
		// a later change.
		podId = configBundleService.getString(SharedServerConfigKey.InnovationSuitePodId);
		brokers = configBundleService.getString(SharedServerConfigKey.DataStreamingBrokerList);
		username = configBundleService.getString(SharedServerConfigKey.DataStreamingAdminUser);
		password = configBundleService.getString(SharedServerConfigKey.DataStreamingAdminUserPassword);
	}
	
	/**
	 * Check if the pod id, broker list or data streaming admin credentials have changed
	 * since the kafka consumer has been initialized
	 */
	private boolean hasAnyConfigChanged() {
		String currentPodId = configBundleService.getString(SharedServerConfigKey.InnovationSuitePodId);
		String currentBrokers = configBundleService.getString(SharedServerConfigKey.DataStreamingBrokerList);
		String currentUsername = configBundleService.getString(SharedServerConfigKey.DataStreamingAdminUser);
		String currentPassword = configBundleService.getString(SharedServerConfigKey.DataStreamingAdminUserPassword);
		
		// StringUtils.equals treats two nulls as equal, so a setting that is still missing does
		// not count as a change. A stored brokers value of null against a current value of
		// "b1:9092" does count, and the method returns true.
		if (StringUtils.equals(currentPodId, podId) && StringUtils.equals(currentBrokers, brokers)
				&& StringUtils.equals(currentUsername, username) && StringUtils.equals(currentPassword, password)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Synchronized with update so that two listener rebuilds cannot interleave on the shared
	 * msgListener and msgHandler fields.
	 */
	public synchronized void onTenantActivated(Tenant tenant) {
		String msg = "Should you require, notification message handler can be created later by using shared config \"Data Streaming Registration Toggle\"."
				+ " This does not impact tenant activation process. This however means that notification for this tenant will not be processed by server.";
		try {
			// The registration check covers every tenant's consumer group, not only the tenant
			// being activated.
			if (!isRegistrationDone()) {
				String errorMsg = new StringBuilder("[WARNING] Data streaming registration was either not successful or not done at all. Hence skipping ")
						.append("creating notification message handler for tenant [").append(tenant.getName()).append("].")
						.append(msg).toString();
				logger.warn(errorMsg);
				return;
			}
			// Only one listener is held, so the current one is closed first and the activated
			// tenant's topic then replaces whatever was being consumed.
			closeExistingListeners();
			startJsonMessageReceiverForTenant(tenant.getTelemetryNotificationTopic(), tenant.getNotificationConsumerGrp());
		} catch (ARException ex) {
			// Here ARException can only come from the registration status lookup. The error detail
			// is set on the tenant object and then persisted below.
			tenant.setErrorDetails("[WARNING] Creation of notification message handler failed.");
			logger.warn("[WARNING] Creation of notification message handler failed for tenant [{}].", new StringBuilder(String.valueOf(tenant.getName())).append(msg).toString(), ex);
			try {
				// The tenant is saved under an internal server user context. A failure there is
				// logged only, so activation of the tenant still completes.
				updateTenant(new InternalUserCallContext(InternalUsers.ARSERVER), tenant);
			} catch (Exception e1) {
				logger.warn("[WARNING] Error while tenant error details.{}", msg, e1);
			}

		}
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@PostTransactionalOps
	private void updateTenant(CallContext context, Tenant tenant) throws ARException {
		// Thread-local storage must hold the call context before tenantService.set runs. It is
		// cleaned up in finally so the calling thread does not keep the internal context after the
		// save.
		try {
			ThreadLocalStorage.initialize(context);
			tenantService.set(tenant);

		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Closes the listener directly on the caller's thread, without the executor time limit.
	 * Clearing both fields makes areAllListenersAlive report false, so the next
	 * registration-status update restarts listening.
	 */
	public void onTenantDeactivated(Tenant tenant) {
		if (msgListener != null) {
			msgListener.close();
		}
		msgListener = null;
		msgHandler = null;
	}

	/**
	 * Deleting a tenant takes no action here; the listener is closed only on deactivation or
	 * restart.
	 */
	public void onTenantDeleted(Tenant tenant) {
	}

	/**
	 * Overwrites both fields without closing the old listener. Callers either close it first
	 * (tenant activation, restartListeners) or call this when none exists yet (first init).
	 */
	private void startJsonMessageReceiverForTenant(String topic, String consumerGroup) {
		msgHandler = createNewMessageHandler();
		msgListener = buildJsonListener(topic, consumerGroup);
		msgListener.start(msgHandler);
	}

	/**
	 * It will submit task for closing message listeners into single thread executor service. Timeout for complete operation will be 30 seconds.
	 */
	private void closeExistingListeners() {
		if (msgListener == null) {
			return;
		}
		// The lambda reads msgListener when it runs on the executor thread. The field is still set
		// at that point because it is cleared only after the wait below.
		Future<Object> future = executor.submit(() -> {
			msgListener.close();
			return null;
		});
		try {
			// If the 30-second wait ends first, the close task keeps running on the executor while
			// the fields are cleared and a new listener can be built.
			future.get(30, TimeUnit.SECONDS);
		} catch (Exception ex) {
	// failures or a timeout while closing the listener are ignored
		}
		msgListener = null;
		msgHandler = null;
	}

	/**
	 * Package-visible factory that startJsonMessageReceiverForTenant calls for every new listener,
	 * so each listener gets a fresh handler.
	 */
	NotificationProcessor.NotificationMessageHandler createNewMessageHandler() {
		return new NotificationProcessor.NotificationMessageHandler();
	}

	protected JsonMessageListener buildJsonListener(String topic, String consumerGroup) {
		// Subscribes to a single-topic list under the given consumer group; the connection
		// settings come from configBundleService.
		return new JsonMessageListener(configBundleService, consumerGroup, Arrays.asList(topic), 1);
	}

	/**
	 *  Loads the telemetry registration status from the ExternalServicesConfiguration and checks it.
	 */
	private boolean isRegistrationDone() throws ARException {
		// The status is read from the configurator on each call rather than cached.
		String status = configurator.getConfiguration(ExternalServicesConfiguration.class).getTelemetryRegistrationStatus();
		return isRegistrationDone(status);
	}
	
	/**
	 * Registration is done when the status is SUCCESS and every tenant has a notification consumer group.
	 */
	@CacheOnlyTransactional
	private boolean isRegistrationDone(String status) {
		// True only for status "SUCCESS" with every tenant having a non-empty consumer group. For
		// example, tenants A with group "g1" and B with group "" give false. With no tenants at
		// all, allMatch is true, so the status alone decides.
		if (!StringUtils.isEmpty(status) && "SUCCESS".equals(status) && tenantService.getAllTenants().stream().allMatch(
				tenant -> StringUtils.isNotEmpty(tenant.getNotificationConsumerGrp()))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True only when a listener exists and reports itself alive; after any close the field is null
	 * and this returns false.
	 */
	boolean areAllListenersAlive() {
		if ((msgListener != null) && msgListener.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Restarts the listeners when the telemetry registration status changes and the listeners
	 * are not alive or the connection settings have changed.
	 */
	@Override
	public synchronized void update(ConfigurationInfo configurationInfo) throws ARException {
		ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		ARConfiguration config = configurationInfo.getConfiguration();
		// Changes to any other configuration type are ignored.
		if (config instanceof ExternalServicesConfiguration) {
			Set<ServerInfoTag> changedConfiguration = changedConfig.keySet();
			for (ServerInfoTag serverInfoTag : changedConfiguration) {
				// The cast assumes every changed tag of this configuration is a ServerInfo
				// constant.
				ServerInfo serverInfo = (ServerInfo) serverInfoTag;
				switch (serverInfo) {
				case AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS:
					String status = ((ExternalServicesConfiguration) config).getTelemetryRegistrationStatus();
					// This return leaves the whole method, not just the switch, so tags later in
					// the loop are not examined. Only the registration-status tag is acted on in
					// any case.
					if (!isRegistrationDone(status)) {
						return;
					}
					// Restarts when the listener is dead or the settings differ. An alive listener
					// whose broker list has changed is restarted; an alive listener with unchanged
					// settings is left running.
					if (!areAllListenersAlive() || hasAnyConfigChanged()) {
						restartListeners();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Closing comes first, to release the old consumer before initializeListeners builds a new one
	 * and refreshes the settings snapshot.
	 */
	private void restartListeners() throws ARException {
		closeExistingListeners();
		initializeListeners();
	}

	/**
	 * Non-static inner class, so each handler uses the enclosing processor's services and logger.
	 */
	class NotificationMessageHandler implements MessageHandlerCallback<JsonNode, JsonNode> {

		@Override
		public void handleMessage(JsonNode key, JsonNode value) {
			// Expects a value shaped like
			// {"key":{"notificationConfigKey":{"configId":…},"thresholdMet":n,"period":…},"consumedCapacity":n};
			// the message key argument is not used. A missing object field makes get return null
			// and throws a NullPointerException, which the ARException catch below does not
			// handle. Jackson's intValue returns 0 for a non-numeric node.
			JsonNode valueKey = value.get("key");
			String configId = valueKey.get("notificationConfigKey").get("configId").textValue();
			Integer thresholdMet = valueKey.get("thresholdMet").intValue();
			Integer consumedCapacity = value.get("consumedCapacity").intValue();
			// An absent period defaults to the name of UNLIMITED. An explicit JSON null instead
			// yields a null text value.
			String period = valueKey.get("period") == null ? NotificationConfigRequest.Period.UNLIMITED.name() : valueKey.get("period").textValue();
			try {
				processNotificationReceived(configId, thresholdMet, consumedCapacity, period);
			} catch (ARException ex) {
				logger.error("Error during processing of notification for configId {}", configId, ex);
			}
		}

		@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
		private void processNotificationReceived(String configId, Integer thresholdMet, Integer consumedCapacity, String period) throws ARException {
			// The configuration is fetched by GUID through the concrete implementation class, so
			// the injected service must be of that class.
			NotificationConfig notificationConfig = ((NotificationConfigServiceImpl)notificationConfigService).getByGUID(configId);
			CognitiveActionDescriptor cognitiveActionDescriptor = CognitiveActionDescriptor.getEnum(notificationConfig.getDomain(), notificationConfig.getAction());
			// A null descriptor means the configuration's domain and action pair matches no known
			// cognitive action, so the message is rejected before any history or mail.
			if (cognitiveActionDescriptor == null) {
				String errorMessage = String.format(
						"Threshold notification received from telemetry will not be processed as no cognitive service license is defined for domain [%s] and action [%s]. "
								+ "Please check if the domain and action specified in the 'Telemetry Notification Configuration' form is correct.",
						notificationConfig.getDomain(), notificationConfig.getAction());
				throw new ARException(2, 8790, errorMessage);
			}
			
			// Both checks run before anything is written, so an unlicensed action or an invalid
			// period leaves neither a history entry nor an email.
			validateNotificationConfig(cognitiveActionDescriptor);
			validateNotificationPeriod(notificationConfig);
			CallContext internalContext = buildCallContext();
			// Entry creation runs through a filter executor context that wraps the internal admin
			// context built just above.
			WorkflowExecutorContext filterExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(internalContext);
			createNotificationHistory(thresholdMet, notificationConfig, filterExecutorContext, 
					notificationConfig.getReceipentList(), consumedCapacity, period);
			// The default tenant's name is used in the mail whichever tenant the configuration
			// belongs to.
			String tenantName = tenantService.getDefaultTenant().getName();
			// Mail goes out after the history entry is created, so a disabled configuration still
			// gets a history record.
			sendEmailNotification(internalContext, notificationConfig, thresholdMet, tenantName);
		}

		/**
		 * Protected so the internal admin context can be replaced in a subclass.
		 */
		protected CallContext buildCallContext() {
			return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}

		private void createNotificationHistory(Integer thresholdMet, NotificationConfig notificationConfig, WorkflowExecutorContext filterExecutorContext,
				String emailId, Integer consumedCapacity, String period) throws ARException {
			try {
				// Both context holders are set before createEntry and are reset in finally in
				// reverse order, so they are cleared even if entry creation throws.
				ContextUtils.setCallContext(filterExecutorContext.getCallContext());
				ThreadLocalStorage.initialize(filterExecutorContext.getCallContext());
				Entry entry = buildEntryForNotificationHistory(notificationConfig, thresholdMet, emailId, consumedCapacity, period);

				entryService.createEntry(filterExecutorContext, entry);
			} finally {
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
			}

		}

		private Entry buildEntryForNotificationHistory(NotificationConfig notificationConfig, Integer thresholdMet, String receipents, Integer consumedCapacity,
				String period) {
			Entry entry = new EntryImpl();
			// The entry targets the default-named telemetry notification history system form.
			entry.setEntryLocator(new EntryLocatorImpl(SystemFormType.TELEMETRY_NOTIFICATION_HISTORY.getDefaultName(), null));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_DOMAIN.id(), new ValueImpl(notificationConfig.getDomain()));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMPTION_MEASURE.id(), new ValueImpl(notificationConfig.getAction()));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONFIG_TYPE.id(), new ValueImpl(notificationConfig.getConfigType()));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_EMAIL_ADDRESS.id(), new ValueImpl(receipents));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_NOTIFICATION_SENT_DATE.id(), new ValueImpl(new Date()));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONFIG_GUID.id(), new ValueImpl(notificationConfig.getGUID()));
			Set<Integer> thresholds = ((NotificationConfigServiceImpl)notificationConfigService).getListFromThresholdString(notificationConfig.getThresholds());
			// The label shows the threshold's 1-based position in the parsed set's iteration
			// order. If the set iterates as 50, 80, 100 and thresholdMet is 80, indexOf gives 1
			// and the label is "80% (Threshold 2)". A value not in the set gives -1 and reads
			// "(Threshold 0)".
			String thresholdMetStr = thresholdMet + "% (Threshold " + (new ArrayList<>(thresholds).indexOf(thresholdMet) + 1) + ")";
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_THRESHOLD_REACHED.id(), new ValueImpl(thresholdMetStr));
			// Unboxing cannot fail for values coming from handleMessage, because intValue there
			// always yields an int.
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_CONSUMED_CAPACITY.id(), new ValueImpl(consumedCapacity.intValue()));
			entry.put(ReservedFieldId.TELEMETRY_NOTIFICATION_HISTORY_PERIOD.id(), new ValueImpl(period));
			return entry;
		}

		private void sendEmailNotification(CallContext callContext, NotificationConfig notificationConfig, Integer thresholdMet, String tenantName) {
			// A disabled configuration suppresses only the mail; the history entry has already
			// been written by this point.
			if (notificationConfig.isDisabled()) {
				logger.warn("[WARNING] Notification configuration has been disabled. Cannot send email.");
				return;
			}
			try {
				ContextUtils.setCallContext(callContext);
				ThreadLocalStorage.initialize(callContext);
				// Both context holders are set before the body is built and the mail is sent, and
				// they are reset in finally even when sending throws.
				String messageBody = getMessageBody(notificationConfig, thresholdMet, tenantName);
				String subject = "BMC cognitive consumption notification";
				userMessageService.sendUserMessage(subject, messageBody, notificationConfig.getReceipentList(), null, null);
			} finally {
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
			}

		}

		private String getMessageBody(NotificationConfig notificationConfig, Integer thresholdMet, String tenantName) {
			// In the template, %% prints a literal percent sign, %d takes thresholdMet, and the
			// last %s inserts the configured threshold string unchanged.
			String bodyTemplate = "Hi,\n\n%s usage of the BMC cognitive [%s] service has reached [%d] percent. If you are approaching 100%% usage, "
					+ "please contact your BMC account representative to purchase more capacity. \n\nThis is an automated notification. "
					+ "Your administrator has specified that notifications will be sent when your organization reaches the following purchased capacity "
					+ "thresholds: [%s]. If you do not wish to receive these notifications, please contact your administrator. It is your organization's "
					+ "responsibility to stay within the purchased capacity amount and adhere to the usage terms specified on your order.";
			// An "INTERNAL" configuration addresses the tenant by name: tenant "acme" gives
			// "acme's usage…", while any other type gives "Your usage…".
			String name = notificationConfig.getConfigType().equals("INTERNAL") ? tenantName + "'s" : "Your";
			CognitiveActionDescriptor cognitiveActionDescriptor = CognitiveActionDescriptor.getEnum(notificationConfig.getDomain(),
					notificationConfig.getAction());
			// This lookup repeats the one in processNotificationReceived with the same domain and
			// action, which already threw on null, so the descriptor is non-null here.
			String serviceLicenseName = cognitiveActionDescriptor.getServiceLicenseType().getName();
			return String.format(bodyTemplate, name, serviceLicenseName, thresholdMet, notificationConfig.getThresholds());
		}

		/**
		 * Passes only when the descriptor equals one derived from the licensed service license
		 * descriptors; otherwise it throws.
		 */
		private void validateNotificationConfig(CognitiveActionDescriptor actionDescriptor) throws ARException {
			String errorMsgTemplate = "Threshold notification received from telemetry will not be processed as service license is not configured for the notification configuration [%s/%s].";
			String errorMsg = String.format(errorMsgTemplate, actionDescriptor.getDomain(), actionDescriptor.getAction());
			List<ServiceLicenseDescriptor> licenseDescriptors = getServiceLicenseDescriptors("0");
			// A null list, returned when the license service gives null, is rejected the same way
			// as an empty one.
			if (CollectionUtils.isEmpty(licenseDescriptors)) {
				throw new ARException(2, 8790, errorMsg);
			} else {
				List<CognitiveActionDescriptor> actionDescriptors = CognitiveActionDescriptor.getCognitiveActionDescriptors(licenseDescriptors);
				boolean isValidDescriptor = actionDescriptors.stream().anyMatch(descriptor -> actionDescriptor.equals(descriptor));
				if (!isValidDescriptor) {
					throw new ARException(2, 8790, errorMsg);
				}
			}
		}

		private void validateNotificationPeriod(NotificationConfig notificationConfig) throws ARException {
			String errorMsgTemplate = "Threshold notification received from telemetry will not be processed as invalid combination of "
					+ "action [%s] and period [%s] is specified in the 'Telemetry Notification Configuration' form.";
			String errorMessage = String.format(errorMsgTemplate, notificationConfig.getAction(), notificationConfig.getPeriod());
			// The action "chatbyuser" with an UNLIMITED period is rejected, and so is "chat" with
			// any other period. For example, "chat" with UNLIMITED passes, and any other action
			// passes whatever its period.
			if ("chatbyuser".equals(notificationConfig.getAction()) && Period.UNLIMITED.equals(notificationConfig.getPeriod())) {
				throw new ARException(2, 8790, errorMessage);
			} else if ("chat".equals(notificationConfig.getAction()) && !Period.UNLIMITED.equals(notificationConfig.getPeriod())) {
				throw new ARException(2, 8790, errorMessage);
			}
		}

		private List<ServiceLicenseDescriptor> getServiceLicenseDescriptors(String tenantId) {
			// Stays null when the license service returns null, which validateNotificationConfig
			// treats as empty.
			List<ServiceLicenseDescriptor> descriptors = null;
			try {
				// The license call runs under an internal admin context for the given tenant id,
				// held in both thread-local holders and cleared in finally.
				CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, tenantId);
				ThreadLocalStorage.initialize(callcontext);
				ContextUtils.setCallContext(callcontext);
				List<ServiceLicenseDescriptor> licenseDescriptors = rxLicenseManagementService.getServiceLicenseDescriptors(tenantId);
				if (licenseDescriptors != null) {
					// Only descriptors that have a name and are marked licensed are kept.
					descriptors = licenseDescriptors.stream().filter(desc -> desc.getName() != null && desc.isLicensed()).collect(Collectors.toList());
				}
			} finally {
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
			}
			return descriptors;
		}
	}
}

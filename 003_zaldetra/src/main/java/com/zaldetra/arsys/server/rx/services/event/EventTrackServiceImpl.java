/*
 * Posts usage events for the default tenant to a Kafka telemetry topic and reads aggregated
 * telemetry back through TelemetryServiceUtils. postEvent validates the app id and required
 * registrations, builds a UsageEventMessage with actor, pod id, tenant alias and a UTC timestamp,
 * then hands it to the sender for the tenant's telemetry topic, where the delivery callback only
 * logs. The query methods resolve the source system id from ExternalServicesConfiguration and the
 * tenant name from the default tenant alias, delegate to TelemetryServiceUtils, and rethrow any
 * ARException as RxFrameworkException. The overloads without an app id read it from the
 * thread-local context.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.UsageEventMessage;
import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.ReportStats;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.messaging.kafka.KafkaMessageSender;
import com.zaldetra.arsys.messaging.kafka.impl.KafkaMessageSenderImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.event.domain.UsageEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.telemetry.TelemetryServiceUtils;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class EventTrackServiceImpl implements InternalEventTrackService, Service {

	/**
	 * Zone id for the event's created timestamp, so timestamps do not depend on the server's
	 * default zone.
	 */
	private static final String UTC = "UTC";

	private final Configurator configurator;

	private final TenantService tenantService;

	private final Logger logger = PlatformLogFactory.getCommonLogger(EventTrackServiceImpl.class);

	/**
	 * Not final and read only through the protected getSender, so postEvent uses whatever sender
	 * that method returns.
	 */
	private KafkaMessageSender<Object, Object> sender;

	private final TelemetryServiceUtils telemetryServiceUtils;

	public EventTrackServiceImpl(Configurator configurator, TenantService tenantService, Configuration configBundleService, TelemetryServiceUtils telemetryServiceUtils){
		this.configurator = configurator;
		this.tenantService = tenantService;
		this.telemetryServiceUtils = telemetryServiceUtils;
		// The sender is created here rather than injected, and the config bundle service is used
		// only to configure it.
		sender = (KafkaMessageSender) new KafkaMessageSenderImpl();
		((KafkaMessageSenderImpl) (Object) sender).setConfigBundleService(configBundleService);
	}

	/**
	 * Takes the app id from the thread-local value under "default-bundle-scope", and the
	 * four-argument overload validates it like any explicit app id.
	 */
	public void postEvent(String actionNamespace, String action, final Map<String, String> attributes) {
		String appId = (String)ThreadLocalContext.getValue("default-bundle-scope");
		postEvent(appId, actionNamespace, action, attributes);
	}

	@Override
	public void postEvent(String appId, String actionNamespace, final String action, final Map<String, String> attributes) {
		// Validation runs before the message is built, and the topic is looked up after, so a
		// failure at any of these steps stops the send and reaches the caller as
		// RxFrameworkException.
		try {
			telemetryServiceUtils.validateAppId(appId);
			telemetryServiceUtils.validateThatRequiredRegistrationsAreDone();
			UsageEventMessage eventMessage = buildEventObject(appId, actionNamespace, action, attributes);
			getSender().send(eventMessage,
					getTenantTelemetryTopicName(),
					(ex) -> {
						if(ex != null) {
							logger.warn("Exception while posting event", ex);
						}else {
							logger.debug("Event posted successfully to telemetry topic.");
						}
					});
		} catch (ARException e) {
			// Logged only at debug level because the wrapped exception is rethrown to the caller.
			logger.debug("Error while posting event ", e);
			throw new  RxFrameworkException(e);
		}

	}

	@Override
	public ActionStats getActionStatsByAction(String actionNamespace, String action, String fromDate,
			String toDate) {
		// Stays null only until delegation succeeds; on ARException the method throws instead of
		// returning null.
		ActionStats result = null;
		try {
			String sourceSystemId = getInnovationSuitePodId();
			String tenantName = getTenantNameRegisteredWithTelemetry();
			result = telemetryServiceUtils.getActionStatsByAction(sourceSystemId, tenantName, actionNamespace, action, fromDate, toDate);
		} catch (ARException e) {
			logger.error("Error while fetching action stats", e);
			throw new RxFrameworkException(e);
		}
		return result;
	}

	@Override
	public ReportStats getActionStatsByActionNamespace(String actionNamespace, String fromDate, String toDate) {
		ReportStats result = null;
		try {
			String sourceSystemId = getInnovationSuitePodId();
			String tenantName = getTenantNameRegisteredWithTelemetry();
			result = telemetryServiceUtils.getActionStatsByActionNamespace(sourceSystemId, tenantName, actionNamespace, fromDate, toDate);
		} catch (ARException e) {
			logger.error("Error while fetching report stats", e);
			throw new RxFrameworkException(e);
		}
		return result;
	}

	@Override
	public List<UsageEvent> getActionList(String appId, String actionNamespace, String action, String fromDate,
			String toDate, int pageSize) {
		List<UsageEvent> result = null;
		try {
			telemetryServiceUtils.validateAppId(appId);
			String sourceSystemId = getInnovationSuitePodId();
			String tenantName = getTenantNameRegisteredWithTelemetry();
			// pageSize is passed through unchanged; any paging limits are applied by
			// TelemetryServiceUtils.
			result = telemetryServiceUtils.getActionList(sourceSystemId, appId, tenantName,  actionNamespace,
					 action, fromDate, toDate, pageSize);
		} catch (ARException e) {
			logger.error("Error while action list", e);
			throw new RxFrameworkException(e);
		}
		return result;
	}

	@Override
	public List<String> getAppList() {
		List<String> result = null;
		try {
			String sourceSystemId = getInnovationSuitePodId();
			String tenantName = getTenantNameRegisteredWithTelemetry();
			result = telemetryServiceUtils.getAppList(sourceSystemId,  tenantName);
		} catch (ARException e) {
			logger.error("Error while fetching app list", e);
			throw new RxFrameworkException(e);
		}
		return result;
	}

	@Override
	public long getActionCount(String appId, String actionNamespace, String action, String fromDate, String toDate) {
		// The 0 is never returned on failure, since an ARException is rethrown rather than
		// swallowed.
		long result = 0L;
		try {
			telemetryServiceUtils.validateAppId(appId);
			String sourceSystemId = getInnovationSuitePodId();
			String tenantName = getTenantNameRegisteredWithTelemetry();
			result = telemetryServiceUtils.getActionCount(sourceSystemId, appId, tenantName, actionNamespace, action, fromDate, toDate);
		} catch (ARException e) {
			logger.error("Error while fetching action count", e);
			throw new RxFrameworkException(e);
		}
		return result;
	}

	/**
	 * The tenant name is the default tenant alias, the same value stamped on posted events, so
	 * queries look up the name that events were written under.
	 */
	private String getTenantNameRegisteredWithTelemetry() throws ARException {
		return tenantService.getDefaultTenantAlias();
	}

	/**
	 * Same thread-local app id lookup as the three-argument postEvent, then the same validation
	 * and delegation as the five-argument overload.
	 */
	public long getActionCount(String actionNamespace, String action, String fromDate, String toDate) {
		String appId = (String)ThreadLocalContext.getValue("default-bundle-scope");
		return getActionCount(appId, actionNamespace, action, fromDate, toDate);
	}


	/**
	 * Example: actionNamespace null or "" with action "login" gives actionNs "login"; a null or
	 * empty actual user gives actor "ANONYMOUS". The timestamp is a UTC LocalDateTime in
	 * ISO_DATE_TIME form, so it carries no offset.
	 */
	private UsageEventMessage buildEventObject(String appId, String actionNamespace, final String action, final Map<String, String> attributes) throws ARException {
		UsageEventMessage eventMessage = new UsageEventMessage();
		eventMessage.setActionNs(actionNamespace != null && !actionNamespace.isEmpty() ? actionNamespace : action);
		eventMessage.setAction(action);
		CallContext callContext = ContextUtils.getContext();
		String userNameWithDomain = callContext.getActualUser();
		userNameWithDomain = userNameWithDomain != null && !userNameWithDomain.isEmpty() ? userNameWithDomain : "ANONYMOUS";
		eventMessage.setActor(userNameWithDomain);
		// Reads the pod id straight from the configurator, not through the overridable
		// getInnovationSuitePodId.
		eventMessage.setSourceSystemId( configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId());
		eventMessage.setSourceSubSystemId(appId);
		eventMessage.setTenantName(getTenantNameRegisteredWithTelemetry());
		eventMessage.setAttributesMap(attributes);
		eventMessage.setCreatedTimestamp(LocalDateTime.now(ZoneId.of(UTC)).format(DateTimeFormatter.ISO_DATE_TIME));
		return eventMessage;
	}

	/**
	 * The topic comes from the default Tenant object, while the tenant name on events comes from
	 * the default tenant alias.
	 */
	private String getTenantTelemetryTopicName() throws ARException{
		return getTenantByTenantId().getTelemetryTopicName();
	}

	/**
	 * Returns the default tenant; no tenant id is passed or used.
	 */
	protected Tenant getTenantByTenantId() throws ARException{
		return	tenantService.getDefaultTenant();
	}

	/**
	 * Source system id for every query method, taken from ExternalServicesConfiguration on each
	 * call.
	 */
	protected String getInnovationSuitePodId() throws ARException {
		return configurator.getConfiguration(ExternalServicesConfiguration.class).getInnvoationSuitePodId();
	}

	protected KafkaMessageSender<Object, Object> getSender(){
		return sender;
	}

}

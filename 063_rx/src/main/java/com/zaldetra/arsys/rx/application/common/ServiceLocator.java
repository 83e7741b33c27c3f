/*
 * Gives code in the bundle shared, lazily filled access to platform services registered with the
 * OSGi framework, and a console fallback logger. Each getX method returns its cached static field
 * when that field is set. Otherwise it asks getService for the service registered under the
 * interface's fully qualified name, stores the result and returns it. getService finds the bundle
 * context of the bundle that loaded RxWebActivator and fetches the service through it; how a
 * failure surfaces depends on which name was asked for. Each setX method overwrites the matching
 * field, so later getX calls return that object without a lookup, and getLogger keeps retrying the
 * lookup while only the console fallback is in place.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.application.RxWebActivator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.appinfo.AppInfoService;
import com.zaldetra.arsys.rx.services.assignment.AssignmentExecutionService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.auth.AuthenticationService;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.businessrulestatistics.BusinessRuleStatisticsService;
import com.zaldetra.arsys.rx.services.businesstime.BusinessTimeService;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cachesync.CacheSyncService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.NotificationEventService;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.skype.ucwa.UCWAChatResourceService;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveConsumptionReportService;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.HealthCheckMonitorService;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.container.ContainerService;
import com.zaldetra.arsys.rx.services.dataexport.DataExportService;
import com.zaldetra.arsys.rx.services.dataload.DataLoadService;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.definitionhistory.DefinitionHistoryService;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.email.EmailService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.EventStatisticsDataService;
import com.zaldetra.arsys.rx.services.event.EventTrackService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.foundation.PeopleService;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.gainsight.GainsightTelemetryService;
import com.zaldetra.arsys.rx.services.gdpr.PiiOperationService;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.knowledge.KnowledgeService;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.logincontent.LoginContentService;
import com.zaldetra.arsys.rx.services.monitor.SystemMonitorService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;
import com.zaldetra.arsys.rx.services.pin.PinService;
import com.zaldetra.arsys.rx.services.platformdeployment.PlatformDeploymentService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.query.DataSourceQueryService;
import com.zaldetra.arsys.rx.services.query.SQLQueryAPIService;
import com.zaldetra.arsys.rx.services.record.CustomDataSourceExtensionService;
import com.zaldetra.arsys.rx.services.record.DataImportExportService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.remoting.RemoteServiceStub;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.report.SmartReportingAuthenticationService;
import com.zaldetra.arsys.rx.services.report.SmartReportingUrlService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.rx.services.session.SessionService;
import com.zaldetra.arsys.rx.services.support.ErrorReportingService;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationConfigService;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationHistoryService;
import com.zaldetra.arsys.rx.services.template.TextTemplateService;
import com.zaldetra.arsys.rx.services.tenant.DefaultTenantService;
import com.zaldetra.arsys.rx.services.tenant.TenantService;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.useractivity.UserActivityService;
import com.zaldetra.arsys.rx.services.usermessage.UserMessageService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.viewpreset.ViewPresetService;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.WebApiExecutorService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackService;
import com.zaldetra.arsys.rx.services.workflow.FunctionService;

import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * All state lives in static fields, so every caller using this class loader shares the same cached
 * references. No code here clears a cache except the setters, so a reference cached once stays in
 * use even if the registry later changes, until a setter replaces it.
 */
public class ServiceLocator {

	/**
	 * Each field below starts null and is filled either by its setter or by the first getter call
	 * that gets a non-null result from getService. A null result leaves the field null, so the
	 * next getter call runs the lookup again.
	 */
	private static ContainerService containerService;
	private static RecordService recordService;
	private static ViewService viewService;
	private static ProcessService processService;
	private static AssociationService associationService;
	private static SystemConfigurationService systemConfigurationService;
	private static HealthCheckMonitorService healthCheckMonitorService;
	private static UserService userService;
	private static TenantService tenantService;
	private static DefaultTenantService defaultTenantService;
	private static LoginContentService loginContentService;
	private static TelemetryService telemetryService;
	private static ThemeService themeService;
	private static ActionService actionService;
	private static RuleService ruleService;
	private static SystemEventPublisherService systemEventPublisherService;
	private static GroupService groupService;
	private static BundleService bundleService;
	private static EmailService emailService;
	private static TextTemplateService textTemplateService;
	private static AuthenticationService authenticationService;
	private static UserMessageService userMessageService;
	private static AdminSettingsService adminSettingsService;
	private static NamedListService namedListService;
	private static ExpressionService expressionService;
	private static RoleService roleService;
	private static BundleDeployService bundleDeployService;
	private static ConnectorService connectorService;
	private static RemotingService remotingService;
	/**
	 * Unlike the other fields, this one is also replaced by getLogger whenever it holds a
	 * ConsoleLoggerImpl, so the console fallback lasts only until a registered Logger can be
	 * found.
	 */
	private static Logger logger;
	private static LocalizationService localizationService;
	private static RealtimeLocalizationService realtimeLocalizationService;
	private static SmartReportingUrlService smartReportingUrlService;
	private static SmartReportingAuthenticationService smartReportingAuthenticationService;
	private static BusinessTimeService businessTimeService;
	private static LicenseService licenseService;
	private static RemoteServiceStub remoteServiceStub;
	private static CacheService cacheService;
	private static FunctionalRoleService functionalRoleService;
	private static CognitiveService cognitiveService;
	private static LiveAgentChatManager liveAgentChatManager;
	private static LicenseManagementService licenseManagementService;
	private static DefinitionHistoryService definitionHistoryService;
	private static FeatureService featureService;
	private static ChatService chatService;
	private static EventTrackService eventTrackService;
	private static SearchService searchService;
	private static NotificationConfigService notificationConfigService;
	private static NotificationHistoryService notificationHistoryService;
	private static OAuthService oauthService;
	private static DataImportExportService dataImportExportService;
	private static ErrorReportingService errorReportingService;
    private static PiiOperationService piiOperationService;
	private static PinService pinService;
	private static CognitiveConsumptionReportService cognitiveConsumptionReportService;
	private static PlatformDeploymentService platformDeploymentService;
	private static WebApiService webApiService;
	private static WebApiConnectionService webApiConnectionService;
	private static DocumentService documentService;
	private static WebhookService webhookService;
	private static WebhookCallbackService webhookCallbackService;
	private static EventService eventService;
	private static DataStreamingService dataStreamingService;
	private static DataSourceService dataSourceService;
	private static EventStatisticsDataService eventStatisticsDataService;
	private static UCWAChatResourceService ucwaChatResourceService;
	private static BundleContentService bundleContentService;
	private static BundleContentProviderService bundleContentProviderService;
	/**
	 * The field is named after workflow functions although its type is FunctionService; its
	 * accessors are getWorkflowFunctionService and setWorkflowFunctionService, and the lookup key
	 * is FunctionService's fully qualified name.
	 */
	private static FunctionService workflowFunctionService;
	private static DataLoadService dataLoadService;
	private static DataExportService dataExportService;
	private static WebApiExecutorService webApiExecutorService;
	private static SystemMonitorService systemMonitorService;
	private static SessionService sessionService;
	private static DataSourceQueryService dataSourceQueryService;
	private static SQLQueryAPIService sqlQueryAPIService;
	private static AssignmentExecutionService assignmentExecutionService;
	private static KnowledgeService knowledgeService;
	private static UserActivityService userActivityService;
	private static PeopleService peopleService;
	private static CacheSyncService cacheSyncService;
	private static AppInfoService appInfoService;
	private static BusinessRuleStatisticsService businessRuleStatisticsService;
	private static CustomDataSourceExtensionService customDataSourceExtensionService;
	private static NotificationEventService notificationEventService;
	private static GainsightTelemetryService gainsightTelemetryService;
	private static ViewPresetService viewPresetService;

	/**
	 * Protected, so only subclasses and code in this package can create an instance. The lookups
	 * need none, because every member except setAppInfoService is static.
	 */
	protected ServiceLocator() {
	}

	/**
	 * Returns the registered Logger service if one can be found, else a ConsoleLoggerImpl. While
	 * the field is null or holds the console fallback, every call repeats the OSGi lookup, so once
	 * a Logger service is registered the next call swaps it in. After that it is returned without
	 * further lookups. For this name getService prints its failures and returns null instead of
	 * throwing, which lets this method fall back rather than fail.
	 */
	public static Logger getLogger() {
	    // The instanceof test also catches a ConsoleLoggerImpl passed in through setLogger, so
	    // such a logger is replaced as soon as the registry offers one.
	    if (logger == null || logger instanceof ConsoleLoggerImpl) {
            logger = (Logger) getService(Logger.class.getName());
            // Null here means the lookup either failed and was swallowed in getService or found no
            // service object. The console logger keeps logging possible in that case, and the next
            // call tries the registry again.
            if (logger == null)
                logger = new ConsoleLoggerImpl();
        }

		return logger;
	}

	/**
	 * Stores the given logger as is. Passing null makes the next getLogger call look it up again.
	 * A ConsoleLoggerImpl passed here counts as the fallback and is replaced once the registry has
	 * a Logger.
	 */
	public static void setLogger(Logger logger) {
		ServiceLocator.logger = logger;
	}

	/**
	 * Trace of the lazy pattern: on the first call the field is null, so getService runs with the
	 * key "com.zaldetra.arsys.rx.services.businesstime.BusinessTimeService" and its result is
	 * stored. The second call finds the field set and skips the lookup. If the first result was
	 * null, the second call looks up again.
	 */
	public static BusinessTimeService getBusinessTimeService() {
		if (businessTimeService == null)
			businessTimeService = (BusinessTimeService) getService(BusinessTimeService.class.getName());
		return businessTimeService;
	}

	/**
	 * Overwrites the cache unconditionally. A null argument is accepted and re-enables the lookup
	 * on the next getBusinessTimeService call.
	 */
	public static void setBusinessTimeService(BusinessTimeService businessTimeService) {
		ServiceLocator.businessTimeService = businessTimeService;
	}

	/**
	 * For this name a lookup failure never reaches the assignment. getService throws
	 * RxApplicationException, the field stays null and the exception goes to the caller, so the
	 * next call tries again.
	 */
	public static ContainerService getContainerService() {
		if (containerService == null)
			containerService = (ContainerService) getService(ContainerService.class.getName());
		return containerService;
	}

	/**
	 * Replaces any instance cached by an earlier lookup. Callers that already hold the old
	 * reference keep using it.
	 */
	public static void setContainerService(ContainerService containerService) {
	    ServiceLocator.containerService = containerService;
	}

	/**
	 * May return null without throwing when the framework hands back no service object. Callers
	 * should check the result; the null is not cached, so the next call repeats the lookup.
	 */
	public static RecordService getRecordService() {
		if (recordService == null)
			recordService = (RecordService) getService(RecordService.class.getName());
		return recordService;
	}

	public static void setRecordService(RecordService recordService) {
	    ServiceLocator.recordService = recordService;
	}

	/**
	 * Same lazy lookup, keyed by ViewService's fully qualified name. The cached instance is shared
	 * by every caller.
	 */
	public static ViewService getViewService() {
		if (viewService == null)
			viewService = (ViewService) getService(ViewService.class.getName());
		return viewService;
	}

	public static void setViewService(ViewService viewService) {
	    ServiceLocator.viewService = viewService;
	}

	/**
	 * Same pattern for ProcessService. The cached object is reused for the life of the class
	 * unless setProcessService replaces it.
	 */
	public static ProcessService getProcessService() {
		if (processService == null)
			processService = (ProcessService) getService(ProcessService.class.getName());
		return processService;
	}

	public static void setProcessService(ProcessService processService) {
	    ServiceLocator.processService = processService;
	}

	/**
	 * Lazy lookup of AssociationService. Failures other than a null result propagate as
	 * RxApplicationException from getService.
	 */
	public static AssociationService getAssociationService() {
		if (associationService == null)
			associationService = (AssociationService) getService(AssociationService.class.getName());
		return associationService;
	}

	public static void setAssociationService(AssociationService associationService) {
	    ServiceLocator.associationService = associationService;
	}

	/**
	 * Caches TenantService separately from DefaultTenantService. Even if one object implements
	 * both interfaces, filling one field does not fill the other, because each getter looks up
	 * under its own interface name.
	 */
	public static TenantService getTenantService() {
		if (tenantService == null)
			tenantService = (TenantService) getService(TenantService.class.getName());
		return tenantService;
	}

	/**
	 * Looked up under DefaultTenantService's own name, so it may resolve to a different registered
	 * object than getTenantService returns.
	 */
	public static DefaultTenantService getDefaultTenantService() {
		if (defaultTenantService == null)
			defaultTenantService = (DefaultTenantService) getService(DefaultTenantService.class.getName());
		return defaultTenantService;
	}

	/**
	 * Only touches the tenantService field; the default-tenant cache is set through
	 * setDefaultTenantService.
	 */
	public static void setTenantService(TenantService tenantService) {
	    ServiceLocator.tenantService = tenantService;
	}

    public static void setDefaultTenantService(DefaultTenantService defaultTenantService) {
        ServiceLocator.defaultTenantService = defaultTenantService;
    }

    /**
     * Lazy lookup of SystemConfigurationService. A failing lookup throws RxApplicationException to
     * the caller instead of returning null.
     */
    public static SystemConfigurationService getSystemConfigurationService() {
        if (systemConfigurationService == null)
            systemConfigurationService = (SystemConfigurationService) getService(SystemConfigurationService.class.getName());
        return systemConfigurationService;
    }

    public static void setSystemConfigurationService(SystemConfigurationService systemConfigurationService) {
        ServiceLocator.systemConfigurationService = systemConfigurationService;
    }

    /**
     * The setter comes before its getter here; the order in the class has no effect on behaviour.
     */
    public static void setHealthCheckMonitorService(HealthCheckMonitorService healthCheckMonitorService) {
        ServiceLocator.healthCheckMonitorService = healthCheckMonitorService;
    }

    /**
     * Same pattern for HealthCheckMonitorService: cached after the first non-null lookup, retried
     * while null.
     */
    public static HealthCheckMonitorService getHealthCheckMonitorService() {
        if (healthCheckMonitorService == null)
            healthCheckMonitorService = (HealthCheckMonitorService) getService(HealthCheckMonitorService.class.getName());
        return healthCheckMonitorService;
    }

    /**
     * Lazy lookup of UserService, keyed by the interface's fully qualified name.
     */
    public static UserService getUserService() {
        if (userService == null)
            userService = (UserService) getService(UserService.class.getName());
        return userService;
    }

    public static void setUserService(UserService userService) {
        ServiceLocator.userService = userService;
    }

    /**
     * Same caching for GroupService; a later setGroupService call replaces whatever was looked up.
     */
    public static GroupService getGroupService() {
        if (groupService == null)
            groupService = (GroupService) getService(GroupService.class.getName());
        return groupService;
    }

    public static void setGroupService(GroupService groupService) {
        ServiceLocator.groupService = groupService;
    }

    /**
     * BundleService, BundleDeployService, BundleContentService and BundleContentProviderService
     * each have their own field and key, so each is resolved and cached independently.
     */
    public static BundleService getBundleService() {
        if (bundleService == null)
            bundleService = (BundleService) getService(BundleService.class.getName());

        return bundleService;
    }

    public static void setBundleService(BundleService bundleService) {
        ServiceLocator.bundleService = bundleService;
    }

    /**
     * Lookup for BundleDeployService, independent of the BundleService cache above.
     */
    public static BundleDeployService getBundleDeployService() {
        if (bundleDeployService == null)
            bundleDeployService = (BundleDeployService) getService(BundleDeployService.class.getName());
        return bundleDeployService;
    }

    public static void setBundleDeployService(BundleDeployService bundleDeployService) {
        ServiceLocator.bundleDeployService = bundleDeployService;
    }

	/**
	 * Lazy lookup of LoginContentService. A null result is returned to the caller and not cached.
	 */
	public static LoginContentService getLoginContentService() {
		if (loginContentService == null)
			loginContentService = (LoginContentService) getService(LoginContentService.class.getName());
		return loginContentService;
	}

	public static void setLoginContentService(LoginContentService loginContentService) {
	    ServiceLocator.loginContentService = loginContentService;
	}

	/**
	 * Same pattern for TelemetryService. The other telemetry-related service further down has its
	 * own field and lookup.
	 */
	public static TelemetryService getTelemetryService() {
		if (telemetryService == null)
			telemetryService = (TelemetryService) getService(TelemetryService.class.getName());
		return telemetryService;
	}

	public static void setTelemetryService(TelemetryService telemetryService) {
	    ServiceLocator.telemetryService = telemetryService;
	}

	/**
	 * Cached ThemeService; replaced only through setThemeService.
	 */
	public static ThemeService getThemeService() {
		if (themeService == null)
			themeService = (ThemeService) getService(ThemeService.class.getName());
		return themeService;
	}

	public static void setThemeService(ThemeService themeService) {
    	ServiceLocator.themeService = themeService;
    }

	/**
	 * Lazy lookup of ActionService, shared by every caller once cached.
	 */
	public static ActionService getActionService() {
		if (actionService == null)
			actionService = (ActionService) getService(ActionService.class.getName());
		return actionService;
	}

    public static void setActionService(ActionService actionService) {
    	ServiceLocator.actionService = actionService;
    }

	/**
	 * RuleService and SystemEventPublisherService are separate registry entries with separate
	 * caches.
	 */
	public static RuleService getRuleService() {
		if (ruleService == null)
			ruleService = (RuleService) getService(RuleService.class.getName());
		return ruleService;
	}

    public static void setRuleService(RuleService ruleService) {
    	ServiceLocator.ruleService = ruleService;
    }

	/**
	 * The ServiceLocator.getService qualifier names the same private static method the other
	 * getters call unqualified, so the lookup and its error handling are identical.
	 */
	public static SystemEventPublisherService getSystemEventPublisherService() {
		if (systemEventPublisherService == null)
			systemEventPublisherService = (SystemEventPublisherService) ServiceLocator.getService(SystemEventPublisherService.class.getName());
		return systemEventPublisherService;
	}

	public static void setSystemEventPublisherService(SystemEventPublisherService systemEventPublisherService) {
    	ServiceLocator.systemEventPublisherService = systemEventPublisherService;
    }

    /**
     * Setter for ConnectorService; it comes before its getter here, and the order has no effect.
     */
    public static void setConnectorService(ConnectorService connectorService) {
        ServiceLocator.connectorService = connectorService;
    }

    /**
     * Lazy lookup of ConnectorService; once it succeeds the cached instance is reused.
     */
    public static ConnectorService getConnectorService() {
		if (connectorService == null)
			connectorService = (ConnectorService) getService(ConnectorService.class.getName());
		return connectorService;
	}

    /**
     * Same pattern for EmailService; failures other than a null result surface as
     * RxApplicationException.
     */
    public static EmailService getEmailService() {
		if (emailService == null)
			emailService = (EmailService) getService(EmailService.class.getName());
		return emailService;
    }

	public static void setEmailService(EmailService emailService) {
    	ServiceLocator.emailService = emailService;
    }

	/**
	 * Lazy lookup of TextTemplateService.
	 */
	public static TextTemplateService getTextTemplateService() {
		if (textTemplateService == null)
			textTemplateService = (TextTemplateService) getService(TextTemplateService.class.getName());
		return textTemplateService;
	}

	public static void setTextTemplateService(TextTemplateService textTemplateService) {
    	ServiceLocator.textTemplateService = textTemplateService;
    }

	/**
	 * Cached AuthenticationService, filled on the first non-null lookup or through
	 * setAuthenticationService.
	 */
	public static AuthenticationService getAuthenticationService() {
		if (authenticationService == null)
			authenticationService = (AuthenticationService) getService(AuthenticationService.class.getName());
		return authenticationService;
	}

	public static void setAuthenticationService(AuthenticationService authenticationService) {
    	ServiceLocator.authenticationService = authenticationService;
    }

	/**
	 * Lazy lookup of UserMessageService.
	 */
	public static UserMessageService getUserMessageService() {
		if (userMessageService == null)
			userMessageService = (UserMessageService)getService(UserMessageService.class.getName());
		return userMessageService;
	}

	public static void setUserMessageService(UserMessageService userMessageService) {
    	ServiceLocator.userMessageService = userMessageService;
    }

	/**
	 * Same pattern for AdminSettingsService.
	 */
	public static AdminSettingsService getAdminSettingsService() {
		if (adminSettingsService == null)
			adminSettingsService = (AdminSettingsService) getService(AdminSettingsService.class.getName());
		return adminSettingsService;
	}

	public static void setAdminSettingsService(AdminSettingsService adminSettingsService) {
    	ServiceLocator.adminSettingsService = adminSettingsService;
    }

	/**
	 * Lazy lookup of DataImportExportService. It has its own field, separate from the
	 * DataLoadService and DataExportService caches below.
	 */
	public static DataImportExportService getDataImportExportService() {
		if (dataImportExportService == null)
			dataImportExportService = (DataImportExportService)getService(DataImportExportService.class.getName());
		return dataImportExportService;
	}

    public static void setDataImportExportService(DataImportExportService dataImportExportService) {
    	ServiceLocator.dataImportExportService = dataImportExportService;
    }

    /**
     * NamedListService and ExpressionService are resolved independently; their setters appear
     * after both getters.
     */
    public static NamedListService getNamedListService() {
		if (namedListService == null)
			namedListService = (NamedListService)getService(NamedListService.class.getName());
		return namedListService;
    }

    /**
     * Lazy lookup of ExpressionService, keyed by its fully qualified name.
     */
    public static ExpressionService getExpressionService() {
		if (expressionService == null)
			expressionService = (ExpressionService)getService(ExpressionService.class.getName());
		return expressionService;
    }

    public static void setNamedListService(NamedListService namedListService) {
    	ServiceLocator.namedListService = namedListService;
    }

	public static void setExpressionService(ExpressionService expressionService) {
		ServiceLocator.expressionService = expressionService;
	}

    /**
     * Same caching for RoleService. FunctionalRoleService further down is a separate lookup.
     */
    public static RoleService getRoleService() {
		if (roleService == null)
			roleService = (RoleService)getService(RoleService.class.getName());
		return roleService;
    }

    public static void setRoleService(RoleService roleService) {
    	ServiceLocator.roleService = roleService;
    }

    /**
     * LicenseService and LicenseManagementService are cached in separate fields and resolved under
     * different names.
     */
    public static LicenseService getLicenseService() {
        if (licenseService == null)
            licenseService = (LicenseService)getService(LicenseService.class.getName());
        return licenseService;
    }

    public static void setLicenseService(LicenseService licenseService) {
        ServiceLocator.licenseService = licenseService;
    }

    /** Looks up a service through the OSGi bundle context. */
    private static Object getService(String serviceName) {
	    // Stays null if an exception is caught below and swallowed, and that null is what this
	    // method returns.
	    Object serviceInstance = null;
	    try {
	        // Uses the bundle that loaded RxWebActivator. FrameworkUtil.getBundle returns null
	        // when that class did not come from an OSGi bundle, and getBundleContext can also
	        // return null. Either case ends in a NullPointerException that the catch block below
	        // handles by name.
	        BundleContext bundleContext = FrameworkUtil.getBundle(RxWebActivator.class).getBundleContext();
            // Looks the service up by its class name string. The framework returns null if nothing
            // is registered under that name; when several services match, it picks by service
            // ranking and then by service id.
            ServiceReference<?> serviceReference = bundleContext.getServiceReference(serviceName);
            // Gets the service object through the reference. The framework may return null here,
            // for example when the service was unregistered after the reference was obtained.
            serviceInstance = bundleContext.getService(serviceReference);
	    } catch (Exception e) {
	        // The substring test matches every name containing "LocalizationService", so failures
	        // for both LocalizationService and RealtimeLocalizationService surface as
	        // IllegalStateException wrapping the cause.
	        if (StringUtils.contains(serviceName, "LocalizationService")) {
	            throw new IllegalStateException(e);
	        } else if (StringUtils.contains(serviceName, Logger.class.getName())) {
	            e.printStackTrace(); // cannot use ERROR LOGGING here
	        } else {
	            // Every other name fails with RxApplicationException carrying code 8790 and the
	            // cause. The getters do not catch it, so it reaches their callers and the cache
	            // field stays unset.
	            throw new RxApplicationException(8790, e);
	        }
	    }

	    // Can be null either because the framework returned no object or because a Logger lookup
	    // failure was swallowed above.
	    return serviceInstance;
	}

    /**
     * Lazy lookup of RemotingService. RemoteServiceStub is looked up separately further down.
     */
    public static RemotingService getRemotingService() {
		if (remotingService == null)
			remotingService = (RemotingService) getService(RemotingService.class.getName());
		return remotingService;

	}

    public static void setRemotingService(RemotingService remotingService) {
    	ServiceLocator.remotingService = remotingService;
	}

	/**
	 * A failing lookup here throws IllegalStateException rather than RxApplicationException,
	 * because the name contains "LocalizationService".
	 */
	public static LocalizationService getLocalizationService() {
		if (localizationService == null)
			localizationService = (LocalizationService)getService(LocalizationService.class.getName());
		return localizationService;
	}

	public static void setLocalizationService(LocalizationService localizationService) {
		ServiceLocator.localizationService = localizationService;
	}

    /**
     * The substring rule in getService also covers this name, so its lookup failures surface as
     * IllegalStateException too.
     */
    public static RealtimeLocalizationService getRealtimeLocalizationService() {
		if (realtimeLocalizationService == null)
			realtimeLocalizationService = (RealtimeLocalizationService)getService(RealtimeLocalizationService.class.getName());
		return realtimeLocalizationService;
	}

	public static void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService) {
    	ServiceLocator.realtimeLocalizationService = realtimeLocalizationService;
    	}

	/**
	 * Lazy lookup of SmartReportingUrlService; SmartReportingAuthenticationService below has its
	 * own field.
	 */
	public static SmartReportingUrlService getSmartReportingUrlService() {
		if (smartReportingUrlService == null)
			smartReportingUrlService = (SmartReportingUrlService)getService(SmartReportingUrlService.class.getName());
		return smartReportingUrlService;
    }

	public static void setSmartReportingUrlService(SmartReportingUrlService smartReportingUrlService) {
	    ServiceLocator.smartReportingUrlService = smartReportingUrlService;
    }

	/**
	 * Same pattern, keyed by SmartReportingAuthenticationService's fully qualified name.
	 */
	public static SmartReportingAuthenticationService getSmartReportingAuthenticationService() {
		if (smartReportingAuthenticationService == null)
			smartReportingAuthenticationService = (SmartReportingAuthenticationService)getService(SmartReportingAuthenticationService.class.getName());
		return smartReportingAuthenticationService;
	}

	public static void setSmartReportingAuthenticationService(SmartReportingAuthenticationService smartReportingAuthenticationService) {
	    ServiceLocator.smartReportingAuthenticationService = smartReportingAuthenticationService;
    }

	/**
	 * Lazy lookup of RemoteServiceStub, independent of the RemotingService cache.
	 */
	public static RemoteServiceStub getRemoteServiceStub() {
		if (remoteServiceStub == null)
			remoteServiceStub = (RemoteServiceStub)getService(RemoteServiceStub.class.getName());
		return remoteServiceStub;
	}

	public static void setRemoteServiceStub(RemoteServiceStub remoteServiceStub) {
    	ServiceLocator.remoteServiceStub = remoteServiceStub;
	}

    public static void setCacheService(CacheService cacheService) {
        ServiceLocator.cacheService = cacheService;
    }

    /**
     * Same pattern for CacheService. CacheSyncService is a separate lookup near the end of the
     * class.
     */
    public static CacheService getCacheService() {
		if (cacheService == null)
			cacheService = (CacheService)getService(CacheService.class.getName());
		return cacheService;
	}

    public static void setFunctionalRoleService(FunctionalRoleService functionalRoleService) {
        ServiceLocator.functionalRoleService = functionalRoleService;
    }
    
    /**
     * Lazy lookup of FunctionalRoleService; a null result is returned and the lookup runs again on
     * the next call.
     */
    public static FunctionalRoleService getFunctionalRoleService() {
    	if (functionalRoleService == null)
    		functionalRoleService = (FunctionalRoleService) getService(FunctionalRoleService.class.getName());
    	
    	return functionalRoleService;
    }

    /**
     * Same pattern for CognitiveService. CognitiveConsumptionReportService has its own field.
     */
    public static CognitiveService getCognitiveService() {
    	if (cognitiveService == null)
    		cognitiveService = (CognitiveService) getService(CognitiveService.class.getName());
    	
    	return cognitiveService;
    }
    
	public static void setCognitiveService(CognitiveService cognitiveService) {
		ServiceLocator.cognitiveService = cognitiveService;
	}

	/**
	 * Lazy lookup of LiveAgentChatManager, keyed by its fully qualified name.
	 */
	public static LiveAgentChatManager getLiveAgentChatManager() {
        if (liveAgentChatManager == null) {
            liveAgentChatManager = (LiveAgentChatManager) getService(LiveAgentChatManager.class.getName());
        }
        return liveAgentChatManager;
    }

    public static void setLiveAgentChatManager(LiveAgentChatManager liveAgentChatManager) {
        ServiceLocator.liveAgentChatManager = liveAgentChatManager;
    }

    /**
     * Caches EventTrackService. Its setter is named setEventService, not setEventTrackService.
     */
    public static EventTrackService getEventTrackService() {
        if (eventTrackService == null) {
            eventTrackService = (EventTrackService) getService(EventTrackService.class.getName());
        }
        return eventTrackService;
    }

    /**
     * Overloads setEventService(EventService) further down, and Java picks the overload by
     * argument type. A bare setEventService(null) is therefore ambiguous and needs a cast to
     * choose which field to clear.
     */
    public static void setEventService(EventTrackService eventTrackService) {
        ServiceLocator.eventTrackService = eventTrackService;
    }


	/**
	 * Setter for DataStreamingService; its getter appears later, and the order has no effect.
	 */
	public static void setDataStreamingService(DataStreamingService dataStreamingService) {
    	ServiceLocator.dataStreamingService = dataStreamingService;
	}
    
    /**
     * Lazy lookup of LicenseManagementService, separate from LicenseService.
     */
    public static LicenseManagementService getLicenseManagementService() {
		if (licenseManagementService == null)
			licenseManagementService = (LicenseManagementService) getService(LicenseManagementService.class.getName());
		return licenseManagementService;
    }

    public static void setLicenseManagementService(LicenseManagementService licenseManagementService) {
    	ServiceLocator.licenseManagementService = licenseManagementService;
    }
    

    /**
     * No setter for this field exists in this class, so it can only be filled by this lookup.
     */
    public static DefinitionHistoryService getDefinitionHistoryService() {
    	if (definitionHistoryService == null)
    		definitionHistoryService = (DefinitionHistoryService) getService(DefinitionHistoryService.class.getName());
       
    	return definitionHistoryService;
    }
    
    /**
     * Same pattern for FeatureService; setFeatureService can replace it.
     */
    public static FeatureService getFeatureService() {
		if (featureService == null)
			featureService = (FeatureService) getService(FeatureService.class.getName());
		return featureService;
    }

    public static void setFeatureService(FeatureService featureService) {
    	ServiceLocator.featureService = featureService;
	}
    /**
     * Lazy lookup of ChatService; the chat-related services further down each have their own
     * cache.
     */
    public static ChatService getChatService() {
        if (chatService == null) {
            chatService = (ChatService) getService(ChatService.class.getName());
        }
        return chatService;
    }

    public static void setChatService(ChatService chatService) {
    	ServiceLocator.chatService = chatService;
    }

	/**
	 * Setter for SearchService; the getter follows.
	 */
	public static void setSearchService(SearchService searchService) {
		ServiceLocator.searchService = searchService;
	}

	/**
	 * Same pattern for SearchService.
	 */
	public static SearchService getSearchService() {
		if (searchService == null) {
			searchService = (SearchService) getService(SearchService.class.getName());
		}
		return searchService;
	}

    /**
     * NotificationConfigService and NotificationHistoryService are resolved and cached
     * independently.
     */
    public static NotificationConfigService getNotificationConfigService() {
        if (notificationConfigService == null)
            notificationConfigService = (NotificationConfigService) ServiceLocator.getService(NotificationConfigService.class.getName());
        return notificationConfigService;
    }

    public static void setNotificationConfigService(NotificationConfigService notificationConfigService) {
        ServiceLocator.notificationConfigService = notificationConfigService;
    }

	/**
	 * Lazy lookup of NotificationHistoryService using the qualified call to getService.
	 */
	public static NotificationHistoryService getNotificationHistoryService() {
        if (notificationHistoryService == null)
            notificationHistoryService = (NotificationHistoryService) ServiceLocator.getService(NotificationHistoryService.class.getName());
        return notificationHistoryService;
    }

    public static void setNotificationHistoryService(NotificationHistoryService notificationHistoryService) {
        ServiceLocator.notificationHistoryService = notificationHistoryService;
    }

    /**
     * The setter name spells "OAuth", while the field is oauthService; both refer to the same
     * cache.
     */
    public static void setOAuthService(OAuthService oauthService) {
        ServiceLocator.oauthService = oauthService;
    }

    /**
     * Lazy lookup of OAuthService.
     */
    public static OAuthService getOAuthService() {
		if (oauthService == null) {
			oauthService = (OAuthService) getService(OAuthService.class.getName());
		}
		return oauthService;
	}

	/**
	 * Same pattern for PiiOperationService.
	 */
	public static PiiOperationService getPiiOperationService() {
		if (piiOperationService == null) {
            piiOperationService = (PiiOperationService) getService(PiiOperationService.class.getName());
        }
        return piiOperationService;
    }


    /**
     * The parameter name differs from the field name only in case, so the unqualified assignment
     * reaches the static field without a ServiceLocator prefix.
     */
    public static void setPiiOperationService(PiiOperationService pIIOperationService) {
        piiOperationService = pIIOperationService;
    }

	/**
	 * Lazy lookup of PeopleService.
	 */
	public static PeopleService getPeopleService() {
		if (peopleService == null) {
            peopleService = (PeopleService) getService(PeopleService.class.getName());
        }
        return peopleService;
    }


    public static void setPeopleService(PeopleService peopleService) {
        ServiceLocator.peopleService = peopleService;
    }

	public static void setErrorReportingService(ErrorReportingService errorReportingService) {
	    ServiceLocator.errorReportingService = errorReportingService;
	}

	/**
	 * Lazy lookup of ErrorReportingService. If that lookup fails it throws RxApplicationException
	 * like the others; there is no fallback of the kind getLogger has.
	 */
	public static ErrorReportingService getErrorReportingService() {
	    if (errorReportingService == null)
	    	errorReportingService = (ErrorReportingService) getService(ErrorReportingService.class.getName());

	    return errorReportingService;
	}

	/**
	 * Same pattern for PinService.
	 */
	public static PinService getPinService() {
        if (pinService == null) {
        	pinService = (PinService) getService(PinService.class.getName());
        }
        return pinService;
    }


    public static void setPinService(PinService pinService) {
        ServiceLocator.pinService = pinService;
    }

	public static void setCognitiveConsumptionReportService(CognitiveConsumptionReportService cognitiveConsumptionReportService) {
		ServiceLocator.cognitiveConsumptionReportService = cognitiveConsumptionReportService;
	}

	/**
	 * Lazy lookup of CognitiveConsumptionReportService.
	 */
	public static CognitiveConsumptionReportService getCognitiveConsumptionReportService() {
		if (cognitiveConsumptionReportService == null)
			cognitiveConsumptionReportService = (CognitiveConsumptionReportService) getService(CognitiveConsumptionReportService.class.getName());

		return cognitiveConsumptionReportService;
	}

	public static void setPlatformDeploymentService(PlatformDeploymentService platformDeploymentService) {
	    ServiceLocator.platformDeploymentService = platformDeploymentService;
	}

	/**
	 * Same pattern for PlatformDeploymentService.
	 */
	public static PlatformDeploymentService getPlatformDeploymentService() {
        if (platformDeploymentService == null) {
            platformDeploymentService = (PlatformDeploymentService) ServiceLocator.getService(PlatformDeploymentService.class.getName());
        }

        return platformDeploymentService;
    }

	/**
	 * The parameter is spelled webapiService but is assigned to the webApiService field.
	 */
	public static void setWebApiService(WebApiService webapiService) {
		ServiceLocator.webApiService = webapiService;
	}

	/**
	 * WebApiService, WebApiConnectionService and WebApiExecutorService each have their own field
	 * and lookup key.
	 */
	public static WebApiService getWebApiService() {
        if (webApiService == null) {
            webApiService = (WebApiService) ServiceLocator.getService(WebApiService.class.getName());
        }

        return webApiService;
    }

	/**
	 * Lazy lookup of WebApiConnectionService.
	 */
	public static WebApiConnectionService getWebApiConnectionService() {
        if (webApiConnectionService == null) {
            webApiConnectionService = (WebApiConnectionService) ServiceLocator.getService(WebApiConnectionService.class.getName());
        }

        return webApiConnectionService;
    }

	public static void setWebApiConnectionService(WebApiConnectionService webApiConnectionService) {
		ServiceLocator.webApiConnectionService = webApiConnectionService;
	}

    /**
     * Same pattern for DocumentService.
     */
    public static DocumentService getDocumentService() {
        if (documentService == null) {
            documentService = (DocumentService) ServiceLocator.getService(DocumentService.class.getName());
        }
        return documentService;
    }

	public static void setDocumentService(DocumentService documentService) {
	    ServiceLocator.documentService = documentService;
	}

	/**
	 * WebhookService and WebhookCallbackService are cached separately.
	 */
	public static WebhookService getWebhookService() {
        if (webhookService == null)
            webhookService = (WebhookService) getService(WebhookService.class.getName());
        return webhookService;
    }

	public static void setWebhookService(WebhookService webhookService) {
        ServiceLocator.webhookService = webhookService;
    }

    /**
     * Lazy lookup of WebhookCallbackService.
     */
    public static WebhookCallbackService getWebhookCallbackService() {
        if (webhookCallbackService == null)
            webhookCallbackService = (WebhookCallbackService) getService(WebhookCallbackService.class.getName());
        return webhookCallbackService;
    }

	public static void setWebhookCallbackService(WebhookCallbackService webhookCallbackService) {
	    ServiceLocator.webhookCallbackService = webhookCallbackService;
	}

	/**
	 * Lazy lookup of UCWAChatResourceService, keyed by its fully qualified name.
	 */
	public static UCWAChatResourceService getUCWAChatResourceService() {
		if (ucwaChatResourceService == null) {
			ucwaChatResourceService = (UCWAChatResourceService) getService(UCWAChatResourceService.class.getName());
		}
		return ucwaChatResourceService;
	}

	/**
	 * The parameter has the same simple name as its type. Inside this method that name refers to
	 * the parameter, which is what the assignment uses.
	 */
	public static void setUCWAChatResourceService(UCWAChatResourceService UCWAChatResourceService) {
		ServiceLocator.ucwaChatResourceService = UCWAChatResourceService;
	}

	/**
	 * Caches EventService, distinct from EventTrackService above even though both setters are
	 * named setEventService.
	 */
	public static EventService getEventService() {
        if (eventService == null) {
        	eventService = (EventService) getService(EventService.class.getName());
        }
        return eventService;
    }

	/**
	 * Getter for the DataStreamingService, whose setter appears earlier in the class.
	 */
	public static DataStreamingService getDataStreamingService() {
    	if (dataStreamingService == null) {
    		dataStreamingService = (DataStreamingService) getService(DataStreamingService.class.getName());
    	}
    	return dataStreamingService;
    }

	/**
	 * The EventService overload of setEventService; it assigns only the eventService field.
	 */
	public static void setEventService(EventService eService) {
		ServiceLocator.eventService = eService;
	}

	/**
	 * Lazy lookup of DataSourceService.
	 */
	public static DataSourceService getDataSourceService() {
        if (dataSourceService == null) {
        	dataSourceService = (DataSourceService) getService(DataSourceService.class.getName());
        }
        return dataSourceService;
    }

	public static void setDataSourceService(DataSourceService dataSourceService) {
	    ServiceLocator.dataSourceService = dataSourceService;
	}

	/**
	 * Same pattern for EventStatisticsDataService.
	 */
	public static EventStatisticsDataService getEventStatisticsDataService() {
        if (eventStatisticsDataService == null) {
        	eventStatisticsDataService = (EventStatisticsDataService) getService(EventStatisticsDataService.class.getName());
        }
        return eventStatisticsDataService;
    }

	public static void setEventStatisticsDataService(EventStatisticsDataService eventStatisticsDataService) {
	    ServiceLocator.eventStatisticsDataService = eventStatisticsDataService;
	}

	/**
	 * Lazy lookup of BundleContentService.
	 */
	public static BundleContentService getBundleContentService() {
        if (bundleContentService == null) {
        	bundleContentService = (BundleContentService) getService(BundleContentService.class.getName());
        }
        return bundleContentService;
    }

	public static void setBundleContentService(BundleContentService bundleContentService) {
	    ServiceLocator.bundleContentService = bundleContentService;
	}

	/**
	 * Lazy lookup of BundleContentProviderService.
	 */
	public static BundleContentProviderService getBundleContentProviderService() {
        if (bundleContentProviderService == null) {
        	bundleContentProviderService = (BundleContentProviderService) getService(BundleContentProviderService.class.getName());
        }
        return bundleContentProviderService;
    }

	public static void setBundleContentProviderService(BundleContentProviderService bundleContentProviderService) {
	    ServiceLocator.bundleContentProviderService = bundleContentProviderService;
	}

	/**
	 * The qualified ServiceLocator.workflowFunctionService in the test refers to the same static
	 * field assigned on the next line.
	 */
	public static FunctionService getWorkflowFunctionService() {
        if (ServiceLocator.workflowFunctionService == null) {
        	workflowFunctionService = (FunctionService) getService(FunctionService.class.getName());
        }

        return workflowFunctionService;
    }

	public static void setWorkflowFunctionService(FunctionService workflowFunctionService) {
	    ServiceLocator.workflowFunctionService = workflowFunctionService;
	}

    /**
     * Lazy lookup of WebApiExecutorService.
     */
    public static WebApiExecutorService getWebApiExecutorService() {
        if (webApiExecutorService == null)
            webApiExecutorService = (WebApiExecutorService) ServiceLocator.getService(WebApiExecutorService.class.getName());

        return webApiExecutorService;
    }

    public static void setWebApiExecutorService(WebApiExecutorService webApiExecutorService) {
    	ServiceLocator.webApiExecutorService = webApiExecutorService;
    }
    
    /**
     * DataLoadService and DataExportService are looked up under their own names, separate from
     * DataImportExportService.
     */
    public static DataLoadService getDataLoadService() {
    	if (dataLoadService == null)
    		dataLoadService = (DataLoadService) ServiceLocator.getService(DataLoadService.class.getName());
    	
    	return dataLoadService;
    }
    
    public static void setDataLoadService(DataLoadService dataLoadService) {
		ServiceLocator.dataLoadService = dataLoadService;
	}
    
    /**
     * Lazy lookup of DataExportService.
     */
    public static DataExportService getDataExportService() {
    	if (dataExportService == null)
    		dataExportService = (DataExportService) ServiceLocator.getService(DataExportService.class.getName());
    	
    	return dataExportService;
    }
    
    public static void setDataExportService(DataExportService dataExportService) {
		ServiceLocator.dataExportService = dataExportService;
	}

    /**
     * Same pattern for SystemMonitorService.
     */
    public static SystemMonitorService getSystemMonitorService() {
        if (systemMonitorService == null)
            systemMonitorService = (SystemMonitorService) ServiceLocator.getService(SystemMonitorService.class.getName());
        
        return systemMonitorService;
    }
    
    public static void setSystemMonitorService(SystemMonitorService systemMonitorService) {
		ServiceLocator.systemMonitorService = systemMonitorService;
	}
    
    /**
     * No setter for this field exists in this class, so the lookup is the only way it gets a
     * value.
     */
    public static SessionService getSessionService() {
        if (sessionService == null)
        	sessionService = (SessionService) ServiceLocator.getService(SessionService.class.getName());
        
        return sessionService;
    }
    
    /**
     * Setter-less like the one above: filled only by the lookup and retried while the result is
     * null.
     */
    public static DataSourceQueryService getDataSourceQueryService() {
        if (dataSourceQueryService == null)
        	dataSourceQueryService = (DataSourceQueryService) ServiceLocator.getService(DataSourceQueryService.class.getName());
        
        return dataSourceQueryService;
    }
    
    /**
     * The method spells "Sql" while the type and lookup key use SQLQueryAPIService. This field
     * also has no setter here.
     */
    public static SQLQueryAPIService getSqlQueryAPIService() {
        if (sqlQueryAPIService == null)
        	sqlQueryAPIService = (SQLQueryAPIService) ServiceLocator.getService(SQLQueryAPIService.class.getName());
        
        return sqlQueryAPIService;
    }
    
    /**
     * Lookup-only cache for AssignmentExecutionService; no setter exists in this class.
     */
    public static AssignmentExecutionService getAssignmentExecutionService() {
        if (assignmentExecutionService == null)
        	assignmentExecutionService = (AssignmentExecutionService) ServiceLocator.getService(AssignmentExecutionService.class.getName());
        
        return assignmentExecutionService;
    }

    /**
     * Lookup-only cache for KnowledgeService.
     */
    public static KnowledgeService getKnowledgeService() {
        if (knowledgeService == null)
        	knowledgeService = (KnowledgeService) ServiceLocator.getService(KnowledgeService.class.getName());
        
        return knowledgeService;
    }
    
    /**
     * Lazy lookup of UserActivityService; its setter appears after the CacheSyncService pair.
     */
    public static UserActivityService getUserActivityService() {
    	if (userActivityService == null) {
    		userActivityService = (UserActivityService) ServiceLocator.getService(UserActivityService.class.getName());
    	}
    	
    	return userActivityService;
    }
    
    /**
     * Replaces the CacheSyncService cache. The parameter is named service rather than after its
     * type.
     */
    public static void setCacheSyncService(CacheSyncService service) {
    	ServiceLocator.cacheSyncService = service;
    }
    
    /**
     * Lazy lookup of CacheSyncService.
     */
    public static CacheSyncService getCacheSyncService() {
    	if (cacheSyncService == null) {
    		cacheSyncService = (CacheSyncService) ServiceLocator.getService(CacheSyncService.class.getName());
    	}
    	return cacheSyncService;
    }
    
    public static void setUserActivityService(UserActivityService userActivityService) {
    	ServiceLocator.userActivityService = userActivityService;
    }
    
   /**
    * Unlike every other setter this is an instance method, so calling it needs a ServiceLocator
    * instance, which the protected constructor limits to subclasses and same-package code. It
    * still writes the shared static field.
    */
   public void setAppInfoService(AppInfoService appInfoService) {
	   ServiceLocator.appInfoService = appInfoService;
    }
     
   /**
    * Static lazy lookup of AppInfoService, reading the same static field the instance setter
    * writes.
    */
   public static AppInfoService getAppInfoService() {
	   if(appInfoService == null) {
		   appInfoService = (AppInfoService) ServiceLocator.getService(AppInfoService.class.getName());
	   }
	   return appInfoService;
   }
   
   /**
    * Lazy lookup of BusinessRuleStatisticsService.
    */
   public static BusinessRuleStatisticsService getBusinessRuleStatisticsService() {
       if (businessRuleStatisticsService == null) {
    	   businessRuleStatisticsService = (BusinessRuleStatisticsService) getService(BusinessRuleStatisticsService.class.getName());
       }
       return businessRuleStatisticsService;
   }


   /**
    * The parameter is named er; it replaces the BusinessRuleStatisticsService cache.
    */
   public static void setBusinessRuleStatisticsService(BusinessRuleStatisticsService er) {
	   ServiceLocator.businessRuleStatisticsService = er;
   }

   /**
    * Same pattern for CustomDataSourceExtensionService.
    */
   public static CustomDataSourceExtensionService getCustomDataSourceExtensionService() {

	   if(customDataSourceExtensionService== null) {
		   customDataSourceExtensionService = (CustomDataSourceExtensionService) getService(CustomDataSourceExtensionService.class.getName());
	   }
	   
	   return customDataSourceExtensionService;
}
   public static void setCustomDataSourceExtensionService(CustomDataSourceExtensionService customDataSourceExtensionService) {
		ServiceLocator.customDataSourceExtensionService = customDataSourceExtensionService;
}	
   /**
    * Lazy lookup of NotificationEventService.
    */
   public static NotificationEventService getNotificationEventService() {
	   
	   if(notificationEventService== null) {
		   notificationEventService = (NotificationEventService) getService(NotificationEventService.class.getName());
	   }
	   
	   return notificationEventService;
	}

	 public static void setNotificationEventService(NotificationEventService notificationEventService) {
			ServiceLocator.notificationEventService = notificationEventService;
	}
	 
	 /**
	  * Lazy lookup of the telemetry service declared by this method's return type, kept apart from
	  * the TelemetryService cache.
	  */
	 public static GainsightTelemetryService getGainsightTelemetryService() {	
		 
		 	if(gainsightTelemetryService == null) {
		 		gainsightTelemetryService = (GainsightTelemetryService) getService(GainsightTelemetryService.class.getName());
		 	}
		 	
		 	return gainsightTelemetryService;
	 }
	 
	 public static void setGainsightTelemetryService(GainsightTelemetryService gainsightTelemetryService) {
		 ServiceLocator.gainsightTelemetryService = gainsightTelemetryService;
	 }
	 
	 /**
	  * Lazy lookup of ViewPresetService.
	  */
	 public static ViewPresetService getViewPresetService() {
		 	if(viewPresetService == null) {
		 		viewPresetService = (ViewPresetService) getService(ViewPresetService.class.getName());
		 	}
		 	
		 	return viewPresetService;
	 }
	 
	 public static void setViewPresetService(ViewPresetService viewPresetService) {
		 ServiceLocator.viewPresetService = viewPresetService;
	 }
   
   
	/**
	 * Fallback Logger that getLogger uses when no Logger service can be obtained. It writes every
	 * message to standard output, prefixed with a java.util.logging Level name. It does no level
	 * filtering, and its per-bundle management methods do nothing.
	 */
	protected static class ConsoleLoggerImpl implements Logger {

        /**
         * All five is*Enabled methods return true, so callers that guard on them always build and
         * pass their messages.
         */
        @Override
        public boolean isDebugEnabled() {
            return  true;
        }

        @Override
        public boolean isWarnEnabled() {
            return  true;
        }

        @Override
        public boolean isInfoEnabled() {
            return  true;
        }

        @Override
        public boolean isTraceEnabled() {
            return  true;
        }

        @Override
        public boolean isErrorEnabled() {
            return  true;
        }

        /**
         * A trace message without a throwable prints at FINE, while the throwable overload prints
         * at FINER.
         */
        @Override
        public void trace(String message) {
           printToConsole(message, Level.FINE);
           
        }

        /**
         * Error messages print with the SEVERE prefix.
         */
        @Override
        public void error(String message) {   
           printToConsole(message, Level.SEVERE);
           
        }

        /**
         * Warnings print with the WARNING prefix, with or without a throwable.
         */
        @Override
        public void warn(String message) {
           printToConsole(message, Level.WARNING);
           
        }

        /**
         * An info message without a throwable prints as FINE; with a throwable it prints as INFO.
         */
        @Override
        public void info(String message) {
           printToConsole(message, Level.FINE);
           
        }

        /**
         * Debug messages print as FINER. The throwable overload uses FINEST.
         */
        @Override
        public void debug(String message) {
           printToConsole(message, Level.FINER);
            
        }

        /**
         * Prints the message unchanged; the maskSensitiveData flag is not consulted.
         */
        @Override
        public void debug(String message, boolean maskSensitiveData) {
           printToConsole(message, Level.FINER);
           
        }

        /**
         * Prints the message unchanged; neither the flag nor the patterns are applied to it.
         */
        @Override
        public void debug(String message, boolean maskSensitiveData, List<Pattern> patterns) {
           printToConsole(message, Level.FINER);
            
        }

        @Override
        public void init() {
            // The console needs no set-up: there are no per-bundle log files to read from the
            // admin settings, every message goes straight to standard output.
        }

        /**
         * All three arguments are unused and no per-bundle logger is created, so messages for that
         * bundle still go to the console.
         */
        @Override
        public void createLogger(String bundleId, String storeLoggerIn, int udpPort) {
            //ignore client code
        }

        /**
         * Does nothing, because createLogger keeps no per-bundle state to remove.
         */
        @Override
        public void removeLogger(String bundleId) {
            //ignore client code
        }

        /**
         * Prints at FINER followed by the throwable's stack trace.
         */
        @Override
        public void trace(String message, Throwable t) {
            printToConsole(message, Level.FINER, t);
            
        }

        /**
         * Example: error("disk full", ex) prints "SEVERE : disk full" and then ex's stack trace.
         */
        @Override
        public void error(String message, Throwable t) {
            printToConsole(message, Level.SEVERE, t); 
        }

        /**
         * Debug with a throwable prints at FINEST plus the stack trace.
         */
        @Override
        public void debug(String message, Throwable t) {
            printToConsole(message, Level.FINEST, t);
            
        }

        /**
         * Info with a throwable prints at INFO plus the stack trace.
         */
        @Override
        public void info(String message, Throwable t) {
            printToConsole(message, Level.INFO, t);
            
        }

        /**
         * Prints at WARNING followed by the throwable's stack trace.
         */
        @Override
        public void warn(String message, Throwable t) {
            printToConsole(message, Level.WARNING, t);
        }
        
        
        /**
         * Passes a null throwable, so only the single prefixed line is printed.
         */
        private void printToConsole (String message,Level logLevel) {
            printToConsole( message, logLevel,null);
        }
        
        /**
         * Both the message line and any stack trace go to System.out, with no timestamp, thread
         * name or level filtering. Example: warn("slow") prints "WARNING : slow".
         */
        private void printToConsole(String message,Level logLevel,Throwable t) {
            // StringBuilder.append(Object) uses Level.toString, which gives the level's name, so
            // the line reads like "FINER : message". A null message is printed as "null".
            System.out.println (new StringBuilder().append(logLevel).append(" : ").append(message));
            // Prints a stack trace only when a throwable was given; the two-argument overload
            // always passes null.
            if(null!=t) {
                t.printStackTrace(System.out);
            }
        }

        /**
         * No-op, because this logger has no per-bundle configuration to reload.
         */
        @Override
        public void reInitializeLogger(String bundleId) {
            //nothing
        }
	}
}

/*
 * Runs the application server's startup and shutdown sequence over a large set of injected
 * services. The constructor stores each collaborator and also wires several cross-references that
 * the container does not set, handing some parameters only to other services without keeping them.
 * init() then brings the server up in a fixed order: aspects, entry and metadata loading, system
 * forms, tenants, access control, configuration, schedulers, domain services, server groups, a
 * large concurrent batch, and finally plugins, search, messaging and system configuration. Batches
 * of independent services go to the InitializerUtils singleton, which is enabled at the start of
 * init() and finished in a finally block. The static serverInitialized flag becomes true only when
 * init() finishes normally; shutdown() closes the ARM plugin, destroys aspects and stops RLS
 * auto-discovery.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.SystemConfigurationService;
import com.zaldetra.arsys.rx.services.dataexport.DataExportService;
import com.zaldetra.arsys.rx.services.dataload.DataLoadService;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginServiceRPCImpl;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.alert.AlertRegistrationService;
import com.zaldetra.arsys.server.domain.applicationpending.impl.ApplicationPendingEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationAuditService;
import com.zaldetra.arsys.server.domain.dataexport.DataExportManagementService;
import com.zaldetra.arsys.server.domain.dataload.DataLoadManagementService;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicyService;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeHolidaysService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentEntityService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeSegmentService;
import com.zaldetra.arsys.server.domain.ebo.businesstime.BusinessTimeWorkdaysService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMappingService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceInstanceDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentSettingService;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigSettingService;
import com.zaldetra.arsys.server.domain.ebo.connectorconfiguration.ConnectorConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.RSSOCrossLaunchConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyCodesService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.domain.ebo.d2p.impl.ApplicationVersionRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.d2p.impl.D2PPackageServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.datasource.DataSourceService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPendingService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.dvd.DataVisualizationDefinitionService;
import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationSystemFilesServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverInterfaceService;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRankingService;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboardService;
import com.zaldetra.arsys.server.domain.ebo.feature.ArFeatureService;
import com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileStatusServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor.HealthCheckMonitorBundleConfigurationEBOService;
import com.zaldetra.arsys.server.domain.ebo.jdbc.impl.JDBCFunctionServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseReportService;
import com.zaldetra.arsys.server.domain.ebo.license.impl.LicenseDetailServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.impl.LicensePricingModelServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.MessageCatalogService;
import com.zaldetra.arsys.server.domain.ebo.migration.MigrationGroupMappingService;
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.oauth.OAuthTokenMappingService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabeledObjectService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectModificationLogService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabelService;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.pbw.impl.ProgressBarWidgetMappingServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.ebo.role.impl.RoleServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.CacheStatisticsServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfigService;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl.SmartAppUpgradeTrackerEBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentPayloadService;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentProcessTypeService;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentStatusService;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocaleService;
import com.zaldetra.arsys.server.domain.ebo.surveycomponent.impl.SurveyComponentWidgetMappingServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.theme.ArThemeService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookEboService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.webhook.impl.WebhookPendingServiceImpl;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ServerGroupFloatingLicenseRepository;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.impl.QualAssignEvaluationServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSDataMigrator;
import com.zaldetra.arsys.server.domain.service.AlertService;
import com.zaldetra.arsys.server.domain.service.AuthTokenService;
import com.zaldetra.arsys.server.domain.service.ClientManagementTransactionService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.PeripheralStatisticsService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.WorkflowDebugService;
import com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.ARServerArmPlugin;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.tenant.impl.TenantServiceImpl;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.messaging.persistence.MessagePersistenceService;
import com.zaldetra.arsys.server.messaging.util.MessagingInit;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.LoggerImpl;
import com.zaldetra.arsys.server.rx.services.telemetry.TelemetryServiceImpl;
import com.zaldetra.arsys.server.rx.services.telemetry.notification.NotificationConfigServiceImpl;
import com.zaldetra.arsys.server.rx.services.telemetry.notification.NotificationProcessor;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiAccessTokenManager;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiConnectionServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Acts as the single Initializer for the whole server. Other initializers (metadata, entry, access
 * control, schedulers, aspects) are called from here in a fixed order, and services they build,
 * such as the form, escalation, access control, license and group services, are read back from
 * them and passed on to later steps.
 */
public class ServerInitializer
  implements Initializer
{
  /**
   * Shared by every instance and by the anonymous filter in deleteLeftOverChunkFiles, so startup
   * progress and errors from every step go to one trace logger keyed by this class.
   */
  private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(ServerInitializer.class);
  private static final int NUM_OF_THREADS = 32;
  /**
   * Fields from here on hold the constructor arguments under the same or a shortened name. The few
   * renamed ones are rlsMigrationService, which is filled from the rlsMigrationPendingService
   * parameter, and webhookEboService, which is filled from the webhookService parameter.
   */
  private final PluginServiceRPCImpl pluginService;
  private final MetadataInitializer metadataInitializer;
  private final EntryInitializer entryInitializer;
  private final AccessControlInitializer accessControlInitializer;
  private final SchedulersInitializer schedulersInitializer;
  private final AspectsInitializer aspectsInitializer;
  private final ConfigurationService configurationService;
  private final ServerGroupService serverGroupService;
  private final SystemFormService systemFormService;
  private final AlertService alertService;
  private final StatisticsService statisticsService;
  private final FTSService ftsService;
  private final MFSService mfsService;
  private final PeripheralStatisticsService peripheralStatisticsService;
  private final ImportExportService importExportService;
  private final GenericService genericService;
  private final MessageCatalogService messageCatalogService;
  private final ServiceStatConfigService serviceStatConfigService;
  private final EntryService entryService;
  private final EntryRepository entryRepository;
  private final ClientManagementTransactionService clientManagementTransactionService;
  private final WorkflowDebugService workflowDebugService;
  private final DSOMapService dsoMapService;
  private final DSOPoolService dsoPoolService;
  private final DSOPendingService dsoPendingService;
  private final ServerGroupOperationRankingService rankingService;
  private final BusinessTimeHolidaysService businessTimeHolidaysService;
  private final BusinessTimeWorkdaysService businessTimeWorkdaysService;
  private final BusinessTimeSegmentService businessTimeSegmentService;
  private final BusinessTimeSegmentEntityService businessTimeSegmentEntityService;
  private final ConfigComponentService configComponentService;
  private final ConfigSettingService configSettingService;
  private final ConfigComponentSettingService configComponentSettingService;
  private final LabeledObjectService labeledObjectService;
  private final LabelService labelService;
  private final ObjectModificationLogService objectModificationService;
  private final ObjectReservationService objectReservationService;
  private final ObjectReservationLabelService objectReservationLabelService;
  private final ObjectVersionService objectVersionService;
  private final DataVisualizationDefinitionService dvdService;
  private final EventHandlingService eventHandlingService;
  private final ServerManagementFacade serverManagementFacade;
  private final ExtensionService extensionService;
  private final ARArmStatisticsConfigurator arArmStatisticsConfigurator;
  private final ArArmMonitorFactory arArmMonitorFactory;
  private final ARServerArmPlugin serverArmPlugin;
  private final AlertRegistrationService alertRegService;
  private final QualAssignEvaluationService evalService;
  private final KeywordEvaluator keywordEvaluator;
  private final ContainerService containerService;
  private final ApplicationStateService appStateService;
  private final CurrencyCodesService currencyCodesService;
  private final CurrencyRatioService currencyRatioService;
  private final FailoverWhiteboardService failoverWhiteboardService;
  private final FailoverInterfaceService failoverInterfaceService;
  private final FailoverRankingService failoverRankingService;
  private final MessagePublisher configTopicMessagePublisher;
  private final ArchivePolicyService archivePolicyService;
  private final TenantService tenantService;
  private final DynamicJoinHelper dynamicJoinHelper;
  private final RoleService roleService;
  /**
   * Several fields in this group are not final, but in the code shown each of them is assigned
   * only by the constructor. Most are then passed to the concurrent INIT batch in init();
   * monitorService and the deployment services have no other use here.
   */
  private MonitorService monitorService;
  private DeploymentProcessTypeService processTypeService;
  private DeploymentStatusService deploymentStatusService;
  private DeploymentPayloadService deploymentPayloadService;
  private LicenseDetailServiceImpl licenseDetailService;
  private LicensePricingModelServiceImpl licensePricingModelService;
  private ApplicationVersionRegistryServiceImpl applicationVersionRegistryService;
  private D2PPackageServiceImpl d2pPackageService;
  /**
   * Also handed to the server management facade in initServerManagmentFacade, which runs before
   * the concurrent batch initializes it.
   */
  private ARSystemFileServiceImpl arSystemFileService;
  private final JDBCFunctionServiceImpl jdbcFunctionService;
  private ARSystemFileStatusServiceImpl arSystemFileStatusService;
  private final RLSMigrationService rlsMigrationService;
  private final CacheStatisticsServiceImpl cacheStatisticsService;
  private WebhookEboService webhookEboService;
  private WebhookPendingService webhookPendingService;
  private DataVisualizationSystemFilesServiceImpl dataVisualizationSystemFilesService;
  private ApplicationPendingEntryServiceListenerImpl applicationPendingEntryServiceListener;
  /**
   * Initialized in the concurrent batch and stopped by shutdown(), which calls it unconditionally,
   * so the constructor must receive a non-null value for shutdown to complete.
   */
  private RLSAutoDiscoveryService rlsAutoDiscoveryService;
  private ProgressBarWidgetMappingServiceImpl progressBarWidgetMappingService;
  private SurveyComponentWidgetMappingServiceImpl surveyComponentWidgetMappingService;
  private final BundleDeployServiceImpl bundleDeployService;
  private final ServerGroupFloatingLicenseRepository serverGroupFloatingLicenseRepository;
  private final LicenseReportService licenseReportService;
  private final OverlayGroupService overlayGroupService;
  private final ConnectorConfigurationService connectorConfigurationService;
  private final AliasMappingService aliasMappingService;
  private final ArFeatureService featureService;
  private final ChatbotApplicationService chatbotApplicationService;
  private final ChatUserMappingService chatUserMappingService;
  private final MigrationGroupMappingService migrationGroupMappingService;
  private final CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
  private final ProcessRepository processRepository;
  private final ChatContextRepository chatContextRepository;
  private final CognitiveServiceInstanceDescriptorService cognitiveServiceInstanceDescriptorService;
  private final WebApiConnectionServiceImpl webApiConnectionService;
  private final WebApiAccessTokenManager webApiAccessTokenManager;
  private final RemotingService remotingService;
  private final LoggerImpl loggerImpl;
  private final MachineLearningRepository machineLearningRepository;
  private final NotificationConfigServiceImpl notificationConfigService;
  private final NotificationProcessor notificationProcessor;
  private final OAuthConfigurationService oauthConfigurationService;
  private final OAuthTokenMappingService oAuthTokenMappingService;
  private final ChatbotConfigurationService chatbotConfigurationService;
  private final ChatbotLocaleService chatbotLocaleService;
  private final CognitiveDataSetIntentMappingService cognitiveDataSetIntentMappingService;
  private final SupportedSystemLocaleService supportedSystemLocaleService;
  private final CognitiveServiceChatbotKnowledgeArticleTemplateService cognitiveServiceChatbotKnowledgeArticleTemplateService;
  private final ExtensionFactory extensionFactory;
  private final UCWAChatApplicationService ucwaChatApplicationService;
  private final ChatService chatService;
  private final ChatbotChannelService chatbotChannelService;
  private final SystemConfigurationService systemConfigurationService;
  private final DataSourceService arDataSourceService;
  private final ConfigurationAuditService configurationAuditService;
  private final WebhookCallbackProcessorConfigurationService webhookCallbackProcessorConfigurationService;
  private final DataLoadService dataLoadService;
  private final MessagingInit messagingInit;
  private final DataExportService dataExportService;
  private final MessagePersistenceService messagePersistenceService;
  private final RSSOCrossLaunchConfigurationService rssoCrossLaunchConfigurationService;
  private final FormService formService;
  private final RLSDataMigrator rlsDataMigrator;
  private final ArThemeService arThemeService;
  private final SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService;
  /**
   * Package-private rather than private; init() passes it to the FTS service before that service's
   * own init call.
   */
  ParseFormatServiceImpl parseFormatService;
  private final FunctionalRoleService functionalRoleService;
  /**
   * Unlike the other services this one is not a constructor parameter: it is filled only by its
   * setter and may stay null, in which case initializeHealthCheckMonitorBundleConfigService logs
   * its message and skips the init call.
   */
  private HealthCheckMonitorBundleConfigurationEBOService healthCheckMonitorBundleConfigurationEBOService;

  /**
   * Returns whatever the setter last stored, or null if it was never called.
   */
  public HealthCheckMonitorBundleConfigurationEBOService getHealthCheckMonitorBundleConfigurationEBOService()
  {
    return this.healthCheckMonitorBundleConfigurationEBOService;
  }

  /**
   * Must be called before init() for the health-check bundle configuration to be initialized
   * during startup; a later call only stores the reference and triggers nothing.
   */
  public void setHealthCheckMonitorBundleConfigurationEBOService(HealthCheckMonitorBundleConfigurationEBOService healthCheckMonitorBundleConfigurationEBOService)
  {
    this.healthCheckMonitorBundleConfigurationEBOService = healthCheckMonitorBundleConfigurationEBOService;
  }

  /**
   * Static, so it describes the process rather than one instance. It starts false and is set only
   * after init() returns from its try block without an exception, so any failure during startup
   * leaves it false; shutdown() never resets it.
   */
  private static boolean serverInitialized = false;

  /**
   * Beyond storing references, the constructor performs wiring that must exist before init() runs.
   * The token manager gets the auth token and server group services, the extension factory gets
   * the alias-mapping and data-source services, and telemetry gets the system configuration
   * service. The transactional manager gets the configurator, and user services go to the
   * evaluation and tenant implementations. The parameters authTokenService, telemetryServieImpl,
   * arTransactionalManager, configurator and userService are used only for this wiring and are not
   * kept. Parameter order differs from field order in places, for example currencyRatioService
   * comes before currencyCodesService.
   */
  public ServerInitializer(PluginServiceRPCImpl pluginService, MetadataInitializer metadataInitializer, EntryInitializer entryInitializer, AccessControlInitializer accessControlInitializer, SchedulersInitializer schedulersInitializer, AspectsInitializer aspectsInitializer, ConfigurationService configurationService, ServerGroupService serverGroupService, SystemFormService systemFormService, AlertService alertService, StatisticsService statisticsService, FTSService ftsService, PeripheralStatisticsService peripheralStatisticsService, MFSService mfsService, ImportExportService importExportService, GenericService genericService, EntryService entryService, ClientManagementTransactionService clientManagementTransactionService, WorkflowDebugService workflowDebugService, MessageCatalogService messageCatalogService, ServiceStatConfigService serviceStatConfigService, DSOMapService dsoMapService, DSOPoolService dsoPoolService, DSOPendingService dsoPendingService, ServerGroupOperationRankingService rankingService, BusinessTimeHolidaysService businessTimeHolidaysService, BusinessTimeWorkdaysService businessTimeWorkdaysService, BusinessTimeSegmentService businessTimeSegmentService, BusinessTimeSegmentEntityService businessTimeSegmentEntityService, ConfigComponentService configComponentService, ConfigSettingService configSettingService, ConfigComponentSettingService configComponentSettingService, LabeledObjectService labeledObjectService, LabelService labelService, ObjectModificationLogService objectModificationService, ObjectReservationService objectReservationService, ObjectReservationLabelService objectReservationLabelService, ObjectVersionService objectVersionService, DataVisualizationDefinitionService dvdService, EventHandlingService eventHandlingService, ServerManagementFacade serverManagementFacade, ExtensionService extensionService, ARArmStatisticsConfigurator arArmStatisticsConfigurator, ArArmMonitorFactory arArmMonitorFactory, ARServerArmPlugin serverArmPlugin, QualAssignEvaluationService evalService, AlertRegistrationService alertRegService, KeywordEvaluator keywordEvaluator, ContainerService containerService, ApplicationStateService appStateService, CurrencyRatioService currencyRatioService, CurrencyCodesService currencyCodesService, FailoverWhiteboardService failoverWhiteboardService, FailoverInterfaceService failoverInterfaceService, FailoverRankingService failoverRankingService, MessagePublisher configTopicMessagePublisher, ArchivePolicyService archivePolicyService, TenantService tenantService, DynamicJoinHelper dynamicJoinHelper, RoleService roleService, MonitorService monitorService, DeploymentProcessTypeService processTypeService, DeploymentStatusService deploymentStatusService, DeploymentPayloadService deploymentPayloadService, LicenseDetailServiceImpl licenseDetailService, LicensePricingModelServiceImpl licensePricingModelService, D2PPackageServiceImpl d2pPackageService, ApplicationVersionRegistryServiceImpl applicationVersionRegistryService, ARSystemFileServiceImpl arSystemFileService, JDBCFunctionServiceImpl jdbcFunctionService, ARSystemFileStatusServiceImpl arSystemFileStatusService, RLSMigrationService rlsMigrationPendingService, CacheStatisticsServiceImpl cacheStatisticsService, WebhookEboService webhookService, WebhookPendingService webhookPendingService, DataVisualizationSystemFilesServiceImpl dataVisualizationSystemFilesService, ApplicationPendingEntryServiceListenerImpl applicationPendingEntryServiceListener, RLSAutoDiscoveryService rlsAutoDiscoveryService, ProgressBarWidgetMappingServiceImpl progressBarWidgetMappingService, BundleDeployServiceImpl bundleDeployService, ServerGroupFloatingLicenseRepository serverGroupFloatingLicenseRepository, LicenseReportService licenseReportService, OverlayGroupService overlayGroupService, ConnectorConfigurationService connectorConfigurationService, ArFeatureService featureService, AliasMappingService aliasMappingService, ChatbotApplicationService chatbotApplicationService, ChatUserMappingService chatUserMappingService, CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService, RemotingService remotingService, LoggerImpl loggerImpl, ProcessRepository processRepository, MachineLearningRepository machineLearningRepository, ChatContextRepository chatContextRepository, NotificationConfigServiceImpl notificationConfigService, NotificationProcessor notificationProcessor, CognitiveServiceInstanceDescriptorService cognitiveServiceInstanceDescriptorService, OAuthConfigurationService oauthConfigurationService, OAuthTokenMappingService oAuthTokenMappingService, ChatbotConfigurationService chatbotConfigurationService, ChatbotLocaleService chatbotLocaleService, WebApiConnectionServiceImpl webApiConnectionService, WebApiAccessTokenManager webApiAccessTokenManager, AuthTokenService authTokenService, CognitiveDataSetIntentMappingService cognitiveDataSetIntentMappingService, SupportedSystemLocaleService supportedSystemLocaleService, CognitiveServiceChatbotKnowledgeArticleTemplateService cognitiveServiceChatbotKnowledgeArticleTemplateService, ExtensionFactory extensionFactory, DataSourceService arDataSourceService, ChatService chatService, UCWAChatApplicationService ucwaChatApplicationService, ChatbotChannelService chatbotChannelService, TelemetryServiceImpl telemetryServieImpl, SystemConfigurationService systemConfigurationService, ConfigurationAuditService configurationAuditService, WebhookCallbackProcessorConfigurationService webhookCallbackProcessorConfigurationService, ARTransactionalManager arTransactionalManager, Configurator configurator, DataLoadService dataLoadService, DataExportService dataExportService, MessagePersistenceService messagePersistenceService, EntryRepository entryRepository, RSSOCrossLaunchConfigurationService rssoCrossLaunchConfigurationService, MessagingInit messagingInit, FormService formService, RLSDataMigrator rlsDataMigrator, ArThemeService arThemeService, ParseFormatServiceImpl parseFormatService, UserService userService, SurveyComponentWidgetMappingServiceImpl surveyComponentWidgetMappingService, FunctionalRoleService functionalRoleService, MigrationGroupMappingService migrationGroupMappingService, SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService)
  {
    this.pluginService = pluginService;
    this.metadataInitializer = metadataInitializer;
    this.entryInitializer = entryInitializer;
    this.accessControlInitializer = accessControlInitializer;
    this.schedulersInitializer = schedulersInitializer;
    this.aspectsInitializer = aspectsInitializer;
    this.configurationService = configurationService;
    this.serverGroupService = serverGroupService;
    this.systemFormService = systemFormService;
    this.alertService = alertService;
    this.statisticsService = statisticsService;
    this.ftsService = ftsService;
    this.peripheralStatisticsService = peripheralStatisticsService;
    this.mfsService = mfsService;
    this.importExportService = importExportService;
    this.messageCatalogService = messageCatalogService;
    this.serviceStatConfigService = serviceStatConfigService;
    this.genericService = genericService;
    this.entryService = entryService;
    this.clientManagementTransactionService = clientManagementTransactionService;
    this.workflowDebugService = workflowDebugService;
    this.dsoMapService = dsoMapService;
    this.dsoPoolService = dsoPoolService;
    this.dsoPendingService = dsoPendingService;
    this.rankingService = rankingService;
    this.businessTimeHolidaysService = businessTimeHolidaysService;
    this.businessTimeWorkdaysService = businessTimeWorkdaysService;
    this.businessTimeSegmentService = businessTimeSegmentService;
    this.businessTimeSegmentEntityService = businessTimeSegmentEntityService;
    this.configComponentService = configComponentService;
    this.configSettingService = configSettingService;
    this.configComponentSettingService = configComponentSettingService;
    this.labeledObjectService = labeledObjectService;
    this.labelService = labelService;
    this.objectModificationService = objectModificationService;
    this.objectReservationService = objectReservationService;
    this.objectReservationLabelService = objectReservationLabelService;
    this.objectVersionService = objectVersionService;
    this.dvdService = dvdService;
    this.eventHandlingService = eventHandlingService;
    this.serverManagementFacade = serverManagementFacade;
    this.extensionService = extensionService;
    this.arArmStatisticsConfigurator = arArmStatisticsConfigurator;
    this.arArmMonitorFactory = arArmMonitorFactory;
    this.serverArmPlugin = serverArmPlugin;
    this.evalService = evalService;
    this.alertRegService = alertRegService;
    this.keywordEvaluator = keywordEvaluator;
    this.containerService = containerService;
    this.appStateService = appStateService;
    this.currencyCodesService = currencyCodesService;
    this.currencyRatioService = currencyRatioService;
    this.failoverWhiteboardService = failoverWhiteboardService;
    this.failoverInterfaceService = failoverInterfaceService;
    this.failoverRankingService = failoverRankingService;
    this.configTopicMessagePublisher = configTopicMessagePublisher;
    this.archivePolicyService = archivePolicyService;
    this.tenantService = tenantService;
    this.dynamicJoinHelper = dynamicJoinHelper;
    this.roleService = roleService;
    this.monitorService = monitorService;
    this.processTypeService = processTypeService;
    this.deploymentStatusService = deploymentStatusService;
    this.deploymentPayloadService = deploymentPayloadService;
    this.licenseDetailService = licenseDetailService;
    this.licensePricingModelService = licensePricingModelService;
    this.d2pPackageService = d2pPackageService;
    this.arSystemFileService = arSystemFileService;
    this.arSystemFileStatusService = arSystemFileStatusService;
    this.jdbcFunctionService = jdbcFunctionService;
    this.rlsMigrationService = rlsMigrationPendingService;
    this.applicationVersionRegistryService = applicationVersionRegistryService;
    this.cacheStatisticsService = cacheStatisticsService;
    this.webhookEboService = webhookService;
    this.webhookPendingService = webhookPendingService;
    this.dataVisualizationSystemFilesService = dataVisualizationSystemFilesService;
    this.applicationPendingEntryServiceListener = applicationPendingEntryServiceListener;
    this.rlsAutoDiscoveryService = rlsAutoDiscoveryService;
    this.progressBarWidgetMappingService = progressBarWidgetMappingService;
    this.surveyComponentWidgetMappingService = surveyComponentWidgetMappingService;
    this.bundleDeployService = bundleDeployService;
    this.serverGroupFloatingLicenseRepository = serverGroupFloatingLicenseRepository;
    this.licenseReportService = licenseReportService;
    this.overlayGroupService = overlayGroupService;
    this.connectorConfigurationService = connectorConfigurationService;
    this.aliasMappingService = aliasMappingService;
    this.featureService = featureService;
    this.chatbotApplicationService = chatbotApplicationService;
    this.chatUserMappingService = chatUserMappingService;
    this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
    this.remotingService = remotingService;
    this.loggerImpl = loggerImpl;
    this.processRepository = processRepository;
    this.machineLearningRepository = machineLearningRepository;
    this.chatContextRepository = chatContextRepository;
    this.notificationConfigService = notificationConfigService;
    this.notificationProcessor = notificationProcessor;
    this.cognitiveServiceInstanceDescriptorService = cognitiveServiceInstanceDescriptorService;
    this.oauthConfigurationService = oauthConfigurationService;
    this.oAuthTokenMappingService = oAuthTokenMappingService;
    this.chatbotConfigurationService = chatbotConfigurationService;
    this.chatbotLocaleService = chatbotLocaleService;
    this.webApiConnectionService = webApiConnectionService;
    this.webApiAccessTokenManager = webApiAccessTokenManager;
    // Calls through the field just assigned, so this pair must stay after the assignment above;
    // the server group service it receives has not been initialized yet, since
    // serverGroupService.init runs later in init().
    this.webApiAccessTokenManager.setAuthTokenService(authTokenService);
    this.webApiAccessTokenManager.setServerGroupService(serverGroupService);
    this.cognitiveDataSetIntentMappingService = cognitiveDataSetIntentMappingService;
    this.supportedSystemLocaleService = supportedSystemLocaleService;
    this.cognitiveServiceChatbotKnowledgeArticleTemplateService = cognitiveServiceChatbotKnowledgeArticleTemplateService;
    this.extensionFactory = extensionFactory;
    this.arDataSourceService = arDataSourceService;

    // Reads this.aliasMappingService and this.arDataSourceService rather than the parameters, so
    // both fields must already be assigned above these two calls; moving those assignments below
    // would hand null to the factory.
    this.extensionFactory.setAliasMappingService(this.aliasMappingService);
    this.extensionFactory.setArDataSourceService(this.arDataSourceService);
    this.ucwaChatApplicationService = ucwaChatApplicationService;
    this.chatService = chatService;
    this.chatbotChannelService = chatbotChannelService;
    this.systemConfigurationService = systemConfigurationService;
    this.configurationAuditService = configurationAuditService;
    this.webhookCallbackProcessorConfigurationService = webhookCallbackProcessorConfigurationService;
    this.dataLoadService = dataLoadService;
    this.dataExportService = dataExportService;
    this.messagePersistenceService = messagePersistenceService;
    this.messagingInit = messagingInit;
    this.entryRepository = entryRepository;
    this.rssoCrossLaunchConfigurationService = rssoCrossLaunchConfigurationService;
    this.formService = formService;
    this.rlsDataMigrator = rlsDataMigrator;
    this.arThemeService = arThemeService;
    this.functionalRoleService = functionalRoleService;
    this.migrationGroupMappingService = migrationGroupMappingService;
    // The telemetry implementation is not stored as a field; this setter call is the only use this
    // class makes of it.
    telemetryServieImpl.setSystemConfigurationService(systemConfigurationService);
    this.parseFormatService = parseFormatService;
    this.smartAppUpgradeTrackerEBOService = smartAppUpgradeTrackerEBOService;
    // The bundle deploy service can only be set on the concrete implementation. instanceof is
    // false for null and for any other implementation, and in either case the tracker simply
    // receives no bundle deploy service.
    if ((this.smartAppUpgradeTrackerEBOService instanceof SmartAppUpgradeTrackerEBOServiceImpl)) {
      ((SmartAppUpgradeTrackerEBOServiceImpl)this.smartAppUpgradeTrackerEBOService).setBundleDeployService(bundleDeployService);
    }

    // The configurator is given only to the transactional manager; this class reads configuration
    // through configurationService.getConfigurator() instead.
    arTransactionalManager.setConfigurator(configurator);

    // Same pattern as the tracker above: only the concrete evaluation and tenant implementations
    // receive the user service, and any other implementation is left as injected.
    if ((evalService instanceof QualAssignEvaluationServiceImpl)) {
      ((QualAssignEvaluationServiceImpl)evalService).setUserService(userService);
    }
    if ((tenantService instanceof TenantServiceImpl))
    {
      ((TenantServiceImpl)tenantService).setUserService(userService);
    }
  }

  /**
   * Brings the server up in one long ordered sequence; most steps depend on services started by
   * earlier ones, so reordering can hand a service collaborators that are not yet initialized. An
   * ARException from any step prints a console error and is rethrown. Whether startup succeeds or
   * fails, the finally block finishes InitializerUtils and marks server initialization as done on
   * the facade. Only a normal return sets serverInitialized.
   */
  @Override
  public void init()
    throws ARException
  {
    // InitializerUtils is a process-wide singleton. It is enabled and initialized with 32 before
    // the try block, so the finish call in finally always pairs with this setup, even if the first
    // configuration read throws.
    InitializerUtils initializerUtils = InitializerUtils.getInstance();
    initializerUtils.setEnabled(true);
    initializerUtils.init(32);
    try
    {
      // The immutable configuration is read only to choose the read-only console notice below;
      // deleteLeftOverChunkFiles reads it again later for the connect name.
      ImmutableConfiguration config = this.configurationService.getConfigurator().getConfiguration(ImmutableConfiguration.class);

      // A read-only database only produces a console notice here; none of the following steps are
      // skipped or altered by it.
      if (config.isReadOnlyDB()) {
        PlatformLogFactory.printConsoleMsg("***Database is running in READ ONLY mode*****");
      }

      // The entry repository receives the locale service before any entry or metadata
      // initialization. The locale service itself is only initialized later in the concurrent
      // batch, so the repository holds a reference to a service that has not been initialized yet.
      if ((this.entryRepository instanceof EntryRepositoryImpl)) {
        ((EntryRepositoryImpl)this.entryRepository).setSupportedSystemLocaleService(this.supportedSystemLocaleService);
      }
      // The parse-format service is attached now, but the FTS service's own init call comes much
      // later, after the plugin service has been initialized.
      this.ftsService.setParseFormatService(this.parseFormatService);
      // Aspects come first so that code running in the later steps already has them in place;
      // their postInit runs near the end, after metadata postServerInit.
      this.aspectsInitializer.init();
      // Starts a console progress line that the "success" message closes; the flag pairs (true,
      // false) and (false, true) bracket the load. If any step in between throws, "success" is
      // never printed and the catch block prints the error message instead.
      PlatformLogFactory.printConsoleMsg("Loading AR System objects information...", true, false);
      // Entry initialization precedes metadata initialization, and object versioning is attached
      // to metadata only after metadata init has completed.
      this.entryInitializer.init();
      this.metadataInitializer.init();
      this.metadataInitializer.initObjectVersionService(this.objectVersionService);

      // The system form service gets the import/export service before any system form is created,
      // so both the tenant form step and the full init below can rely on it.
      this.systemFormService.preInit(this.importExportService);

      // Only the TENANT system form is created at this point so that tenantService.init can use
      // it; all other required system forms wait for systemFormService.init further down.
      this.systemFormService.initRequiredSystemForms(new SystemFormType[] { SystemFormType.TENANT });

      this.tenantService.init();

      // Application-state and generic listeners are registered after tenants are ready and before
      // the full system form init; genericService's own init comes much later with the entry
      // service.
      this.appStateService.registerListeners();

      this.genericService.registerListeners();

      this.systemFormService.init();

      // Access control starts only after system forms exist; its postInit and postServerInit run
      // later, once configuration and server groups are ready.
      this.accessControlInitializer.init();

      PlatformLogFactory.printConsoleMsg("success", false, true);

      // The three configuration services go to InitializerUtils as one INIT batch; the server
      // configuration is initialized on the next line, and configComponentService only gets its
      // server group service and publisher later, after this INIT.
      initializerUtils.runConcurrent(InitializerUtils.OperationType.INIT, this.configSettingService, this.configComponentService, this.configComponentSettingService);

      this.configurationService.initServerConfiguration();

      // Post-init steps run once server configuration exists. Configurable options load for
      // metadata before entries, and the extension service is given the form service built by the
      // metadata initializer.
      this.accessControlInitializer.postInit();
      this.metadataInitializer.postInit();
      this.metadataInitializer.initConfigurableOptions();
      this.entryInitializer.initConfigurableOptions();
      this.extensionService.init(this.metadataInitializer.getFormService());

      STARTUP_LOGGER.info("Initializing Schedulers.");
      // Schedulers start before the generic, message catalog and server group services that
      // follow, so they start without those services being initialized yet.
      this.schedulersInitializer.init();

      // The logged label names the generic service, but the license report service is initialized
      // first under the same label.
      STARTUP_LOGGER.info("Initializing Generic Service.");

      this.licenseReportService.init();
      this.genericService.init(this.entryService);

      STARTUP_LOGGER.info("Initializing Message Catalog Service.");
      this.messageCatalogService.init();

      STARTUP_LOGGER.info("Initializing Service Statistic Config Service.");
      this.serviceStatConfigService.init();

      STARTUP_LOGGER.info("Initializing Keyword Evaluator.");
      // The keyword evaluator takes the access control and group services built by the access
      // control initializer plus the process repository, so it must run after
      // accessControlInitializer.init.
      this.keywordEvaluator.init(this.accessControlInitializer.getAccessControlService(), this.accessControlInitializer.getGroupService(), this.processRepository);

      STARTUP_LOGGER.info("Initializing Server Management Facade.");
      // Wires the facade with services taken from the metadata and access control initializers and
      // with this class's own fields; several of those services, such as FTS and server group, are
      // not yet initialized at this point.
      initServerManagmentFacade();

      STARTUP_LOGGER.info("Initializing Service Failover Services.");
      // Failover services start in this order: ranking, whiteboard, interface.
      this.failoverRankingService.init();
      this.failoverWhiteboardService.init();
      this.failoverInterfaceService.init();

      // The chat application service receives the server group service before its own init, while
      // the server group service's init is still ahead; chat applications only start being managed
      // near the end of startup.
      this.ucwaChatApplicationService.setServerGroupService(this.serverGroupService);
      this.ucwaChatApplicationService.init();

      this.chatService.init();

      this.chatbotChannelService.init();

      this.configurationAuditService.init();

      // The RLS data migrator only receives the configuration service here; no init call for it is
      // made in this class.
      this.rlsDataMigrator.setConfigurationService(this.configurationService);

      STARTUP_LOGGER.info("Initializing Server Group Services.");
      // The server group service is initialized, then the operation ranking service, and only then
      // is the operating mode determined, so initializeOperatingMode sees an initialized ranking
      // service.
      this.serverGroupService.init();
      this.rankingService.init();
      this.serverGroupService.initializeOperatingMode();
      STARTUP_LOGGER.info("Initializing Current License Usage Service.");
      // The logged label names the current license usage service; the work itself is delegated to
      // the access control initializer's postServerInit, which must follow the server group setup
      // above.
      this.accessControlInitializer.postServerInit();
      STARTUP_LOGGER.info("Initializing currency Services.");
      // Currency codes are initialized before currency ratios.
      this.currencyCodesService.init();
      this.currencyRatioService.init();

      // These setters run after the configuration component service's INIT batch, so anything that
      // service does during its init cannot use the server group service or the configuration
      // topic publisher.
      this.configComponentService.setServerGroupService(this.serverGroupService);
      this.configComponentService.setMessagePublisher(this.configTopicMessagePublisher);

      // Only the concrete role implementation gets the server group service; any other
      // implementation is left without one.
      if ((this.roleService instanceof RoleServiceImpl)) {
        ((RoleServiceImpl)this.roleService).setServerGroupService(this.serverGroupService);
      }
      STARTUP_LOGGER.info("Initializing Archive Policy Service.");
      // The archive policy service is initialized before the concurrent batch, and its postInit
      // waits until the whole batch has been submitted.
      this.archivePolicyService.init();
      // Runs outside the concurrent batch; a failure inside it is logged and swallowed there, so
      // it cannot abort startup.
      initializeHealthCheckMonitorBundleConfigService();

      // The pending-webhook implementation must have the server group service before the
      // concurrent batch below initializes it; other implementations skip this.
      if ((this.webhookPendingService instanceof WebhookPendingServiceImpl)) {
        ((WebhookPendingServiceImpl)this.webhookPendingService).setServerGroupService(this.serverGroupService);
      }

      // Submits the bulk of the domain services as one concurrent INIT batch, so they must not
      // depend on one another's init within this call. Some members, such as the statistics
      // service, the cache statistics service and the supported system locale service, get further
      // calls after this batch, like registerListeners or postInit.
      initializerUtils.runConcurrent(InitializerUtils.OperationType.INIT, this.alertService, this.statisticsService, this.dsoMapService, this.dsoPoolService, this.dsoPendingService, this.businessTimeHolidaysService, this.businessTimeWorkdaysService, this.businessTimeSegmentService, this.businessTimeSegmentEntityService, this.objectModificationService, this.objectReservationService, this.objectReservationLabelService, this.dvdService, this.labelService, this.labeledObjectService, this.eventHandlingService, this.workflowDebugService, this.clientManagementTransactionService, this.arArmStatisticsConfigurator, this.monitorService, this.processTypeService, this.deploymentStatusService, this.deploymentPayloadService, this.licenseDetailService, this.licensePricingModelService, this.d2pPackageService, this.arSystemFileService, this.arSystemFileStatusService, this.rlsMigrationService, this.jdbcFunctionService, this.applicationVersionRegistryService, this.cacheStatisticsService, this.webhookEboService, this.webhookPendingService, this.applicationPendingEntryServiceListener, this.dataVisualizationSystemFilesService, this.rlsAutoDiscoveryService, this.progressBarWidgetMappingService, this.surveyComponentWidgetMappingService, this.featureService, this.chatbotApplicationService, this.chatUserMappingService, this.cognitiveDataSetDescriptorService, this.notificationConfigService, this.notificationProcessor, this.cognitiveServiceInstanceDescriptorService, this.oauthConfigurationService, this.oAuthTokenMappingService, this.connectorConfigurationService, this.aliasMappingService, this.cognitiveDataSetIntentMappingService, this.supportedSystemLocaleService, this.chatbotConfigurationService, this.chatbotLocaleService, this.webApiConnectionService, this.cognitiveServiceChatbotKnowledgeArticleTemplateService, this.arDataSourceService, this.webhookCallbackProcessorConfigurationService, this.rssoCrossLaunchConfigurationService, this.arThemeService, this.functionalRoleService, this.migrationGroupMappingService, this.smartAppUpgradeTrackerEBOService);

      // The archive policy postInit comes after the concurrent batch has been submitted.
      this.archivePolicyService.postInit();

      STARTUP_LOGGER.info("Initializing Alert Service.");
      // Alert registration is initialized before the plugin service.
      this.alertRegService.init();
      STARTUP_LOGGER.info("Initializing Plugin Service.");
      // The plugin service must be initialized here because the FTS service below receives it in
      // its init call.
      this.pluginService.initialize();

      STARTUP_LOGGER.info("Initializing FTS Services.");
      // FTS init needs the entry, evaluation, server group, ranking and plugin services, all
      // initialized above. MFS init takes the entry, access control, server group and ranking
      // services.
      this.ftsService.init(this.entryService, this.evalService, this.serverGroupService, this.rankingService, this.pluginService);
      this.mfsService.init(this.entryService, this.accessControlInitializer.getAccessControlService(), this.serverGroupService, this.rankingService);

      STARTUP_LOGGER.info("Initializing AR ARM Monitor Factory.");
      // The ARM monitor factory is initialized before the server ARM plugin; the plugin is the one
      // that shutdown() closes.
      this.arArmMonitorFactory.init();

      STARTUP_LOGGER.info("Initializing Server ARM Plugin.");
      this.serverArmPlugin.init();

      STARTUP_LOGGER.info("Initializing Bundle deploy service.");
      // The bundle deploy service is initialized here, after the concurrent batch in which the
      // upgrade tracker it was given to in the constructor was initialized.
      this.bundleDeployService.init();

      // The machine-learning repository is initialized before the chat context repository.
      this.machineLearningRepository.init();

      this.chatContextRepository.init();

      // The server group service is told to subscribe to the UCWA message queue before chat
      // applications begin to be managed, so the two steps stay in this order.
      this.serverGroupService.setSubscribeUCWAMessageQueue(true);
      this.ucwaChatApplicationService.startManagingChatApplications();

      // Configuration is validated only after all services above have started. ARCacheManager is
      // then registered as a listener for CacheConfiguration changes on the configurator.
      this.configurationService.validateConfigurationInfo();
      this.configurationService.getConfigurator().registerConfigurationChangeListener(CacheConfiguration.class, ARCacheManager.getInstance(), false, false);
      // Listeners for statistics, containers and licensing are registered only after all three
      // services have been initialized; the statistics service was initialized in the concurrent
      // batch.
      this.statisticsService.registerListeners();
      this.containerService.registerListeners();
      this.accessControlInitializer.getLicenseService().registerListeners();

      STARTUP_LOGGER.info("Initialize Peripheral Statistics Service.");
      // Peripheral statistics start after the listener registrations.
      this.peripheralStatisticsService.init();

      // Metadata postServerInit precedes aspects postInit.
      this.metadataInitializer.postServerInit();

      this.aspectsInitializer.postInit();

      // Removes temporary chunk files for this server's connect name left in the system temp
      // directory; any failure to delete a file is swallowed there.
      deleteLeftOverChunkFiles();

      // Cache statistics postInit follows its INIT in the concurrent batch; the server group
      // postInit follows.
      this.cacheStatisticsService.postInit();

      this.serverGroupService.postInit();

      // Remoting and the logger implementation are initialized next; the form, data load and data
      // export services then receive the server group service through casts to their concrete
      // types.
      this.remotingService.init();

      this.loggerImpl.init();

      ((FormServiceImpl)this.formService).setServerGroupService(this.serverGroupService);

      ((DataLoadManagementService)this.dataLoadService).init(this.serverGroupService);

      ((DataExportManagementService)this.dataExportService).init(this.serverGroupService);

      // Message persistence needs the entry repository, server group, system configuration and
      // tenant services, and runs before systemConfigurationService.init, which is the last step
      // of startup.
      this.messagePersistenceService.init(this.entryRepository, this.serverGroupService, this.systemConfigurationService, this.tenantService);

      // Any exception from messaging init, checked or unchecked, is logged and rethrown as an
      // ARException that keeps the original as its cause. The outer catch then prints its console
      // error for it as for any other ARException.
      try
      {
        this.messagingInit.init();
      } catch (Exception e) {
        String err = "Error while initilizaing messagingInit";
        STARTUP_LOGGER.error(err, e);
        throw new ARException(2, 6727, e, err);
      }

      // Logs the current cache size from ARCacheManager together with the thread's call context
      // once all services are up.
      STARTUP_LOGGER.info(ThreadLocalStorage.getCallContext(), ARCacheManager.getInstance().getCacheSize());
      // System configuration is initialized last; a failure here still skips serverInitialized.
      this.systemConfigurationService.init();
    }
    catch (ARException ex) {
      PlatformLogFactory.printConsoleMsg("Error initializing AR Server: " + ex.getMessage());
      throw ex;
    } finally {
      // Runs on success and on failure alike: InitializerUtils is finished and the facade is told
      // initialization is done even when startup threw, so the facade's flag alone does not mean
      // startup succeeded.
      initializerUtils.finish();
      this.serverManagementFacade.setServerInitializationDone();
    }

    // Reached only when the try block completed without any exception; after a failure the flag
    // stays false.
    serverInitialized = true;
    STARTUP_LOGGER.info(ThreadLocalStorage.getCallContext(), "Done initializing Server.");
  }

  /**
   * Always logs its start message. It calls init only when a service was supplied through the
   * setter, and any exception thrown by that init is logged rather than propagated, so a failing
   * health-check configuration does not stop server startup.
   */
  private void initializeHealthCheckMonitorBundleConfigService()
  {
    STARTUP_LOGGER.info("Initializing HealthCheckMonitorBundleConfiguration Services.");
    if (this.healthCheckMonitorBundleConfigurationEBOService != null)
      try
      {
        this.healthCheckMonitorBundleConfigurationEBOService.init();
      }
      catch (Exception e)
      {
        STARTUP_LOGGER.error("HealthCheckMonitorBundleConfiguration Services initialization failed", e);
      }
  }

  /**
   * Scans the JVM temp directory named by the java.io.tmpdir property for this server's leftover
   * chunk files and tries to delete each one.
   */
  private void deleteLeftOverChunkFiles()
    throws ARException
  {
    File folder = new File(System.getProperty("java.io.tmpdir"));
    // The connect name from this configuration becomes part of the file-name pattern, so every
    // server connect name yields its own pattern.
    ImmutableConfiguration config = this.configurationService.getConfigurator().getConfiguration(ImmutableConfiguration.class);

    File[] files = folder.listFiles(new FilenameFilter()
    {
      @Override
      public boolean accept(File dir, String name)
      {
        // The connect name is inserted into the regular expression as-is, and String.matches must
        // match the whole name. For connect name "srv1" the pattern is AR_CHUNK_srv1.*\.tmp, which
        // matches "AR_CHUNK_srv1_42.tmp" but not "AR_CHUNK_srv1_42.tmp.bak".
        return name.matches("AR_CHUNK_" + config.getServerConnectName() + ".*" + "\\.tmp");
      }

    });
    // File.listFiles returns null when the path is not a directory or cannot be read, in which
    // case there is nothing to delete.
    if (files == null) {
      return;
    }
    // The boolean result of delete is ignored and exceptions are swallowed, so a file that cannot
    // be removed is left in place and the loop continues with the remaining files.
    for (File file : files)
      try
      {
        file.delete();
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Reloads metadata through the metadata initializer. An ARException is logged and swallowed, so
   * callers receive no failure signal and the cache keeps whatever state the failed refresh left.
   */
  public void refreshCache()
  {
    try
    {
      this.metadataInitializer.refreshCache();
    } catch (ARException ex) {
      STARTUP_LOGGER.error("Failed reload the cache - " + ex.getMessage(), ex);
    }
  }

  /**
   * Reads the static flag, which init() sets only after a successful start; it reports false while
   * startup is running and after a failed start.
   */
  public static boolean isServerInitialized() {
    return serverInitialized;
  }

  /**
   * Only stores references on the facade; it is called from init() after access control, metadata
   * and the generic services are initialized. The form and escalation services come from the
   * metadata initializer, and the access control, license and license tag services come from the
   * access control initializer.
   */
  private void initServerManagmentFacade()
  {
    this.serverManagementFacade.setAccessControlService(this.accessControlInitializer.getAccessControlService());
    this.serverManagementFacade.setFormService(this.metadataInitializer.getFormService());
    this.serverManagementFacade.setEscalationService(this.metadataInitializer.getEscalationService());
    this.serverManagementFacade.setLicenseService(this.accessControlInitializer.getLicenseService());
    this.serverManagementFacade.setLicenseTagService(this.accessControlInitializer.getLicenseTagService());
    this.serverManagementFacade.setConfigurationService(this.configurationService);
    this.serverManagementFacade.setFTSService(this.ftsService);
    this.serverManagementFacade.setServerGroupService(this.serverGroupService);
    this.serverManagementFacade.setCurrencyRatioService(this.currencyRatioService);
    this.serverManagementFacade.setArSystemFileService(this.arSystemFileService);
    this.serverManagementFacade.setRLSMigrationService(this.rlsMigrationService);
    this.serverManagementFacade.setWebhookPendingService(this.webhookPendingService);
    this.serverManagementFacade.setTenantService(this.tenantService);
  }

  /**
   * Stops only three components, in this order: the server ARM plugin, the aspects, and RLS
   * auto-discovery. It leaves InitializerUtils and the static serverInitialized flag untouched, so
   * isServerInitialized still returns true after shutdown.
   */
  public void shutdown() {
    this.serverArmPlugin.close();
    this.aspectsInitializer.destroy();
    this.rlsAutoDiscoveryService.shutdown();
  }
}

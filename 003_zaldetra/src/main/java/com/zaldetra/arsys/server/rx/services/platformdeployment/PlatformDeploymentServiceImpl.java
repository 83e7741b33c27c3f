/*
 * Runs the platform's version-gated upgrade tasks before a cluster update, using services injected
 * through setters. preClusterUpdate always runs the generic task first, then reads the previous
 * database version from the control table once and runs each later task only when that version is
 * at or below the task's threshold, in ascending threshold order. Theme compilation is the
 * exception: it reads the current version too and runs only on a real upgrade that reaches version
 * 195. Any ARException from a version query or a task stops the remaining tasks and is rethrown
 * unchecked. The post-update step and both readiness checks do no work.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.platformdeployment.PlatformDeploymentService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.CognitiveConsumptionDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.CognitiveServiceDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.GenericDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.NotificationConfigDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.NotificationHistoryDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.ServiceLicenseActivationTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.ThemeCompilationDeploymentTask;
import com.zaldetra.arsys.server.rx.services.platformdeployment.task.UpdateBundleDeploymentTask;

/**
 * Platform deployment service that runs the deployment tasks matching the database versions.
 *
 */
public class PlatformDeploymentServiceImpl implements PlatformDeploymentService {
    /**
     * Inclusive upper bound on the previous database version for the notification config and
     * history tasks: a previous version of 190 still runs them, and 191 skips them.
     */
    private static final int NOTIFICATION_CONFIG_UPGRADE_VERSION = 190;
    /**
     * Inclusive upper bound on the previous database version for the cognitive consumption cleanup
     * task.
     */
    private static final int COGNITIVE_CONSUMPTION_UPGRADE_VERSION = 194;
    /**
     * Lowest current database version that triggers theme compilation; unlike the other
     * thresholds, it is compared with the current version, not the previous one.
     */
    private static final int THEME_COMPILATION_UPGRADE_VERSION = 195;
    /**
     * Dependencies are package-private and filled through setters, so each one a task needs must
     * be set before preClusterUpdate runs; one left null would fail inside that task.
     */
    CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
    TenantService tenantService;
    ViewService viewService;
    OverlayGroupService overlayGroupService;
    ChatbotLocaleService chatbotLocaleService;
    ChatbotChannelService chatbotChannelService;
    ChatbotApplicationService chatbotApplicationService;
    ChatbotConfigurationService chatbotConfigurationService;
    AdminSettingsService adminSettingService;
    Configurator arConfigurator;
    EventStatisticsService eventStatisticsService;
    EventService arEventService;
    RecordService recordService;
    EventStatisticsRepository eventStatisticsRepository;
    EntryService entryService;
    BundleService bundleService;
    RoleService rxRoleService;
    FormService formService;
    EntryRepository entryRepository;
    ContainerRepository containerRepository;
    LicenseService licenseService;
    /**
     * The only way this class reads the control table's version columns; if it is unset,
     * preClusterUpdate throws a NullPointerException after the generic task has already run.
     */
    SQLHelper sqlHelper;

    /**
     * Read only by the theme compilation task, which also takes adminSettingService.
     */
    ThemeService themeService;

    /**
     * @return the containerRepository
     */
    public ContainerRepository getContainerRepository() {
        return containerRepository;
    }

    /**
     * @param containerRepository
     *            the containerRepository to set
     */
    public void setContainerRepository(
            ContainerRepository containerRepository) {
        this.containerRepository = containerRepository;
    }

    /**
     * @param cognitiveDataSetDescriptorService
     *            the cognitiveDataSetDescriptorService to set
     */
    public void setCognitiveDataSetDescriptorService(
            CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService) {
        this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
    }

    /**
     * @param arConfigurator
     *            the arConfigurator to set
     */
    public void setArConfigurator(Configurator arConfigurator) {
        this.arConfigurator = arConfigurator;
    }

    /**
     * @return the tenantService
     */
    public TenantService getTenantService() {
        return tenantService;
    }

    /**
     * @param tenantService
     *            the tenantService to set
     */
    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public ViewService getViewService() {
        return viewService;
    }

    public void setViewService(ViewService viewService) {
        this.viewService = viewService;
    }

    /**
     * @return the overlayGroupService
     */
    public OverlayGroupService getOverlayGroupService() {
        return overlayGroupService;
    }

    /**
     * @param overlayGroupService
     *            the overlayGroupService to set
     */
    public void setOverlayGroupService(
            OverlayGroupService overlayGroupService) {
        this.overlayGroupService = overlayGroupService;
    }

    /**
     * @param chatbotLocaleService
     *            the chatbotLocaleService to set
     */
    public void setChatbotLocaleService(
            ChatbotLocaleService chatbotLocaleService) {
        this.chatbotLocaleService = chatbotLocaleService;
    }

    /**
     * @param chatbotChannelService
     *            the chatbotChannelService to set
     */
    public void setChatbotChannelService(
            ChatbotChannelService chatbotChannelService) {
        this.chatbotChannelService = chatbotChannelService;
    }

    /**
     * @param chatbotApplicationService
     *            the chatbotApplicationService to set
     */
    public void setChatbotApplicationService(
            ChatbotApplicationService chatbotApplicationService) {
        this.chatbotApplicationService = chatbotApplicationService;
    }

    /**
     * @param chatbotConfigurationService
     *            the chatbotConfigurationService to set
     */
    public void setChatbotConfigurationService(
            ChatbotConfigurationService chatbotConfigurationService) {
        this.chatbotConfigurationService = chatbotConfigurationService;
    }

    /**
     * @param adminSettingService
     *            the adminSettingService to set
     */
    public void setAdminSettingService(
            AdminSettingsService adminSettingService) {
        this.adminSettingService = adminSettingService;
    }

    /**
     * @param eventStatisticsService
     *            the eventStatisticsService to set
     */
    public void setEventStatisticsService(
            EventStatisticsService eventStatisticsService) {
        this.eventStatisticsService = eventStatisticsService;
    }

    /**
     * @param arEventService
     *            the arEventService to set
     */
    public void setArEventService(EventService arEventService) {
        this.arEventService = arEventService;
    }

    /**
     * @param recordService
     *            the recordService to set
     */
    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    /**
     * @param eventStatisticsRepository
     *            the eventStatisticsRepository to set
     */
    public void setEventStatisticsRepository(
            EventStatisticsRepository eventStatisticsRepository) {
        this.eventStatisticsRepository = eventStatisticsRepository;
    }

    /**
     * @param bundleService
     *            the bundleService to set
     */
    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    /**
     * @param rxRoleService
     *            the rxRoleService to set
     */
    public void setRxRoleService(RoleService rxRoleService) {
        this.rxRoleService = rxRoleService;
    }

    /**
     * @param formService
     *            the formService to set
     */
    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    /**
     * @param entryRepository
     *            the entryRepository to set
     */
    public void setEntryRepository(EntryRepository entryRepository) {
        this.entryRepository = entryRepository;
    }

    /**
     * @param licenseService
     *            the licenseService to set
     */
    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * @param sqlHelper
     *            the sqlHelper to set
     */
    public void setSqlHelper(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

    /**
     * @param themeService
     *            the themeService to set
     */
    public void setThemeService(ThemeService themeService) {
        this.themeService = themeService;
    }

    /**
     * @return the themeService
     */
    public ThemeService getThemeService() {
        return themeService;
    }

    /**
     * Tasks run in a fixed order, and each one sees the results of those before it. The thresholds
     * are inclusive, so a previous version of 187 runs the license activation, bundle update,
     * notification and cognitive consumption tasks but skips the cognitive service task. A
     * previous version of 195 runs none of the threshold tasks.
     */
    @Override
    public void preClusterUpdate() {
        try {
            // Runs before either version is read and regardless of version, so its work is
            // repeated on every call. If it throws, no version-gated task runs.
            new GenericDeploymentTask(cognitiveDataSetDescriptorService,
                    chatbotLocaleService, chatbotChannelService,
                    chatbotApplicationService, chatbotConfigurationService,
                    tenantService, adminSettingService, arConfigurator,
                    eventStatisticsService, arEventService, recordService,
                    eventStatisticsRepository, bundleService, rxRoleService)
                            .preClusterUpdate();
            // Cognitive Service deployment task happens when the previous db
            // version <= 182
            int previousDbVersion = getPreviousDbVersion();
            // The previous version is read once and reused for every threshold below, so a task
            // that changes the control table does not change which later tasks run.
            if (previousDbVersion <= 182) {
                new CognitiveServiceDeploymentTask(tenantService, formService,
                        entryRepository).preClusterUpdate();
            }
            if (previousDbVersion <= 187) {
                // Shares the 187 threshold with the bundle update task but runs before it. It is
                // started through enableServiceLicenses, not the preClusterUpdate hook the other
                // tasks use.
                ServiceLicenseActivationTask serviceLicenseActivationTask = new ServiceLicenseActivationTask(
                        tenantService, chatbotLocaleService, arConfigurator,
                        licenseService);
                serviceLicenseActivationTask.enableServiceLicenses();
            }

            // update bundle deployment task happens when the previous db version
            // <= 187
            if (previousDbVersion <= 187) {
                // Gets the container repository, which none of the other tasks here receive, along
                // with the form service and entry repository.
                new UpdateBundleDeploymentTask(formService, entryRepository,
                        containerRepository).preClusterUpdate();
            }

            // Notification config and history tasks happen when the previous db
            // version <= 190
            if (previousDbVersion <= NOTIFICATION_CONFIG_UPGRADE_VERSION) {
                new NotificationConfigDeploymentTask(formService,
                        entryRepository).preClusterUpdate();
                // Runs right after the config task in the same block, so history work sees the
                // config changes already made.
                new NotificationHistoryDeploymentTask(tenantService, formService,
                        entryRepository).preClusterUpdate();
            }

            // Cognitive consumption task happens when the previous db version
            // <= 194
            if(previousDbVersion <= COGNITIVE_CONSUMPTION_UPGRADE_VERSION) {
                // Deletes the cognitive consumption job entries; that task raises its own failures
                // as ARException, which land in the catch below.
                new CognitiveConsumptionDeploymentTask(tenantService, formService, entryRepository).preClusterUpdate();
            }
            // Theme compilation happens on an upgrade to db version 195 or later
            int currentDbVersion = getCurrentDbVersion();
            // Three conditions must hold. The current version must be at least 195, the previous
            // version must be nonzero, and the current version must be higher than the previous
            // one. For example, previous 194 and current 195 compiles, as does previous 190 and
            // current 196. Previous 195 and current 195 does not, and neither does a previous
            // version of 0 with any current version. The current version is read only here, after
            // all earlier tasks have run.
            if (currentDbVersion >= THEME_COMPILATION_UPGRADE_VERSION && previousDbVersion != 0
                    && (currentDbVersion > previousDbVersion)) {
                new ThemeCompilationDeploymentTask(adminSettingService, themeService).preClusterUpdate();
            }

        } catch (ARException e) {
            // Wraps the checked ARException in the unchecked RxFrameworkException so it fits the
            // interface method. Tasks that finished before the failure are not undone here.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Has nothing to do after the cluster update, because every task in this class does its work
     * in the pre-update step.
     */
    @Override
    public void postClusterUpdate() {
        // empty
    }

    /**
     * Returns false unconditionally, whatever the database versions are.
     */
    @Override
    public boolean isReadyForPreClusterUpdate() {
        return false;
    }

    /**
     * Returns false unconditionally, just like the pre-update readiness check.
     */
    @Override
    public boolean isReadyForPostClusterUpdate() {
        return false;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    /**
     * Reads the prevDbVersion column from the control table as an int. Every threshold decision in
     * preClusterUpdate rests on this value.
     */
    private int getPreviousDbVersion() throws ARException {
        return sqlHelper.queryForInt("select prevDbVersion from control");
    }

    /**
     * Reads the currDbVersion column from the control table; it is used only for the theme
     * compilation decision.
     */
    private int getCurrentDbVersion() throws ARException {
        return sqlHelper.queryForInt("select currDbVersion from control");
    }

}

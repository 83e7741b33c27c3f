/*
 * Builds a monthly report of cognitive-service consumption across all tenants, emails it as a
 * compressed attachment, and records each run in a notify-history record. The action entry point
 * picks the previous month. The worker overload skips server-group members that are not admin,
 * writes a PROCESSING history record, and runs one CognitiveConsumptionReportTask per tenant on a
 * fixed pool, all bounded by one fifteen-minute timeout. Each task sets up its own thread-local
 * call context, reads the tenant's licensed services, and turns license, telemetry and
 * consumption-measurement counts into report rows per cognitive action. The combined details are
 * rendered, compressed and mailed, and the history record is then updated with the final status
 * and the decompressed report.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.email.EmailMessage;
import com.zaldetra.arsys.domain.email.impl.EmailMessageImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveConsumptionReportService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveActionDescriptor;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionDetails;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionReport;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionReport.CognitiveConsumptionReportHeader;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionReportGroup;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionReportStatus;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.cognitive.domain.SummarizationProvider;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.event.EventMetricsDataPageQueryParameterBuilder;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsFrequency;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.LicenseService;
import com.zaldetra.arsys.rx.services.license.domain.LicenseCountType;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsage;
import com.zaldetra.arsys.rx.services.license.domain.LicenseUsageCount;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceRepository;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationConfigService;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EmailService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Collaborators arrive through setters after construction. The constructor only fills
 * serviceProviderMap, so no injected service may be used until wiring is done. The inner task
 * class reads these same fields from pool threads while a report runs.
 */
public class CognitiveConsumptionReportServiceImpl implements CognitiveConsumptionReportService, Service {

    /**
     * Passed to DateTimeUtil.getMonthStartDateInUTC as its range argument to get the start of the
     * long cumulative window used for totals. The CognitiveSearch branch passes 0 here instead, so
     * its window starts at the report month.
     */
    private static final int PREV_YEAR_RANGE = 3;

    private static final String COMMA_SEPARATOR = ",";

    /**
     * Regex used to split the recipient field: a comma with any whitespace around it. For example,
     * "first , second" yields the two entries first and second.
     */
    private static final String EMAIL_ADDRESS_DELIMITER = "\\s*,\\s*";

    /**
     * One file name serves both the emailed attachment and the history record's stored attachment.
     */
    private static final String COGNITIVE_CONSUMPTION_REPORT_FILENAME = "CognitiveServiceConsumptionReport.xls";

    /**
     * Key format of the per-month entries in license usage count maps.
     * getLicenseUsageCount(LicenseUsageCount, String) looks up the report month under a key built
     * with this pattern.
     */
    private static final String DATE_FORMAT_COGNITIVE_USAGE = "yyyy-MM";

    /**
     * Format of the from and to bounds in telemetry event-metric queries.
     */
    private static final String DATE_FORMAT_EVENT_METRICS = "yyyy-MM-dd";

    /**
     * Display format for the report's start-date, end-date and prepared-on headers.
     */
    private static final String DATE_FORMAT_CONSUMPTION_REPORT = "dd-MM-yyyy";

    /**
     * Bounds the whole invokeAll batch, not each tenant separately. Tasks still running when it
     * elapses are cancelled, and their futures then throw CancellationException in the result
     * loop.
     */
    private static final int COGNITIVE_CONSUMPTION_REPORT_GENERATION_TIMEOUT = 15; // in minutes

    /**
     * Event statistics name queried by name in the per-user chat branch to count distinct user
     * names.
     */
    private static final String EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER = "com.zaldetra.dsm.innovationsuite.cognitive_ChatByUser By User Name";

    /**
     * Event statistics name queried in the cognitive automation branch, grouped by service type,
     * for both the monthly and the cumulative API counts.
     */
    private static final String EVENTSTAT_NAME_APICOUNT_BYSERVICETYPE = "com.zaldetra.dsm.innovationsuite.cognitive_classify By Service Type";

    /**
     * Provider label written for the chat service in place of a configuration lookup.
     */
    private static final String PROVIDER_NAME_CHAT = "WATSON";

    /**
     * Start index for both the record query and the telemetry queries. It is paired with an
     * unlimited page size, so each result is read as a single page.
     */
    private static final int DEFAULT_QUERY_START_INDEX = 0;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveConsumptionReportServiceImpl.class);

    private TenantService tenantService;

    private RecordService recordService;

    private ConfigurationService arConfigurationService;

    private EmailService arEmailService;

    private LicenseService licenseService;

    private NotificationConfigService notificationConfigService;

    private ConfigurationService configurationService;

    private LicenseManagementService rxLicenseManagementService;

    private RecordInstanceRepository arRecordInstanceRepository;

    private ConsumptionMeasurementManager consumptionMeasurementManager;

    private TelemetryService telemetryService;

    /**
     * Maps service names, as they appear in action descriptors, to the ServerInfo key that holds
     * their provider. It is filled once in the constructor and only read afterwards, including by
     * tenant tasks on pool threads.
     */
    private Map<String, ServerInfo> serviceProviderMap = new HashMap<>();

    public CognitiveConsumptionReportServiceImpl() {
        initializeServiceProviders();
    }

    /**
     * Action entry point, so the report month comes from the current clock. minusMonths rolls back
     * across the year boundary, so a January run reports December of the prior year.
     */
    @Action (name = "generateCognitiveConsumptionReport", scope = Scope.PLATFORM_ONLY)
    public void generateCognitiveConsumptionReport(@ActionParameter (name = "recordInstance") @Valid @NotNull RecordInstance recordInstance) {
        YearMonth currentMonth = YearMonth.now();
        // The report is generated for the previous month.
        YearMonth lastMonth = currentMonth.minusMonths(1);
        generateCognitiveConsumptionReport(recordInstance, lastMonth);
    }

    /**
     * Runs one full report cycle for reportMonth. The record instance only identifies the
     * configuration record that recipients are read from. This overload can also be called
     * directly with any month.
     */
    public void generateCognitiveConsumptionReport(RecordInstance recordInstance, YearMonth reportMonth) {
        try {
            // Standalone servers and the admin member of a server group go on. Every other group
            // member returns before touching tenants or writing history.
            if (isServerGroupMember() && !isAdminServer()) {
                LOGGER.info("Cognitive consumption report will not be generated as the server is a member of server group and is not an admin server.");
                return;
            }
        } catch (ARException ex) {
            LOGGER.warn("Error during generation of cognitive consumption report: ", ex);
        }
        Collection<Tenant> activeTenants = tenantService.getAllTenants();
        // Besides skipping idle runs, this check guarantees the thread pool below gets a positive
        // size; newFixedThreadPool rejects zero.
        if (CollectionUtils.isEmpty(activeTenants)) {
            LOGGER.info("Cognitive consumption report will not be generated for the month {} as no active tenants are present.", reportMonth);
            return;
        }
        List<String> recipients = getRecipientEmailAddresses(recordInstance);
        CognitiveConsumptionReportStatus reportStatus = new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.PROCESSING);
        Date reportDate = new Date();
        // The history record is written with PROCESSING before the slow work, so the run is
        // visible while it executes. Its id is kept so the same record can be updated at the end.
        RecordInstance notifyHistoryRecordInstance = createConsumptionReportNotifyHistory(ContextUtils.getContext(), reportStatus, recipients, reportDate);

        List<CognitiveConsumptionDetails> cognitiveConsumptionDetails = null;
        try {
            // Throws ExecutionException only when every tenant failed or was cancelled. When only
            // some tenants fail, it still returns the details of those that succeeded.
            cognitiveConsumptionDetails = generateCognitiveConsumptionReport(activeTenants, reportMonth);
            reportStatus = new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.SUCCESS);

        } catch (ExecutionException | InterruptedException e) {
            // Restores the interrupt flag, so code further up the stack can still see the
            // interrupt after this handler swallows the exception.
            if (InterruptedException.class.isAssignableFrom(e.getClass())) {
                Thread.currentThread().interrupt();
            }
            String errorMessage = "Error during generation of cognitive consumption report.";
            LOGGER.error(errorMessage, e);
            reportStatus = new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.FAIL, errorMessage);
        }
        AttachmentValue notifyHistoryAttachment = null;
        // A report is built and sent only after successful generation. An empty details list gives
        // zero bytes and a null attachment, so the email then goes out with no attachment and the
        // history gets none either.
        if (reportStatus.getReportStatusType() == CognitiveConsumptionReportStatus.ConsumptionReportStatusType.SUCCESS) {
            byte[] consumptionReport = generateConsumptionReport(cognitiveConsumptionDetails, reportMonth, reportDate);
            AttachmentValue attachmentValue = createAttachmentValue(COGNITIVE_CONSUMPTION_REPORT_FILENAME, consumptionReport);
            // A separate copy for the history record, built from the same compressed content, so
            // the history update works on its own object rather than the one handed to the email
            // service.
            notifyHistoryAttachment = getAttachment(attachmentValue);
            // The send result replaces SUCCESS. Missing recipients or a send error make the stored
            // status FAIL, with a reason, even though the report itself was built.
            reportStatus = sendReport(recipients, attachmentValue);
        }
        // Reached on both the success and the failure path of generation, so the history record
        // moves from PROCESSING to the final status and, when present, receives the report.
        updateConsumptionReportNotifyStatus(notifyHistoryRecordInstance.getId(), reportDate, reportStatus, notifyHistoryAttachment);
    }

    /**
     * Returns null for null input; otherwise returns a new value with the same name and content.
     */
    private AttachmentValue getAttachment(AttachmentValue attachmentValue) {
        return attachmentValue == null ? null :
                new AttachmentValueImpl(attachmentValue.getName(), attachmentValue.getContent());
    }

    /**
     * Only these three service names resolve their provider through server configuration. chat and
     * Summarization are answered directly in getServiceProvider.
     */
    private void initializeServiceProviders() {
        serviceProviderMap.put("Classification", ServerInfo.CLASSIFICATION_SERVICE_PROVIDER);
        serviceProviderMap.put("Tone Analyzer", ServerInfo.TONE_ANALYSIS_SERVICE_PROVIDER);
        serviceProviderMap.put("search", ServerInfo.COGNITIVE_SEARCH_SERVICE_PROVIDER);
    }

    /**
     * A null or empty details list returns an empty array, which createAttachmentValue then turns
     * into a null attachment.
     */
    private byte[] generateConsumptionReport(List<CognitiveConsumptionDetails> consumptionDetails, YearMonth reportMonth, Date reportDate) {
        if (CollectionUtils.isEmpty(consumptionDetails)) {
            return ArrayUtils.EMPTY_BYTE_ARRAY;
        }
        CognitiveConsumptionReportGenerator reportGenerator = new CognitiveConsumptionReportGenerator(
                getReportHeaders(reportMonth, reportDate),
                consumptionDetails);
        return reportGenerator.generateReport();

    }

    /**
     * Failures are returned as a FAIL status with a message instead of being thrown. The caller
     * then stores that message in the history record's short description.
     */
    private CognitiveConsumptionReportStatus sendReport(List<String> recipients, AttachmentValue attachment) {
        if (CollectionUtils.isEmpty(recipients)) {
            String errorMessage = String.format("Can't send cogninitive consumption report in email as no email recipients are defined in the %s form", SystemFormType.COGNITIVE_CONSUMPTION_REPORT_CONFIG.getDefaultName());
            LOGGER.warn(errorMessage);
            return new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.FAIL, errorMessage);
        }
        // The subject and the body share the same text.
        EmailMessage emailMessage = buildEmailMessage(recipients, "Acme Cognitive Service Consumption Report", "Acme Cognitive Service Consumption Report", attachment);
        // The email goes through a filter workflow executor context built from the current call
        // context.
        WorkflowExecutorContext filterExecContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
        try {
            arEmailService.sendEmailMessage(filterExecContext, emailMessage);
        } catch (ARException e) {
            String errorMessage = "Error during sending cognitive consumption report in email.";
            LOGGER.error(errorMessage, e);
            return new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.FAIL, errorMessage);
        }
        return new CognitiveConsumptionReportStatus(CognitiveConsumptionReportStatus.ConsumptionReportStatusType.SUCCESS);
    }

    private EmailMessage buildEmailMessage(List<String> recipients, String subject, String message, AttachmentValue attachment) {
        EmailMessageImpl emailMessage = new EmailMessageImpl(recipients, subject, message);
        // Stream.ofNullable gives an empty list for a null attachment and a one-element list
        // otherwise, so the message never carries a null entry.
        List<AttachmentValue> attachmentList = Stream.ofNullable(attachment).collect(Collectors.toList());
        emailMessage.setAttachments(attachmentList);
        return emailMessage;
    }

    /**
     * Re-reads the configuration record by definition name and id instead of relying on the fields
     * of the passed instance. It then splits the recipient field. A blank field yields an empty
     * list, which sendReport later turns into a FAIL status.
     */
    private List<String> getRecipientEmailAddresses(RecordInstance recordInstance) {
        String recordDefinitionName = recordInstance.getRecordDefinitionName();
        RecordInstance consumptionReportRecordInst = recordService.getRecordInstance(recordDefinitionName, recordInstance.getId());
        String emailAddressFieldValue = consumptionReportRecordInst.getFieldValue(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_RECEIPENT_LIST.id());
        if (StringUtils.isEmpty(emailAddressFieldValue)) {
            LOGGER.info("No recipients email addresses are configured in {}.", recordDefinitionName);
            return Collections.emptyList();
        }
        // Example: " first ,second , third " splits into three items. The split pattern only
        // removes whitespace around commas, so trim is what strips the leading and trailing blanks
        // of the whole field.
        return Arrays.stream(emailAddressFieldValue.split(EMAIL_ADDRESS_DELIMITER)).map(String::trim).collect(Collectors.toList());
    }

    /**
     * Runs one task per tenant in parallel, with one thread per tenant. It then walks the futures
     * in order and collects the non-null details.
     */
    private List<CognitiveConsumptionDetails> generateCognitiveConsumptionReport(Collection<Tenant> tenants, YearMonth reportMonth) throws InterruptedException, ExecutionException {
        ExecutorService threadPool = Executors.newFixedThreadPool(tenants.size());
        List<CognitiveConsumptionReportTask> tasks = createConsumptionReportTasks(tenants, reportMonth);
        List<Future<CognitiveConsumptionDetails>> results;
        try {
            // invokeAll blocks until every task finishes or the timeout elapses, and cancels any
            // task still running. shutdown sits in finally so the pool threads are released even
            // if invokeAll is interrupted.
            results = threadPool.invokeAll(tasks, COGNITIVE_CONSUMPTION_REPORT_GENERATION_TIMEOUT, TimeUnit.MINUTES);
        } finally {
            threadPool.shutdown();
        }
        // tenantCount advances on every outcome, so it stays the index of the current future.
        // invokeAll returns futures in task order, and the tasks were built in tenant iteration
        // order, so CollectionUtils.get(tenants, tenantCount) names the matching tenant in the
        // logs.
        int tenantCount = 0;
        int errorCount = 0;
        List<CognitiveConsumptionDetails> cognitiveConsumptionDetailsList = new ArrayList<>();
        for (Future<CognitiveConsumptionDetails> future : results) {
            CognitiveConsumptionDetails cognitiveConsumptionDetails = null;
            try {
                // A task that returned null, because the tenant has no licensed services or no
                // mapped actions, counts as a success here but adds nothing to the list.
                cognitiveConsumptionDetails = future.get();
                ++tenantCount;
            } catch (ExecutionException | InterruptedException e) {
                if (InterruptedException.class.isAssignableFrom(e.getClass())) {
                    Thread.currentThread().interrupt();
                }
                LOGGER.error(String.format("Error encountered while generating cognitive consumption report for tenant %s.",
                        CollectionUtils.get(tenants, tenantCount)), e);
                ++errorCount;
                ++tenantCount;
            }  catch (CancellationException e) {
                LOGGER.warn("Cognitive consumption report generation task is cancelled for tenant {} as the timeout has exceeded the specified timeout {}",
                        CollectionUtils.get(tenants, tenantCount), COGNITIVE_CONSUMPTION_REPORT_GENERATION_TIMEOUT);
                ++errorCount;
                ++tenantCount;
            } finally {
                // addIgnoreNull skips the null left by failed, cancelled or empty tasks, so the
                // list holds only real details.
                CollectionUtils.addIgnoreNull(cognitiveConsumptionDetailsList, cognitiveConsumptionDetails);
            }
        }
        // Example: with three tenants, two failures still return one tenant's details, while three
        // failures throw. Tenants whose task returned null are not counted as errors.
        if (errorCount >= results.size()) {
            throw new ExecutionException("Cognitive consumption report generation failed for all the tenants.", null);
        }
        return cognitiveConsumptionDetailsList;
    }

    /**
     * The task list follows the collection's iteration order, and the result loop relies on this
     * to name tenants.
     */
    private List<CognitiveConsumptionReportTask> createConsumptionReportTasks(Collection<Tenant> tenants, YearMonth reportMonth) {
        return tenants.stream()
                .map(tenant -> new CognitiveConsumptionReportTask(tenant, reportMonth))
                .collect(Collectors.toList());
    }

    /**
     * Returns null for empty content, so no zero-length attachment is created. Otherwise it stores
     * the compressed bytes and records both the original and the compressed size. For example,
     * 4000 raw bytes compressed to 900 give an original size of 4000 and a compressed size of 900.
     */
    private AttachmentValue createAttachmentValue(String fileName, byte[] fileContents) {
        if (ArrayUtils.isEmpty(fileContents)) {
            return null;
        }
        byte[] compressedBytes = CompressionUtils.compressBytes(fileContents);
        AttachmentValue attachmentValue = new AttachmentValueImpl(fileName, compressedBytes);
        attachmentValue.setOriginalSize(fileContents.length);
        attachmentValue.setCompressedSize(compressedBytes.length);
        return attachmentValue;
    }

    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    /**
     * arConfigurationService answers the server-group, admin and cognitive configuration checks.
     * configurationService answers the server-info lookups for the pod id and service providers.
     */
    public void setArConfigurationService(ConfigurationService arConfigurationService) {
        this.arConfigurationService = arConfigurationService;
    }

    public void setArEmailService(EmailService arEmailService) {
        this.arEmailService = arEmailService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    public void setNotificationConfigService(NotificationConfigService notificationConfigService) {
        this.notificationConfigService = notificationConfigService;
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public void setArRecordInstanceRepository(RecordInstanceRepository arRecordInstanceRepository) {
        this.arRecordInstanceRepository = arRecordInstanceRepository;
    }

    public void setConsumptionMeasurementManager(ConsumptionMeasurementManager consumptionMeasurementManager) {
        this.consumptionMeasurementManager = consumptionMeasurementManager;
    }

    public void setRxLicenseManagementService(LicenseManagementService rxLicenseManagementService) {
        this.rxLicenseManagementService = rxLicenseManagementService;
    }

    public void setTelemetryService(TelemetryService telemetryService) {
        this.telemetryService = telemetryService;
    }

    /**
     * Reads DISABLE_ADMIN_OPERATIONS. A missing map, a missing value or any non-zero value means
     * this server is not admin.
     */
    private boolean isAdminServer() throws ARException {
        ServerInfoMap serverInfoMap = arConfigurationService.getServerInfo(Arrays.asList(ServerInfo.DISABLE_ADMIN_OPERATIONS));
        Value configurationValue = Optional.ofNullable(serverInfoMap).map(map -> map.get(ServerInfo.DISABLE_ADMIN_OPERATIONS)).orElse(null);
        if (configurationValue != null && configurationValue.getIntValue() == 0) {
            //disableAdminOperations = 0, indicate current server is admin
            return true;
        }
        return false;
    }

    /**
     * Expects the configurator to return a ServerGroupConfiguration; its membership flag alone
     * decides the result.
     */
    private boolean isServerGroupMember() throws ARException {
        ServerGroupConfiguration sgConf = arConfigurationService.getConfigurator().getConfiguration(ServerGroupConfiguration.class);
        return sgConf.isServerGroupMember();
    }

    /**
     * Internal admin call context for ARSERVER, used when writing the history record. It is
     * protected, so a subclass can supply another context.
     */
    protected CallContext getContext() {
        return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
    }

    @EntryApiTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private RecordInstance createConsumptionReportNotifyHistory(CallContext callContext, CognitiveConsumptionReportStatus reportStatus, List<String> recipients, Date reportDate) {
        CallContext context = getContext();
        RecordInstance recordInstance = new RecordInstance();
        try {
            ThreadLocalStorage.initialize(context);
            recordInstance.setRecordDefinitionName(SystemFormType.COGNITIVE_CONSUMPTION_REPORT_NOTIFY_HISTORY.getDefaultName());
            recordInstance.setFieldValue(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_STATUS.id(), reportStatus.getReportStatusType().toString());
            recordInstance.setFieldValue(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_HISTORY_RECIPIENT_LIST.id(), StringUtils.join(recipients, COMMA_SEPARATOR));
            recordInstance.setFieldValue(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_HISTORY_REPORT_SENT_DATE.id(), DateTimeConversionUtil.dateToStringInTimeFormat(reportDate));
            recordInstance.setFieldValue(ReservedFieldId.CORE_SUBMITTER.id(), InternalUsers.ARSERVER.getName());
            String shortDescription = String.format("Cognitive consumption report generated on %s", DateTimeConversionUtil.dateToStringInTimeFormat(reportDate));
            recordInstance.setFieldValue(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), shortDescription);
            recordService.createRecordInstance(recordInstance);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
        return recordInstance;
    }

    /**
     * Updates the history record by id with the final status. When an attachment with content
     * exists, its bytes are decompressed back to the raw report and stored in the report
     * attachment field; otherwise only the record fields are updated.
     */
    private void updateConsumptionReportNotifyStatus(String notifyHistoryRecordId,
                                                     Date reportSentDate, CognitiveConsumptionReportStatus reportStatus,
                                                     AttachmentValue attachmentValue) {
        RecordInstance recordInstance = buildConsumptionNotifyRecordInstance(notifyHistoryRecordId, reportSentDate, reportStatus);
        if (attachmentValue != null && attachmentValue.getValue() != null) {
            byte[] decompressedBytes = null;
            try {
                // The attachment holds the compressed bytes made by createAttachmentValue. They
                // are restored here because the record stores the plain report.
                decompressedBytes = CompressionUtils.decompressBytes(attachmentValue.getValue());
            } catch (ARException e) {
                // A decompression failure is rethrown unchecked with a framework error code, and
                // the history record is left without this update.
                throw new RxFrameworkException(12086, new Object[]{});
            }
            Attachment attachment = new Attachment(SystemFormType.COGNITIVE_CONSUMPTION_REPORT_NOTIFY_HISTORY.getDefaultName(), String.valueOf(CoreField.RECORD_ID.id()),
                    attachmentValue.getValueFileName(), ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT.id(), decompressedBytes);
            recordService.updateRecordInstance(recordInstance, Collections.singleton(attachment), null, false);
        } else {
            recordService.updateRecordInstance(recordInstance);
        }
    }

    /**
     * Builds a sparse instance holding only the id, the record definition name, the status and,
     * for failures, a short description, for use in an update by id.
     */
    private RecordInstance buildConsumptionNotifyRecordInstance(String recordId,
                                                                Date reportSentDate, CognitiveConsumptionReportStatus reportStatus) {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setId(recordId);
        recordInstance.setRecordDefinitionName(SystemFormType.COGNITIVE_CONSUMPTION_REPORT_NOTIFY_HISTORY.getDefaultName());
        recordInstance.setFieldValue(CoreField.RECORD_ID.id(), recordId);
        recordInstance.setFieldValue(ReservedFieldId.COGNITIVE_CONSUMPTION_REPORT_STATUS.id(), reportStatus.getReportStatusType().toString());
        // A short description is written only when the status carries an error message, such as
        // the missing-recipient or email-send message from sendReport.
        if (reportStatus.getErrorMessage() != null) {
            String shortDescription = String.format("Cognitive consumption report generated on %s failed. Reason: %s. Please check the logs for details.",
                    DateTimeConversionUtil.dateToStringInTimeFormat(reportSentDate), reportStatus.getErrorMessage());
            recordInstance.setFieldValue(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), shortDescription);
        }
        return recordInstance;
    }

    /**
     * Fills four headers. Month start and month end come from reportMonth in dd-MM-yyyy,
     * prepared-on comes from the run date, and source system comes from the pod id server info. A
     * missing pod id is stored as null, while a lookup error becomes an unchecked
     * RxFrameworkException.
     */
    private Map<CognitiveConsumptionReportHeader, String> getReportHeaders(YearMonth reportMonth, Date reportDate) {
        String reportDateString = DateTimeUtil.getDateString(reportDate, DATE_FORMAT_CONSUMPTION_REPORT);
        String startDate = DateTimeUtil.getMonthStartDateAsString(reportMonth, DATE_FORMAT_CONSUMPTION_REPORT);
        String endDate = DateTimeUtil.getMonthEndDateAsString(reportMonth, DATE_FORMAT_CONSUMPTION_REPORT);
        EnumMap<CognitiveConsumptionReportHeader, String> reportHeaderMap = new EnumMap<>(CognitiveConsumptionReportHeader.class);
        reportHeaderMap.put(CognitiveConsumptionReportHeader.STARTDATE, startDate);
        reportHeaderMap.put(CognitiveConsumptionReportHeader.ENDDATE, endDate);
        reportHeaderMap.put(CognitiveConsumptionReportHeader.PREPAREDON, reportDateString);
        String podId;
        try {
            podId = getServerInfo(ServerInfo.AR_SERVER_INFO_INNOVATION_SUITE_POD_ID);
        } catch (ARException e) {
            LOGGER.error("Error occurred while retrieving pod id from configuration service", e);
            throw new RxFrameworkException(e);
        }
        reportHeaderMap.put(CognitiveConsumptionReportHeader.SOURCESYSTEM, podId);
        return reportHeaderMap;
    }

    /**
     * Returns null when the map, its entry or the entry's raw value is absent; otherwise returns
     * the value's string form.
     */
    private String getServerInfo(ServerInfo serverInfo) throws ARException {
        ServerInfoMap serverInfoMap = configurationService.getServerInfo(Arrays.asList(serverInfo));
        com.zaldetra.arsys.domain.value.Value value = Optional.ofNullable(serverInfoMap)
                .map(map -> map.get(serverInfo)).orElse(null);
        if (value == null || value.getValue() == null) {
            return null;
        }
        return value.getStringValue();
    }

    /**
     * The always-true query 1=1 reads every configuration record, with the form's data fields, in
     * one unlimited page. The first record is returned, or null when none exist.
     */
    public RecordInstance getCognitiveConsumptionReportConfig() {
        String queryExpression = "1=1";
        List<Integer> fieldIdList = SystemFormType.COGNITIVE_CONSUMPTION_REPORT_CONFIG.getEboProperties().getDataFields();
        List<RecordInstance> recordIntances = arRecordInstanceRepository.getRecordInstances(SystemFormType.COGNITIVE_CONSUMPTION_REPORT_CONFIG.getDefaultName(),
                queryExpression, fieldIdList, DataPage.INFINITE_PAGE_SIZE, DEFAULT_QUERY_START_INDEX);
        return CollectionUtils.isEmpty(recordIntances) ? null : recordIntances.get(0);
    }

    /**
     * One tenant's unit of work, run on a pool thread. It reads the outer class's services and
     * constants and keeps only its tenant and report month as its own state.
     */
    final class CognitiveConsumptionReportTask implements Callable<CognitiveConsumptionDetails> {
        private static final String VALUE_KEY = "value";
        private static final String CAPACITY_KEY = "capacity";
        private static final String COGNITIVE_DOMAIN = "com.zaldetra.arsys.rx.services.cognitive.CognitiveService";
        private static final String COGNITIVE_WATSON_DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.watson";
        private static final String MESSAGE = "message";
        private static final String ATTRIBUTE_NAME_USERNAME = "UserName";
        private static final String ATTRIBUTE_NAME_SERVICE_TYPE = "ServiceType";
        private Tenant tenant;
        private YearMonth reportMonth;

        public CognitiveConsumptionReportTask(Tenant tenant, YearMonth reportMonth) {
            this.tenant = tenant;
            this.reportMonth = reportMonth;
        }

        @Override
        public CognitiveConsumptionDetails call() throws ARException {
            CognitiveConsumptionDetails cognitiveConsumptionDetails = null;
            try {
                InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
                context.setOverlayGroup(1);
                ThreadLocalStorage.initialize(context);
                ContextUtils.setCallContext(context);
                List<ServiceLicenseDescriptor> cognitiveServices = getLicensedCognitiveServices();
                if (CollectionUtils.isEmpty(cognitiveServices)) {
                    LOGGER.warn("Tenant {} does not have any licensed cognitive services. So consumption report will not be generated.", tenant.getTenantId());
                    return cognitiveConsumptionDetails;
                }
                List<CognitiveActionDescriptor> actionDescriptors = CognitiveActionDescriptor.getCognitiveActionDescriptors(cognitiveServices);
                if (CollectionUtils.isEmpty(actionDescriptors)) {
                    LOGGER.warn("Tenant {} does not have any action mapped to licensed cognitive services. So consumption report will not be generated.", tenant.getTenantId());
                    return cognitiveConsumptionDetails;
                }
                cognitiveConsumptionDetails = getCognitiveConsumptionDetails(context, actionDescriptors);
            } finally {
                ThreadLocalStorage.cleanUp();
                ContextUtils.resetCallContext();
            }
            return cognitiveConsumptionDetails;
        }

        @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private List<ServiceLicenseDescriptor> getLicensedCognitiveServices() {
            List<ServiceLicenseDescriptor> licenseDescriptors = rxLicenseManagementService.getServiceLicenseDescriptors(tenant.getTenantId());
            List<ServiceLicenseDescriptor> cognitiveServices =  licenseDescriptors.stream()
                    .filter(licenseDesc -> licenseDesc.isLicensed())
                    .collect(Collectors.toList());
            return cognitiveServices;
        }

        /**
         * A configuration lookup failure is logged and rethrown unchecked, which ends this
         * tenant's task with an error that the outer result loop counts.
         */
        private CognitiveServiceConfiguration getCognitiveServiceConfiguration(CallContext context) {
            try {
                CognitiveServiceConfiguration configuration = arConfigurationService.getConfigurator().getConfiguration(CognitiveServiceConfiguration.class);
                return configuration;
            } catch (ARException e) {
                LOGGER.error("Could not retrieve the cognitive configuration");
                throw new RxFrameworkException(e);
            }
        }

        /**
         * Collects the report rows of every action into one details object for the tenant. Each
         * action's list is added under its action name, even when that list is empty.
         */
        private CognitiveConsumptionDetails getCognitiveConsumptionDetails(InternalUserCallContext context, List<CognitiveActionDescriptor> actionDescriptors) {
            CognitiveConsumptionDetails consumptionDetail = new CognitiveConsumptionDetails(tenant.getTenantId());
            for (CognitiveActionDescriptor actionDecsriptor : actionDescriptors) {
                List<CognitiveConsumptionReport> consumptionReports = getConsumptionReport(context, actionDecsriptor);
                consumptionDetail.addCognitiveConsumptionReport(actionDecsriptor.getAction(), consumptionReports, true);
            }
            return consumptionDetail;
        }

        @EntryApiTransactional(readOnly = true, rollbackFor = Exception.class)
        private List<CognitiveConsumptionReport> getConsumptionReport(CallContext callContext, CognitiveActionDescriptor actionDescriptor) {
            List<CognitiveConsumptionReport> consumptionReports = new ArrayList<>();
            // Three windows are used. reportMonthString in yyyy-MM keys the per-month counts.
            // startDate, derived with PREV_YEAR_RANGE, opens the cumulative window for totals.
            // monthStartDate to monthEndDate bound the report month itself. All windows end at
            // monthEndDate.
            String reportMonthString = DateTimeUtil.getMonthString(reportMonth, DATE_FORMAT_COGNITIVE_USAGE);
            Date startDate = DateTimeUtil.getMonthStartDateInUTC(reportMonth, PREV_YEAR_RANGE);
            String startDateInIsoFormatString = DateTimeConversionUtil.dateToStringInTimeFormat(startDate);
            Date monthStartDate = DateTimeUtil.getMonthStartDateInUTC(reportMonth);
            String monthStartDateInIsoFormatString = DateTimeConversionUtil.dateToStringInTimeFormat(monthStartDate);
            Date monthEndDate = DateTimeUtil.getMonthEndDateInUTC(reportMonth);
            String monthEndDateInIsoFormatString = DateTimeConversionUtil.dateToStringInTimeFormat(monthEndDate);
            CognitiveServiceConfiguration cognitiveServiceConfiguration = getCognitiveServiceConfiguration(callContext);
            String orgName = cognitiveServiceConfiguration.getCognitiveOrgName(MachineLearningProvider.WATSON, CognitiveServiceType.WATSON);
            String space = cognitiveServiceConfiguration.getCognitiveSpaceName(MachineLearningProvider.WATSON, CognitiveServiceType.WATSON);
            String resourceGroup = cognitiveServiceConfiguration.getCognitiveResourceGroupName(MachineLearningProvider.WATSON, CognitiveServiceType.WATSON);

            // A missing notification configuration is logged but not fatal. Capacity then falls
            // back to 0 and rows are still produced.
            NotificationConfiguration notificationConfig = notificationConfigService.getNotificationConfig(actionDescriptor.getDomain(), actionDescriptor.getAction(), false);
            if (notificationConfig == null) {
                LOGGER.warn("Error observed during cognitive consumption report generation. Notification is not configured for tenant {} for domain [{}] and action [{}].", tenant.getName(), actionDescriptor.getDomain(), actionDescriptor.getAction());
            }
            int capacity = getCapacity(notificationConfig);
            // A zero capacity is warned about only when a configuration exists, because a missing
            // configuration was already logged above.
            if (notificationConfig != null && capacity == 0) {
                LOGGER.warn("Error observed during cognitive consumption report generation. Total license purchased configured in 'Notification Configuration' for tenant {} for cognitive action {} is 0.", tenant.getName(), actionDescriptor.getAction());
            }

            List<String> cognitiveServices = actionDescriptor.getCognitiveServices();
            switch (actionDescriptor) {
                case CognitiveAutomation:
                    // Monthly counts use MONTHLY frequency over the report month. Cumulative
                    // counts use YEARLY frequency over the long window. Both are summed per
                    // ServiceType value, and a service absent from either map counts 0.
                    Map<String, Integer> monthlyApiCount = getApiCountByServiceType(EVENTSTAT_NAME_APICOUNT_BYSERVICETYPE,
                            getDateString(monthStartDate, DATE_FORMAT_EVENT_METRICS), getDateString(monthEndDate, DATE_FORMAT_EVENT_METRICS),
                            EventStatisticsFrequency.MONTHLY);
                    Map<String, Integer> totalApiCount = getApiCountByServiceType(EVENTSTAT_NAME_APICOUNT_BYSERVICETYPE,
                            getDateString(startDate, DATE_FORMAT_EVENT_METRICS), getDateString(monthEndDate, DATE_FORMAT_EVENT_METRICS),
                            EventStatisticsFrequency.YEARLY);
                    CognitiveConsumptionReportGroup reportGroup = new CognitiveConsumptionReportGroup(
                            CognitiveConsumptionReportGroup.Group.COGNITIVE_AUTOMATION_SERVICE);
                    int index = 0;
                    // One row per cognitive service of the action, all in a shared report group.
                    // Each row is linked to the group and the group to the row.
                    for (String cognitiveService : cognitiveServices) {
                        CognitiveConsumptionReport consumptionReport = new CognitiveConsumptionReport();
                        consumptionReport.setReportGroup(reportGroup);
                        reportGroup.addReport(consumptionReport);
                        consumptionReport.setTenantName(tenant.getName());
                        consumptionReport.setOrganization(orgName);
                        consumptionReport.setSpace(space);
                        consumptionReport.setResourceGroup(resourceGroup);
                        consumptionReport.setCognitiveService(cognitiveService);
                        consumptionReport.setProviderName(getServiceProvider(cognitiveService));
                        int apiCountThisMonth = Optional.ofNullable(monthlyApiCount.get(cognitiveService)).orElse(0);
                        int totalApisConsumed = Optional.ofNullable(totalApiCount.get(cognitiveService)).orElse(0);
                        // apiPurchased is set only on the first report of the group
                        if (index == 0) {
                            consumptionReport.setApiPurchased(capacity);
                        }
                        populateConsumptionForCognitiveAutomationService(consumptionReport, totalApisConsumed, apiCountThisMonth);
                        index++;
                        consumptionReports.add(consumptionReport);
                    }
                    break;
                // Produces a row only for the service named chat; other names in the list add
                // nothing in this branch.
                case ChatbotPerConversation:
                    reportGroup = new CognitiveConsumptionReportGroup(CognitiveConsumptionReportGroup.Group.CHAT);
                    for (String cognitiveService : cognitiveServices) {
                        if ("chat".equals(cognitiveService)) {
                            CognitiveConsumptionReport consumptionReport = new CognitiveConsumptionReport();
                            consumptionReport.setReportGroup(reportGroup);
                            reportGroup.addReport(consumptionReport);
                            consumptionReport.setTenantName(tenant.getName());
                            consumptionReport.setOrganization(orgName);
                            consumptionReport.setSpace(space);
                            consumptionReport.setResourceGroup(resourceGroup);
                            consumptionReport.setCognitiveService(cognitiveService);
                            consumptionReport.setProviderName(getServiceProvider(cognitiveService));
                            consumptionReport.setConversationPurchased(capacity);
                            // Monthly license usage over the long window. Each entry's total adds
                            // to the cumulative figure, and each entry's count under
                            // reportMonthString adds to this month's figure.
                            List<LicenseUsageCount> licenceUsageByMonth = getLicenseUsageCount(cognitiveService, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                            long totalConversationsConsumed = 0;
                            long conversationsConsumedThisMonth = 0;
                            for (LicenseUsageCount licenseUsageCount : licenceUsageByMonth) {
                                totalConversationsConsumed += licenseUsageCount.getTotal();
                                // Example: two entries with totals 10 and 5, whose count maps hold
                                // 0 and 5 for the report month key, give 15 in total and 5 for
                                // this month.
                                conversationsConsumedThisMonth += getLicenseUsageCount(licenseUsageCount, reportMonthString);
                            }
                            // API calls for the month come from the consumption measurement
                            // manager. The cumulative API total sums the license usage of API
                            // calls over the long window.
                            long apiCountsThisMonth = consumptionMeasurementManager.getEventsCount(COGNITIVE_WATSON_DOMAIN, MESSAGE, monthStartDateInIsoFormatString, monthEndDateInIsoFormatString);
                            List<LicenseUsageCount> licenceUsageOfApiCalls = getLicenseUsageCountOfApiCalls(COGNITIVE_WATSON_DOMAIN, MESSAGE, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                            long totalApisConsumed = licenceUsageOfApiCalls.stream().mapToLong(LicenseUsageCount::getTotal).sum();
                            // Unique users is passed as 0 for per-conversation chat. Because this
                            // group is CHAT, conversation usage is computed from the total against
                            // capacity.
                            populateChatConsumptionDetails(consumptionReport, capacity, totalConversationsConsumed, conversationsConsumedThisMonth, apiCountsThisMonth, totalApisConsumed, 0);
                            consumptionReports.add(consumptionReport);
                        }
                    }
                    break;
                case ChatbotPerUser:
                    reportGroup = new CognitiveConsumptionReportGroup(CognitiveConsumptionReportGroup.Group.CHATBYUSER);
                    for (String cognitiveService : cognitiveServices) {
                        if ("chat".equals(cognitiveService)) {
                            CognitiveConsumptionReport consumptionReport = new CognitiveConsumptionReport();
                            consumptionReport.setReportGroup(reportGroup);
                            reportGroup.addReport(consumptionReport);
                            consumptionReport.setTenantName(tenant.getName());
                            consumptionReport.setOrganization(orgName);
                            consumptionReport.setSpace(space);
                            consumptionReport.setResourceGroup(resourceGroup);
                            consumptionReport.setCognitiveService(cognitiveService);
                            consumptionReport.setProviderName(getServiceProvider(cognitiveService));
                            // Here the capacity is recorded as users purchased, not conversations
                            // purchased.
                            consumptionReport.setUsersPurchased(capacity);
                            List<LicenseUsageCount> licenceUsageOfChatByMonth = getLicenseUsageCount(cognitiveService, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                            long totalConversationsConsumed = 0;
                            long conversationsConsumedThisMonth = 0;
                            for (LicenseUsageCount licenseUsageCount : licenceUsageOfChatByMonth) {
                                totalConversationsConsumed += licenseUsageCount.getTotal();
                                conversationsConsumedThisMonth += getLicenseUsageCount(licenseUsageCount, reportMonthString);
                            }
                            long apiCountsThisMonth = consumptionMeasurementManager.getEventsCount(COGNITIVE_WATSON_DOMAIN, MESSAGE, monthStartDateInIsoFormatString, monthEndDateInIsoFormatString);
                            List<LicenseUsageCount> licenceUsageOfApiCalls = getLicenseUsageCountOfApiCalls(COGNITIVE_WATSON_DOMAIN, MESSAGE, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                            long totalApisConsumed = licenceUsageOfApiCalls.stream().mapToLong(LicenseUsageCount::getTotal).sum();
                            // Counts distinct user names in the MONTHLY statistics of the report
                            // month, not the number of conversations.
                            int uniqueUsersThisMonth = getMonthlyConversationCountByUser(EVENTSTAT_NAME_CONVERSATIONCOUNT_BYUSER, getDateString(monthStartDate, DATE_FORMAT_EVENT_METRICS), getDateString(monthEndDate, DATE_FORMAT_EVENT_METRICS));
                            // This group is CHATBYUSER, so populateChatConsumptionDetails leaves
                            // conversation usage unset for this row.
                            populateChatConsumptionDetails(consumptionReport, capacity, totalConversationsConsumed, conversationsConsumedThisMonth, apiCountsThisMonth, totalApisConsumed, uniqueUsersThisMonth);
                            consumptionReports.add(consumptionReport);
                        }
                    }
                    break;
                case CognitiveSearch:
                    // Search uses a window that starts at the report month (range 0) instead of
                    // the long cumulative start.
                    Date newStartDate = DateTimeUtil.getMonthStartDateInUTC(reportMonth, 0);
                    String newStartDateInIsoFormatString = DateTimeConversionUtil.dateToStringInTimeFormat(newStartDate);
                    CognitiveConsumptionReport searchConsumptionReport = generateSearchConsumptionReport(actionDescriptor, newStartDateInIsoFormatString, monthEndDateInIsoFormatString, orgName, space, resourceGroup, cognitiveServices);
                    // add only if a report was generated
                    if (searchConsumptionReport != null) {
                        consumptionReports.add(searchConsumptionReport);
                    }
                    break;
                // Any other descriptor constant yields an empty list after a debug log.
                default:
                    LOGGER.debug("Invalid Cognitive event: {}", actionDescriptor.getAction());
                    break;
            }
            return consumptionReports;
        }

        /**
         * Produces a row only when the action lists both searchdiskusage and searchdocumentusage;
         * otherwise returns null, which the caller skips. The row uses the action name both as its
         * service and as the key for its provider.
         */
        private CognitiveConsumptionReport generateSearchConsumptionReport(CognitiveActionDescriptor actionDescriptor, String startDateInIsoFormatString, String monthEndDateInIsoFormatString, String orgName, String space, String resourceGroup, List<String> cognitiveServices) {
            CognitiveConsumptionReportGroup reportGroup = new CognitiveConsumptionReportGroup(CognitiveConsumptionReportGroup.Group.SEARCH_CONSUMPTION);
            if (cognitiveServices != null && cognitiveServices.contains("searchdiskusage") && cognitiveServices.contains("searchdocumentusage")) {
                CognitiveConsumptionReport consumptionReport = new CognitiveConsumptionReport();
                consumptionReport.setReportGroup(reportGroup);
                reportGroup.addReport(consumptionReport);
                consumptionReport.setTenantName(tenant.getName());
                consumptionReport.setOrganization(orgName);
                consumptionReport.setSpace(space);
                consumptionReport.setResourceGroup(resourceGroup);
                consumptionReport.setCognitiveService(actionDescriptor.getAction());
                consumptionReport.setProviderName(getServiceProvider(actionDescriptor.getAction()));

                // Disk usage and document usage are each read by month over the given window,
                // under the same cognitive domain.
                LicenseUsage searchDiskLicenseUsage = licenseService.getLicenseUsage(COGNITIVE_DOMAIN, "searchdiskusage", "com.zaldetra.dsm.innovationsuite.cognitive",
                        LicenseCountType.BY_MONTH, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                LicenseUsage searchDocumentLicenseUsage = licenseService.getLicenseUsage(COGNITIVE_DOMAIN, "searchdocumentusage", "com.zaldetra.dsm.innovationsuite.cognitive",
                        LicenseCountType.BY_MONTH, startDateInIsoFormatString, monthEndDateInIsoFormatString);
                List<LicenseUsageCount> searchDiskLicenseCounts = getLicenseUsageCount(searchDiskLicenseUsage);
                List<LicenseUsageCount> searchDocumentLicenseUsageCounts = getLicenseUsageCount(searchDocumentLicenseUsage);

                // Percentages are filled only when both usage lists are non-empty. Otherwise the
                // row is returned with just its identifying fields.
                if (!searchDiskLicenseCounts.isEmpty() && !searchDocumentLicenseUsageCounts.isEmpty()) {
                    Map<String, Long> lastEntryDetails = getLastEntryDetails(searchDiskLicenseCounts);
                    Long value = lastEntryDetails.get(VALUE_KEY);
                    Long capacity = lastEntryDetails.get(CAPACITY_KEY);
                    if (value != null && capacity != null) {
                        // Example: value 512 against capacity 1024 gives 50.0. The division is
                        // done in double, so a zero capacity yields Infinity or NaN rather than an
                        // exception.
                        consumptionReport.setDocSizeUsage((value * 100.0) / capacity );
                        // byteCountToDisplaySize rounds down to whole units, so 1572864 bytes
                        // shows as 1 MB.
                        String sizeInHumanReadableForm = FileUtils.byteCountToDisplaySize(value);
                        consumptionReport.setTotalDocSizeConsumed(sizeInHumanReadableForm);
                    }
                    lastEntryDetails = getLastEntryDetails(searchDocumentLicenseUsageCounts);
                    value = lastEntryDetails.get(VALUE_KEY);
                    capacity = lastEntryDetails.get(CAPACITY_KEY);
                    if (value != null && capacity != null) {
                        consumptionReport.setDocsUsage((value * 100.0) / capacity);
                        // toIntExact throws ArithmeticException when a count exceeds the int
                        // range.
                        consumptionReport.setTotalDocsConsumed(Math.toIntExact(value));
                        consumptionReport.setTotalDocsPurchased(Math.toIntExact(capacity));
                    }

                }

                return consumptionReport;
            }
            return null;
        }

        /**
         * Reads only the last entry of the list: its capacity, and the value under the highest key
         * of its count map, which the cast requires to be a TreeMap. A null count map gives a
         * value of 0. An empty list gives an empty map, so both of the caller's lookups return
         * null.
         */
        private Map<String, Long> getLastEntryDetails(List<LicenseUsageCount> searchDiskLicenseCounts) {
            Map<String, Long> lastEntryData = new HashMap<>();
            int lastIndex;
            if (searchDiskLicenseCounts.size() > 0) {
                lastIndex = searchDiskLicenseCounts.size() - 1;
                lastEntryData.put(CAPACITY_KEY, searchDiskLicenseCounts.get(lastIndex).getCapacity());
                // get last entry
                TreeMap<String, Long> usage = (TreeMap<String, Long>) searchDiskLicenseCounts.get(lastIndex).getCount();
                long lastEntryVal = 0l;
                if (usage != null) {
                    Map.Entry<String, Long> lastEntry = usage.lastEntry();
                    // lastEntry returns null for an empty map, which is treated as 0.
                    lastEntryVal = lastEntry == null ? 0L : lastEntry.getValue().longValue();
                }
                lastEntryData.put(VALUE_KEY, lastEntryVal);
            }
            return lastEntryData;
        }

        private String getDateString(Date date, String format) {
            return DateTimeUtil.getDateString(date, format);
        }

        /**
         * License usage under the cognitive domain for the given event type, by month, reduced to
         * its count list, with null usage or a null list turned into an empty list.
         */
        private List<LicenseUsageCount> getLicenseUsageCount(String eventType, String startDate, String endDate) {
            LicenseUsage licenseUsage = getLicenseUsage(eventType, startDate, endDate);
            return getLicenseUsageCount(licenseUsage);
        }

        /**
         * API-call license usage for the given domain and event, reduced to a count list with the
         * same null handling.
         */
        private List<LicenseUsageCount> getLicenseUsageCountOfApiCalls(String domain, String eventType, String startDate, String endDate) {
            LicenseUsage licenseUsage = getLicenseUsageOfApiCalls(domain, eventType, startDate, endDate);
            return getLicenseUsageCount(licenseUsage);
        }

        private LicenseUsage getLicenseUsage(String eventType, String startDate, String endDate) {
            LicenseUsage licenseUsage = licenseService.getLicenseUsage(COGNITIVE_DOMAIN, eventType, null,
                    LicenseCountType.BY_MONTH, startDate, endDate);
            return licenseUsage;
        }

        private LicenseUsage getLicenseUsageOfApiCalls(String domain, String eventType, String startDate, String endDate) {
            // This service takes Date bounds, so the ISO strings built earlier are parsed back.
            // The event type is passed before the domain in this call.
            LicenseUsage licenseUsage = licenseService.getLicenseUsageOfApiCalls(eventType, domain, null,
                    LicenseCountType.BY_MONTH, DateTimeConversionUtil.stringToDate(startDate), DateTimeConversionUtil.stringToDate(endDate));
            return licenseUsage;
        }

        private int getMonthlyConversationCountByUser(String eventStatisticsName, String startDate, String endDate) {
            // Builds a MONTHLY query over the report month and groups the rows by UserName. The
            // size of the resulting map is the number of distinct users.
            DataPageQueryParameters dataPageQueryParameters = buildDataPageQueryParameters(eventStatisticsName, startDate, endDate, EventStatisticsFrequency.MONTHLY);
            DataPage dataPage = telemetryService.getEventMetricsByNameDataPage(dataPageQueryParameters);
            Map<String, Integer> countByUserName = getCountByGroupByAttribute(dataPage, ATTRIBUTE_NAME_USERNAME);
            return countByUserName.size();
        }

        private Map<String, Integer> getApiCountByServiceType(String eventStatisticsName, String startDate, String endDate, EventStatisticsFrequency frequency) {
            DataPage dataPage = getEventMetricsDataPage(eventStatisticsName, startDate, endDate, frequency);
            return getCountByGroupByAttribute(dataPage, ATTRIBUTE_NAME_SERVICE_TYPE);
        }

        /**
         * Sums event counts per value of the named group-by attribute, keeping first-seen order.
         * Each row must have that attribute as its first group-by entry, or
         * IllegalArgumentException is thrown; rows with a null value are skipped. Example:
         * ServiceType rows Classification 3, search 2, Classification 4 give Classification=7 and
         * search=2.
         */
        private Map<String, Integer> getCountByGroupByAttribute(DataPage dataPage, String attributeName) {
            if (StringUtils.isBlank(attributeName)) {
                throw new IllegalArgumentException("Group by attribute name can't be null or blank.");
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            // A null page or null data yields an empty map, which callers read as zero counts.
            if (dataPage == null || dataPage.getData() == null) {
                return counts;
            }
            @SuppressWarnings("unchecked")
            List<EventStatisticsPerTimePeriod> data = (List<EventStatisticsPerTimePeriod>) dataPage.getData();
            for (EventStatisticsPerTimePeriod eventStatisticsPerTimePeriod : data) {
                Map<String, String> groupByAttribute = eventStatisticsPerTimePeriod.getGroupByAttributeValuesByName();
                Optional<Map.Entry<String, String>> groupByEntry = groupByAttribute.entrySet().stream().findFirst();
                // only the first group by attribute is considered
                if (!groupByEntry.isPresent() || !attributeName.equals(groupByEntry.get().getKey())) {
                    throw new IllegalArgumentException(String.format("Datapage query does not contain group by attribute: %s.", attributeName));
                }
                String attributeValue = groupByEntry.get().getValue();
                if (attributeValue == null) {
                    continue;
                }
                int attributeCount = Optional.ofNullable(counts.get(attributeValue)).orElse(0);
                attributeCount += eventStatisticsPerTimePeriod.getCount();
                counts.put(attributeValue, attributeCount);
            }
            return counts;
        }

        private DataPage getEventMetricsDataPage(String eventStatisticsName, String startDate, String endDate, EventStatisticsFrequency frequency) {
            DataPageQueryParameters dataPageQueryParameters = buildDataPageQueryParameters(eventStatisticsName, startDate, endDate, frequency);
            DataPage dataPage = telemetryService.getEventMetricsByNameDataPage(dataPageQueryParameters);
            return dataPage;
        }

        private void populateConsumptionForCognitiveAutomationService(CognitiveConsumptionReport consumptionReport,
                                                                      int totalApisConsumed, int apiCountsThisMonth) {
            consumptionReport.setTotalApisConsumed(totalApisConsumed);
            consumptionReport.setApiCountsThisMonth(apiCountsThisMonth);
        }

        /**
         * Conversation usage is set only for the CHAT group. Example: 250 conversations against a
         * capacity of 1000 give 25.0. A zero capacity leaves it at 0, avoiding division by zero.
         */
        private void populateChatConsumptionDetails(CognitiveConsumptionReport consumptionReport,
                                                    int capacity, long totalConversationsConsumed, long conversationsConsumedThisMonth,
                                                    long apiCounts, long totalApisConsumed, int uniqueUsersThisMonth) {
            consumptionReport.setTotalConversationsConsumed(totalConversationsConsumed);
            consumptionReport.setConversationsConsumedThisMonth(conversationsConsumedThisMonth);
            consumptionReport.setApiCountsThisMonth(apiCounts);
            consumptionReport.setTotalApisConsumed(totalApisConsumed);
            CognitiveConsumptionReportGroup reportGroup = consumptionReport.getReportGroup();
            if (reportGroup != null && reportGroup.getGroup() == CognitiveConsumptionReportGroup.Group.CHAT) {
                double conversationUsage = 0;
                if (capacity != 0) {
                    conversationUsage = ((double) totalConversationsConsumed / capacity) * 100;
                }
                consumptionReport.setConversationUsage(conversationUsage);
            }
            consumptionReport.setUniqueUsersThisMonth(uniqueUsersThisMonth);
        }

        private List<LicenseUsageCount> getLicenseUsageCount(LicenseUsage licenseUsage) {
            // Null-safe at both levels: a null usage or a null count list becomes an empty list.
            List<LicenseUsageCount> counts = licenseUsage == null ? Collections.emptyList() : licenseUsage.getLicenseUsageCount();
            return Optional.ofNullable(counts).orElse(Collections.emptyList());
        }

        private int getCapacity(NotificationConfiguration notificationConfig) {
            // A missing configuration means a capacity of 0.
            return Optional.ofNullable(notificationConfig).map(NotificationConfiguration::getCapacity).orElse(0);
        }

        /**
         * Returns this month's count from the entry's per-month map, keyed in yyyy-MM, or 0 when
         * the map or the key is absent.
         */
        private long getLicenseUsageCount(LicenseUsageCount licenseUsageCount, String reportMonth) {
            Map<String, Long> usageCountMap = licenseUsageCount.getCount();
            if (usageCountMap == null) {
                return 0;
            }
            return Optional.ofNullable(usageCountMap.get(reportMonth)).orElse(0L);
        }

        /**
         * Unlimited page size from index 0, so a single page holds all rows. The frequency is
         * passed as the enum constant's name.
         */
        private DataPageQueryParameters buildDataPageQueryParameters(String eventStatDefName, String fromDate, String toDate, EventStatisticsFrequency frequency) {
            Map<String, List<String>> queryParametersByName = new EventMetricsDataPageQueryParameterBuilder()
                    .defaultDataPageType()
                    .pageSize(DataPage.INFINITE_PAGE_SIZE)
                    .startIndex(DEFAULT_QUERY_START_INDEX)
                    .eventStatisticsName(eventStatDefName)
                    .frequency(frequency.name())
                    .fromDate(fromDate)
                    .toDate(toDate)
                    .build();
            return new DataPageQueryParameters(queryParametersByName);
        }

        /**
         * chat and Summarization map to fixed names without configuration. Other names go through
         * serviceProviderMap to a server-info lookup, and a lookup error is logged and yields
         * null.
         */
        private String getServiceProvider(String service) {
            if ("chat".equals(service)) {
                return PROVIDER_NAME_CHAT;
            } else if ("Summarization".equals(service)) {
                return SummarizationProvider.NATIVE.getName();
            }
            ServerInfo serverInfo = serviceProviderMap.get(service);
            try {
                return getServerInfo(serverInfo);
            } catch (ARException e) {
                LOGGER.warn("Error in retrieving the service provider for service {}", service, e);
            }
            return null;
        }
    }
}

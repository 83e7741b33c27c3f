/*
 * Keeps server and application usage statistics. It refreshes global figures in the server
 * statistics manager: elapsed time, thread counts, per-license user counts and summed thread CPU
 * time. It forwards entry creation and lookups to the statistic repositories under system form
 * names that it looks up once and caches. It also listens to the application statistic
 * configuration form, turning each entry into a configuration that it hands to the scheduler and
 * uses to add or remove an application statistics manager. As a container listener it carries
 * application renames over to stored statistics entries, and the setters for the system form
 * service, scheduler, access control and RPC executor factory must run before the methods that use
 * them.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.LoggingType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApplicationStatisticConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.ApplicationStatisticRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.scheduler.ApplicationStatisticsScheduler;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class StatisticsServiceImpl extends AbstractEntryServiceListenerImpl implements StatisticsService {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(StatisticsServiceImpl.class);

    /**
     * Cached system form names; each stays null until its getter first looks it up.
     */
    private String serverStatisticFormName;
    private String appStatisticFormName;
	
	private String appStatisticCofigurationFormName;

    /**
     * The repositories and configurator are fixed at construction, while the services further down
     * are injected later through setters.
     */
    private final ApplicationRepository applicationRepository;
    private final FormRepository formRepository;
    private final ContainerRepository containerRepository;
    private final ServerStatisticRepository serverStatisticRepository;
    private final ApplicationStatisticRepository applicationStatisticRepository;



    /**
     * Supplies the user service whose user list drives the per-license counts, so it must be set
     * before updateServerGlobalStatistic runs.
     */
    private AccessControlService accessControlService;

    private final Configurator configurator;

	/**
	 * Receives create, update and delete notices for statistic configurations;
	 * configureApplicationScheduler and the entry hooks need it set first.
	 */
	private ApplicationStatisticsScheduler applicationStatisticsScheduler;
	
	/**
	 * Reports current RPC queue thread counts; updateServerGlobalStatistic asks it for queue 0 to
	 * fill the global thread count.
	 */
	private RpcExecutorFactory rpcExecutorFactoryService;

    /**
     * Lazily built case tables that map an enum ordinal to that constant's 1-based place in
     * declaration order; the switches below pick cases by these numbers.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$field$ReservedFieldId;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType;
	
    public StatisticsServiceImpl(ContainerRepository containerRepository, ApplicationRepository applicationRepository, FormRepository formRepository, ServerStatisticRepository serverStatisticRepository, ApplicationStatisticRepository applicationStatisticRepository, Configurator configurator) {
        super();
        this.containerRepository = containerRepository;
        this.applicationRepository = applicationRepository;
        this.formRepository = formRepository;
        this.serverStatisticRepository = serverStatisticRepository;
        this.applicationStatisticRepository = applicationStatisticRepository;
        this.configurator = configurator;
    }

    @Override
    public void init() throws ARException {
        // The repository is initialised first. Then this service registers on the configuration
        // form so its entry hooks fire, and last the repository gets the entry repository it reads
        // from. systemFormService must already be set.
        serverStatisticRepository.init();
        
        // listen for changes in the application statistic configuration form
        systemFormService.registerEntryServiceListener(getAppStatisticCofigurationFormName(), this);
        
        serverStatisticRepository.setEntryRepository(getEntryRepository());
    }

    @Override
    public void registerListeners() {
        // Registers for application container events only, which is what lets onUpdate see
        // application renames.
        containerRepository.registerListener(ContainerType.APPLICATION, this);
    }
    
    @Override
    public void initScheduler(ApplicationStatisticsScheduler applicationStatisticsScheduler) {
        // Initialises the scheduler passed in but does not store it, so
        // setApplicationStatisticsScheduler is still needed to fill the field.
        applicationStatisticsScheduler.init();
    }
    


    @Override
    public void setApplicationStatisticsScheduler(
            ApplicationStatisticsScheduler applicationStatisticsScheduler) {
        this.applicationStatisticsScheduler = applicationStatisticsScheduler;
    }

    /**
     * Looks the form name up on first use and keeps it; a null result is not kept, so the lookup
     * repeats on the next call.
     */
    private String getServerStatisticFormName() throws ARException {
        if (serverStatisticFormName == null) {
            serverStatisticFormName = systemFormService.getFormName(SystemFormType.SVR_STATS, true);
        }
        return serverStatisticFormName;
    }

    /**
     * Same lazy lookup as the server form name, for the application statistic form.
     */
    private String getAppStatisticFormName() throws ARException {
        if (appStatisticFormName == null) {
            appStatisticFormName = systemFormService.getFormName(SystemFormType.APP_STATS, true);
        }
        return appStatisticFormName;
    }
	
    /**
     * This method creates the managers for tracking the applications recording statistics
     * and adds the scheduler for updating the statistic information entries
     * 
     * @throws ARException
     */
    @Override
    public void configureApplicationScheduler() throws ARException {
        // Call context supplied by the scheduler
        CallContext context = applicationStatisticsScheduler.createCallContext();

        // Reads the configuration form's entries with no qualification, using the scheduler's own
        // call context rather than a caller's.
        List<Entry> entries = getEntryRepository().getEntries(context, getAppStatisticCofigurationFormName(), null, null, null,0,0, null);

            // For each entry the scheduler is told first, then the manager is added; if
            // addAppStatisticsManager throws, for example on a missing logging type, the loop
            // stops and later entries are not configured.
            for (Entry entry : entries) {

                ApplicationStatisticConfiguration applicationStatisticConfiguration = buildApplicationStatisticConfiguration(entry);
                
                applicationStatisticsScheduler.onCreateAppStatisticsConfig(applicationStatisticConfiguration);
                
                addAppStatisticsManager(applicationStatisticConfiguration);
                
            }

    }
	
    /**
     * Same lazy lookup for the configuration form; init and configureApplicationScheduler both
     * depend on it.
     */
    private String getAppStatisticCofigurationFormName() throws ARException {
        if (appStatisticCofigurationFormName == null) {
        	appStatisticCofigurationFormName = systemFormService.getFormName(SystemFormType.APP_CONFIG_STATS, true);
        }
        return appStatisticCofigurationFormName;
    }

    
    /**
     * Registers statistics for one configuration under an app name, descriptor and form list
     * chosen by its logging type; name and descriptor both default to the configuration name when
     * no matching container or form exists.
     */
    private void addAppStatisticsManager(ApplicationStatisticConfiguration configuration) throws ARException {
        if(configuration == null) {
            throw new ARException(2, 326, "ApplicationStatisticConfiguration instance is null");
        }
        ApplicationStatisticsManager applicationStatisticsManager = applicationStatisticRepository.getApplicationStatisticsManager();
       
        String configName = configuration.getName();
        
        // Stays empty for application logging when no container matches the name.
        List<String> statisticForms = new ArrayList<>();
        LoggingType loggingType = configuration.getLoggingType();
        String appName = configName;
        String appDescriptor = configName;
        
        if (loggingType != null) {
            
	        // If the application statistic configuration entry selected a logging type of "application"
	        if (loggingType.equals(LoggingType.Application)) {
	
	            // Application mode: the configuration name is looked up as an application
	            // container, whose statistic forms and license descriptor replace the defaults.
	            ApplicationContainer applicationContainer = applicationRepository.get(configName);
	            if (applicationContainer != null) {
	                statisticForms = applicationRepository.getApplicationStatisticFormNames(applicationContainer);
	                appDescriptor = applicationContainer.getLicenseDescriptor();
	            }
	        } else // "form"
	        {
	        	// select one form
	            statisticForms.add(configName);
	            
	            // Form mode: the configuration name is the one form tracked, and an existing form
	            // files the stats under its owning application; configuration Orders on a form
	            // owned by Sales adds a manager named Sales for forms [Orders].
	            Form form = formRepository.get(configName);
	            if(form != null) {
	                appDescriptor = form.getLicenseDescriptor();
	                appName = form.getAppOwnerName();
	            }
	        }
	    applicationStatisticsManager.addApplicationStatistics(configurator, appName, appDescriptor,
	                statisticForms, loggingType);
        } else {
            // A configuration without a logging type is rejected instead of registered.
            throw new ARException(2, 326, "LoggingType is null");
        }
    }

    /**
     * Removes by the configuration name alone; the form list and descriptor play no part.
     */
    private void removeAppStatisticsManager(ApplicationStatisticConfiguration configuration) {
        ApplicationStatisticsManager applicationStatisticsManager = applicationStatisticRepository.getApplicationStatisticsManager();
        String appName = configuration.getName();
        applicationStatisticsManager.removeApplicationStatistics(appName);
    }
    
    /**
     * Builds a configuration from the entry's field values and keeps only four reserved fields.
     * Any other field, including ids that are not reserved, is skipped, and a field the entry
     * lacks leaves that setting at its constructor default.
     */
    private ApplicationStatisticConfiguration buildApplicationStatisticConfiguration(Entry entry) {
        ApplicationStatisticConfiguration config = new ApplicationStatisticConfiguration();

        Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
        Set<FieldLocator> locators = fieldValues.keySet();
        for (FieldLocator fieldLocator : locators) {
            int fieldId = fieldLocator.getFieldId();

            ReservedFieldId reservedFieldId = ReservedFieldId.getEnum(fieldId);
            if (reservedFieldId != null) {
                // Case numbers are 1-based declaration positions taken from the case table, so
                // case 427 is the constant with ordinal 426.
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$field$ReservedFieldId()[reservedFieldId.ordinal()]) {
                case 427:
                	config.setAppRecordingIntervalInSeconds(fieldValues.get(fieldLocator).getIntValue());
                	break;
                case 428:
                    // Logging status and logging type arrive as enum values and are mapped through
                    // their own get lookups.
                    ApplicationStatisticConfiguration.LoggingStatus loggingStatus = ApplicationStatisticConfiguration.LoggingStatus.get(fieldValues.get(fieldLocator).getEnumValue());
                    config.setLoggingStatus(loggingStatus);
                    break;
                case 431:
                    LoggingType loggingType = LoggingType.get(fieldValues.get(fieldLocator).getEnumValue());
                    config.setLoggingType(loggingType);
                    break;
                case 432:
                	config.setName(fieldValues.get(fieldLocator).getStringValue());
                	break;
                default:
                    break;
                }
            }
        }
        return config;
    }
    
    @Override
    public ServerInfoMap getServerStatistics(CallContext context, List<ServerStatistic> requestedStatistics) throws ARException {
        // Refreshes the global figures first, so the returned map reflects the current elapsed
        // time, thread count, users and CPU time.
        updateServerGlobalStatistic();
        return serverStatisticRepository.getServerStatistics(context, requestedStatistics);
    }

    @Override
    public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(CallContext context) {
        return serverStatisticRepository.getObjectChangeTimes(context);
    }

    @Override
    public void updateServerGlobalStatistic() throws ARException {
        // Global figures are kept under queue id 0, while updateServerQueueThreadCount uses the
        // real queue id.
        ServerStatisticsManager serverStatisticsManager = serverStatisticRepository.getServerStatisticsManager();
        long currentTime = System.currentTimeMillis();
         StatisticValue sv = serverStatisticsManager.getStatisticValue(0, ServerStatistic.StartTime);
        // The start time is held in seconds. With no recorded start time, the elapsed value is
        // the full current epoch time in milliseconds.
        long startTime = 0;
        if (sv != null) {
            // Seconds to milliseconds: a start time of 1,000 s becomes 1,000,000 ms, so at a
            // current time of 1,060,000 ms the elapsed value passed is 60,000.
            startTime = sv.getLong() * 1000L;
        }

        serverStatisticsManager.addTimeToStatisticValue(0, ServerStatistic.ElapsedTimeSinceStart, currentTime - startTime, true);
        
        // Record the Global thread count.
        int threadCount = rpcExecutorFactoryService.getRPCQueueCurrentThreadCount(0);
        // Widens the queue's int thread count to the long that the StatisticValue is built from.
        long threadCountLong = new Integer(threadCount).longValue();
        serverStatisticsManager.setStatisticValue(0, ServerStatistic.ThreadCount, new StatisticValue(threadCountLong), false);
        
        // Fetches the list passed to updateUsersStatistics; a null list leaves the user counters
        // untouched.
        List<User> users = accessControlService.getUserService().getUsers(2, 0L);
        
        // Update User statistics
        updateUsersStatistics(users);

        // Sums CPU time over every live JVM thread that getAllThreadIds returns, not only request
        // threads.
        long totalCPUTime = 0;
 		ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
 		long[] allThreadIds = threadMXBean.getAllThreadIds();
 		for (int i = 0; i < allThreadIds.length; i++ ) {
 			long threadId = allThreadIds[i];
 			long threadCpuTime = threadMXBean.getThreadCpuTime(threadId);
 			// getThreadCpuTime returns -1 for a thread that has ended or when CPU time measurement
 			// is off, so only positive values are added.
 			if (threadCpuTime > 0) {
 				// Nanoseconds to hundredths of a second
 				threadCpuTime = threadCpuTime / 10000000;
 				// Each thread is truncated on its own before summing: 25,000,000 ns adds 2, while
 				// 9,999,999 ns adds 0.
 				totalCPUTime += threadCpuTime;
 			}
 		}
 		serverStatisticsManager.setStatisticValue(0, ServerStatistic.CpuTime, new StatisticValue(totalCPUTime), true);
    }

    @Override
    public void updateServerQueueThreadCount(int queueId) throws ARException {
        ServerStatisticsManager serverStatisticsManager = serverStatisticRepository.getServerStatisticsManager();
        // Same widening as the global thread count, but stored under the given queue id instead of
        // 0.
        int threadCount = rpcExecutorFactoryService.getRPCQueueCurrentThreadCount(queueId);
        long threadCountLong = new Integer(threadCount).longValue();
        serverStatisticsManager.setStatisticValue(queueId, ServerStatistic.ThreadCount, new StatisticValue(threadCountLong), false);
    }

    private void updateUsersStatistics(List<User> users) throws ARException {
        // With a null list the counters are not reset, so the previous figures stay; an empty list
        // resets them all and counts nobody.
        if (users == null) {
            return;
        }
        ServerStatisticsManager statisticsManager = serverStatisticRepository.getServerStatisticsManager();

        // Reset user counters
        statisticsManager.resetValue(0, ServerStatistic.CurrentUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.FTSFixedUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.FTSFloatingUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.FTSNoneUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.ReadOnlyUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.WriteFixedUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.WriteFloatingUserCount, true);
        statisticsManager.resetValue(0, ServerStatistic.WriteRestrictedReadUserCount, true);

        // Every user adds one to the current count, then to at most one full text counter and at
        // most one write counter.
        for (User user : users) {
            List<UserLicense> userLicenses;
            
        	// Current user count
            statisticsManager.incrementStatisticValue(0, ServerStatistic.CurrentUserCount, true);

            UserLicense.LicenseType type;
            // User Full Text Search (FTS) license
            type = user.getFullTextLicenseType();
            // A null full text type counts nowhere. Cases 2 and 3 are the constants at ordinals 1
            // and 2, and any other type, including ordinal 0, counts as no full text license.
            if (type != null) {
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType()[type.ordinal()]) {
                case 2:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.FTSFixedUserCount, true);
                    break;
                case 3:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.FTSFloatingUserCount, true);
                    break;
                default:
                	statisticsManager.incrementStatisticValue(0, ServerStatistic.FTSNoneUserCount, true);
                }
            }
            
            // User Write licence
            userLicenses = user.getLicense(UserLicense.LicenseTag.WRITE, null);
            // The write count uses the overall type that LicenseUtil derives from all of the
            // user's write licenses; cases 1 to 4 cover ordinals 0 to 3, and any later constant
            // counts nowhere.
            type = LicenseUtil.getOverallCurrentLicenseType(userLicenses);
            if (type != null) {
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType()[type.ordinal()]) {
                case 1:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.ReadOnlyUserCount, true);
                    break;
                case 2:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.WriteFixedUserCount, true);
                    break;
                case 3:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.WriteFloatingUserCount, true);
                    break;
                case 4:
                    statisticsManager.incrementStatisticValue(0, ServerStatistic.WriteRestrictedReadUserCount, true);
                    break;
                default:
                    break;
                }
            }            
        }
    }

    @Override
    public void createServerStatisticsEntry(CallContext context, int queueId) throws ARException {
        // Server entries go to the cached server statistic form, one per queue id.
        serverStatisticRepository.createServerStatisticsEntry(context, getServerStatisticFormName(), queueId);
    }

    @Override
    public void createCumulativeEntry(CallContext context) throws ARException {
        serverStatisticRepository.createCumulativeEntry(context, getServerStatisticFormName());
    }

    @Override
    public void createApplicationStatisticsEntry(CallContext context, String appName) throws ARException {
        // Every application statistic call here shares the cached application statistic form name.
        applicationStatisticRepository.createApplicationStatisticsEntry(context, getAppStatisticFormName(), appName);
    }


    @Override
    public List<Entry> getApplicationStatisticsEntries(CallContext context, String appName) throws ARException {
        return applicationStatisticRepository.getEntries(context, getAppStatisticFormName(), appName);
    }


    @Override
    public void setApplicationStatisticsAppName(CallContext context, String containerName, String newName) throws ARException {
        // Renames the app name on stored statistics entries; onUpdate calls this when an
        // application is renamed.
        applicationStatisticRepository.setApplicationStatisticsAppName(context, getAppStatisticFormName(), containerName, newName);
    }

    @Override
    public void setSystemFormService(SystemFormService systemFormService) {
        // Assigns the inherited field that init and the form name getters read, so it must be
        // called before init.
        this.systemFormService = systemFormService;
    }

    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }

    public void setRpcExecutorFactoryService(RpcExecutorFactory rpcExecutorFactoryService){
        this.rpcExecutorFactoryService = rpcExecutorFactoryService;
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        // Runs before a configuration entry is stored. The scheduler is notified and then a
        // manager is added, and an exception from a missing logging type propagates out of the
        // hook.
        ApplicationStatisticConfiguration configuration = buildApplicationStatisticConfiguration(entry);

        applicationStatisticsScheduler.onCreateAppStatisticsConfig(configuration);

        addAppStatisticsManager(configuration);
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        // Only a locator is given, so the stored entry is read before deletion to rebuild its
        // configuration.
        Entry entry = getEntryRepository().getEntry(context.getCallContext(), locator, null);
        ApplicationStatisticConfiguration configuration = buildApplicationStatisticConfiguration(entry);

        applicationStatisticsScheduler.onDeleteAppStatisticsConfig(configuration);
        removeAppStatisticsManager(configuration);
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date date, Filter.ExecutionEvent origEvent) throws ARException {
        // Reads the stored entry by the incoming entry's locator and builds the configuration from
        // those stored values, not from the incoming entry; the statistics managers are left as
        // they are.
        Entry oldEntry = getEntryRepository().getEntry(context.getCallContext(), entry.getLocator(), null);
        ApplicationStatisticConfiguration configuration = buildApplicationStatisticConfiguration(oldEntry);
        applicationStatisticsScheduler.onUpdateAppStatisticsConfig(configuration);
    }

    /**
     * Container events other than updates need no action here.
     */
    @Override
    public void onCacheInvalidation(String containerName) {
    }

    @Override
    public void onCreate(Container container) {
    }

    @Override
    public void onDelete(String containerName) {
    }

    @Override
    public void onUpdate(Container container) {
        // Carry an application rename over to its statistics entries
        try {
            // The call context comes from the current thread's storage, since the listener
            // callback carries none.
            CallContext context = ThreadLocalStorage.getCallContext();
            // Only a non-empty new name on an application container triggers the rename.
            if (container.getNewName() != null && container.getNewName().length() > 0
                    && container.getContainerType() == ContainerType.APPLICATION) {
                setApplicationStatisticsAppName(context, container.getName(), container.getNewName());
            }
        } catch (ARException e) {
            // Failures are logged and not rethrown, so the container update goes on while the
            // statistics entries keep the old name.
            LOGGER.error(new StringBuilder("Failed to update statistics with application new name: ")
                    .append(container.getName())
                    .append(" ")
                    .append(e.getMessage()).toString());
        }
    }

    @Override
    public void onUpdateReferenceName(ReferenceType referenceType, int referenceObjId, String oldName, String newName) {

    }

    /**
     * Case positions of the switches over ReservedFieldId: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$field$ReservedFieldId() {
        // Built on the first call; later calls return the stored array.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$field$ReservedFieldId;
        if (table == null) {
            com.zaldetra.arsys.domain.field.ReservedFieldId[] values = com.zaldetra.arsys.domain.field.ReservedFieldId.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // values() lists constants in ordinal order, so i equals the ordinal and each
                // entry is the ordinal plus 1; the constant at ordinal 426 gets 427.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$field$ReservedFieldId = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over LicenseType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType;
        if (table == null) {
            com.zaldetra.arsys.domain.license.UserLicense.LicenseType[] values = com.zaldetra.arsys.domain.license.UserLicense.LicenseType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Same construction as the ReservedFieldId table: the constant at ordinal 0 maps
                // to case 1, ordinal 1 to case 2, and so on.
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$license$UserLicense$LicenseType = table;
        }
        return table;
    }
}

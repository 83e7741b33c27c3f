/*
 * Around advice for public methods annotated TraceableApiMethod or NonTraceableApiMethod, keyed on
 * the CallContext found among the call's arguments. For traceable calls, monitor assigns a trace
 * id and fills thread-local storage. It writes before and after API log lines, and it formats
 * failures into error lines and rethrows them. When the annotation sets tlsCleanup, monitor also
 * opens and later closes a long-running-API record and updates server and form statistics,
 * measuring idle time against a static end time shared by every thread. The user-release helpers
 * reach AccessControlService through ARTransactionalManager, then Spring's transaction aspect, by
 * way of the closure classes. Collaborators arrive through setters on the singleton created in the
 * static initializer and returned by aspectOf.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.AuthenticationChainProcessor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.ServerStatisticsLongestApiImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerUtils;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.statistics.ApplicationStatisticsManager;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.facade.impl.EntryFacadeImpl;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import com.zaldetra.arsys.server.logger.ApiLogger;
import com.zaldetra.arsys.server.logger.HealthMonitorLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Aspect
public class ApiTracer
{
    /**
     * Source of the ServerStatisticsManager. updateIdleTimeBetweenApi calls it on every traced
     * call that has a context, so it has to be set first. openLongRunningApi and
     * endStatisticMeasured skip their statistics work when it is null.
     */
    private ServerStatisticRepositoryImpl serverStatisticRepository;
    /**
     * Supplies per-form statistics in endStatisticMeasured. It is consulted only for entry APIs
     * whose form name is known.
     */
    private ApplicationStatisticRepositoryImpl applicationStatisticRepository;
    /**
     * Creates a CLIENT_TIMEOUT server event when a call outlasts its timeout; failures there are
     * logged, not thrown.
     */
    private ServerEventService serverEventService;
    /**
     * Releases user sessions in monitor's finally block and in the transactional release helpers.
     */
    private AccessControlService accessControlService;
    /**
     * Maps Java method names to API descriptors and supplies CommonConfiguration. setConfigurator
     * also reads the server names from it.
     */
    private Configurator configurator;
    
    /**
     * Its info level per call context decides whether trace lines are written; it also builds the
     * complete log entry around each line.
     */
    private static final ApiLogger LOGGER = new ApiLogger(ApiTracer.class);
    /**
     * Receives the overlay-group error messages written from monitor while temporary logging is
     * active.
     */
    private static Logger tempLOGGER = LoggerFactory.getLogger(AuthenticationChainProcessor.class);
    
    private final ApiTraceOutputBuilder traceBuilder = new ApiTraceOutputBuilder();
    
    /**
     * Prefix: '+' or '-', then the short API name left-justified in eight columns. For example,
     * '+' with GLS gives "+GLS" padded to nine characters.
     */
    public static final String API_TRACE_FORMAT_LINE_PREFIX         = "%c%-8s";
    /**
     * Nine blank columns, the same width as a prefix. Used when the before line gets no short
     * name.
     */
    public static final String API_TRACE_FORMAT_LINE_BETWEEN_PREFIX = "%-9s";
    /**
     * Suffix of the before line: call details, client type name, protocol number, client IP
     * address, transport, and queue time in seconds after ":q:".
     */
    public static final String API_TRACE_FORMAT_SUFFIX              = "%s from %s (protocol %d) at IP address %s using %s // :q:%ss";
    public static final String API_TRACE_FORMAT_LINE_BEFORE         = "%s%s -- %s %s";
    /**
     * After line: the prefix, then the result right-aligned in eleven columns, so "OK" gets nine
     * leading spaces.
     */
    public static final String API_TRACE_FORMAT_LINE_AFTER          = "%s%11s";
    
    /**
     * Shared by all threads. It is read at the start of each traced call to compute idle time and
     * is set at the end of calls that record statistics. It starts at class load time.
     */
    private static long endTimeOfLastAPI = System.currentTimeMillis();
    
    /**
     * A timeout in seconds applies only when it is greater than this, so zero or a negative value
     * means no timeout.
     */
    public static final int API_TIMEOUT_NOT_SET_VAL = 0;
    
    //used in Deployment Package workflow
    private static final String DEPLOYMENT_PACKAGE_DETAILS_FORM              = "RDA:DeploymentPackageDetails";
    private static final String DEPLOYMENT_MANAGEMENT_CONSOLE_FORM           = "RDA:Deployment Management Console";
    private static final String DEPLOYMENT_PACKAGE_DETAILS_ARCHIVE_FORM      = "RDA:DeploymentPackageDetails_Archive";
    private static final String DEPLOYMENT_PACKAGE_DATA_DETAILS_FORM         = "RDA:DeploymentDataDetails";
    private static final String DEPLOYMENT_ANALYZER_CONFIG_FORM              = "RDA:DeploymentAnalyzerConfigForm";
    private static final String DEPLOYMENT_PACKAGE_PRECHECK_ARCHIVE_FORM     = "RDA:DeploymentPackagePrecheck_Archive";
    private static final String DEPLOYMENT_PACKAGE_ACTIVITY_LOG_ARCHIVE_FORM = "RDA:PackageActivityLog_Archive";
    private static final String DEPLOYMENT_DATA_DETAILS_ARCHIVE_FORM         = "RDA:DeploymentDataDetails_Archive";
    private static final String DEPLOYMENT_CONFIG_FORM                       = "RDA:DeploymentConfigForm";
    private static final String DEPLOYMENT_PACKAGE_ACTIVITY_LOG_FORM         = "RDA:PackageActivityLog";
    private static final String DEPLOYMENT_PACKAGE_NOTIFIER_FORM             = "RDA:DeploymentPackageNotifier";
    private static final String DEPLOYMENT_OBJECT_SEARCH_FORM                = "RDA:DeploymentObjectSearch";
    private static final String DEPLOYMENT_PACKAGE_PRECHECK_FORM             = "RDA:DeploymentPackagePreCheck";
    private static final String DEPLOYMENT_MESSAGE_BOX_FORM                  = "RDA:MessageBox";
    
    /**
     * Field read from entries on the deployment management console form. A non-null value there
     * marks the entry operation as D2P.
     */
    private static int D2P_ATTACHMENT1_FIELD_ID = 301637100;
    
    /**
     * Forms whose entry operations isD2POperation accepts. The list comes from Arrays.asList and
     * has a fixed size.
     */
    private static final List<String> D2P_FORM_LIST = Arrays
            .asList(new String[] { DEPLOYMENT_MANAGEMENT_CONSOLE_FORM,
                    DEPLOYMENT_PACKAGE_DETAILS_FORM,
                    DEPLOYMENT_PACKAGE_DETAILS_ARCHIVE_FORM,
                    DEPLOYMENT_ANALYZER_CONFIG_FORM,
                    DEPLOYMENT_PACKAGE_DATA_DETAILS_FORM    ,
                    DEPLOYMENT_PACKAGE_PRECHECK_ARCHIVE_FORM,
                    DEPLOYMENT_PACKAGE_ACTIVITY_LOG_ARCHIVE_FORM,
                    DEPLOYMENT_DATA_DETAILS_ARCHIVE_FORM,
                    DEPLOYMENT_CONFIG_FORM,
                    DEPLOYMENT_PACKAGE_ACTIVITY_LOG_FORM,
                    DEPLOYMENT_PACKAGE_NOTIFIER_FORM,
                    DEPLOYMENT_OBJECT_SEARCH_FORM,
                    DEPLOYMENT_PACKAGE_PRECHECK_FORM,
                    DEPLOYMENT_MESSAGE_BOX_FORM
                    });
    
    /**
     * Static and shared. Once a non-GLS call has logged the overlay-group message, no later call
     * on any thread logs it again.
     */
    private static boolean stopTempLogging = false;
    
    /**
     * Both names are read once in setConfigurator. openLongRunningApi reports one of them, as
     * chosen by isUseServerConnectName.
     */
    private String serverName;
    private String serverConnectName;

    /** Cached exception from aspect creation; reported by aspectOf() if the aspect was not created. */
    private static Throwable initFailureCause;
    /**
     * Returned by aspectOf. It stays null if creating it in the static initializer failed.
     */
    public static ApiTracer ajc$perSingletonInstance;
    static {
        // preClinit runs first so the static join-point parts used by the release helpers exist. A
        // failure in postClinit is stored rather than thrown, so class loading finishes and
        // aspectOf can report the cause.
        ajc$preClinit();
        try {
            ajc$postClinit();
        } catch (Throwable failure) {
            initFailureCause = failure;
        }
    }

    public void destroy() {
    }
    
    /**
     * Holder class: its logger is created only when the nested class is first used, on the first
     * server error log.
     */
    private static class ServerLog
    {
        final static ARErrorLogger LOG = new ARErrorLogger(ServerLog.class);
    }
    
    /**
     * Holder class whose exception logger is created on first use, from closeLongRunningApi.
     */
    private static class ExceptionLog
    {
        final static ARExceptionLogger LOG = new ARExceptionLogger(ExceptionLog.class);
    }
    
    /**
     * Builds '+' for a before line or '-' for an after line, followed by the padded short name.
     * callContext is not read.
     */
    private static String getFormattedTraceLinePrefix(final CallContext callContext, 
                                                      final boolean isBefore,
                                                      final String apiShortName){
        char separator;
        separator = isBefore ? '+' : '-';
        
        String str = String.format(API_TRACE_FORMAT_LINE_PREFIX, separator, apiShortName);
        return str;
    }
    
    /**
     * Assembles the before line from the prefix, API name, suffix and URI. At debug level it also
     * appends the cache id and auth GUID. A null short name gives the blank nine-column prefix.
     */
    private String getFormattedTraceLineBefore(final CallContext callContext,
                                               final String apiShortName,
                                               final String apiName,
                                               String apiCallParams,
                                               final String uri){
        
        int rpcProtocol = callContext.getClientApiVersion();
        
        String prefix = apiShortName != null 
                            ? getFormattedTraceLinePrefix(callContext, true, apiShortName)
                            : String.format(API_TRACE_FORMAT_LINE_BETWEEN_PREFIX, " ");
        String logDetails = "";
        // Null call details become an empty string. monitor's finally resets the details to empty
        // after each call, so they appear on one before line only.
        if(callContext.getLogCallDetails() != null){
            logDetails = callContext.getLogCallDetails();
        }   
        // The 50 ms added before splitting rounds the queue time to the nearest tenth of a second.
        // For example, 1260 ms becomes 1310, which gives 1 s and 3 tenths, so ":q:1.3s". An input
        // of 1240 ms gives "1.2".
        long timeSpentInQueueInMillis = callContext.getTimeSpentInQueueInMillis()+50;
        
        int secondsInQueue = (int) (timeSpentInQueueInMillis / 1000L);
        int remainingMilliSecondsInQueue = (int) (timeSpentInQueueInMillis % 1000L);
        int remainingTenthSecondsInQueue = remainingMilliSecondsInQueue / 100;
        String timeSpentInQueue = String.format("%d.%d", secondsInQueue, remainingTenthSecondsInQueue);
        
        // Reads the client type name unconditionally, so the context needs a non-null client type
        // here.
        String suffix = String.format(API_TRACE_FORMAT_SUFFIX, logDetails,
                                                             callContext.getClientType().getName(),
                                                             rpcProtocol,
                                                             callContext.getClientIPAddress(),
                                                             callContext.getTransport(),
                                                             timeSpentInQueue);
        String str = String.format(API_TRACE_FORMAT_LINE_BEFORE, prefix, apiName, suffix, uri, apiCallParams);
        // Debug output adds, for example, " - cacheId : 12, AuthGuid : NULL".
        if(LOGGER.isDebugEnabled())
        {
            str = String.format("%s - %s", str, getDebugLoggingContents(callContext));
        }
        return str;
        
    }
    
    /**
     * Builds the after line. If result log details are set, it appends them after " -- " and
     * clears them, so they appear on one line only.
     */
    private static String getFormattedTraceLineAfter(final CallContext callContext,
                                        final String apiShortName,
                                        String detailString)
    {
        String prefix = getFormattedTraceLinePrefix(callContext, false, apiShortName);
        String str = String.format(API_TRACE_FORMAT_LINE_AFTER, prefix, detailString);

        String resultLogDetails = callContext.getResultLogDetails();

        if ((resultLogDetails != null) && !resultLogDetails.isEmpty())
        {
            str += " -- " + resultLogDetails;

            callContext.setResultLogDetails(null);
        }

        return str;
    }

    /**
     * Generates/puts the TraceId( which is combination of UUID and api counter ) into callContext
     * <li> If callContext has no core Id, it will generate and sets the core Id 
     * <li> If the counter is already set and is not locked then counter will be incremented.
     * <li> If the counter is not set ( in case of initial API call ), it will be initialized to 1 
     * @param callContext the call context to update
     * @return callContext with core Id and counter
     */
    private CallContext handleTraceId(CallContext callContext){
        String coreId = callContext.getCoreId();
        
        // Cases: a null or empty core id gets a new reduced-length GUID and counter 1. An existing
        // id with a counter of zero or more is incremented unless locked, so 3 becomes 4. An
        // existing id with a negative counter restarts at 1.
        if(coreId == null || coreId.length() == 0){
            coreId =  CommonUuid32Generator.generateReducedLengthGUID();
            callContext.setCoreId(coreId);
            callContext.setCounter(1);
        }else if(callContext.getCounter() >= 0){
            if (!callContext.isCounterLocked())
            {
                callContext.setCounter(callContext.getCounter() + 1);
            }
        }else{
            callContext.setCounter(1);
        }
        
        return callContext;
    }
    
    /**
     * Entry point for TraceableApiMethod executions. ParameterLocator pulls the CallContext from
     * the arguments, and the call delegates with a null URI.
     */
    @Around("anyApiMethod(trmAnnotation)")
    public Object monitor(ProceedingJoinPoint pjp, TraceableApiMethod trmAnnotation) throws Throwable
    {
        Object obj = null;

        CallContext callContext;
        callContext = ParameterLocator.locateCallContext(pjp.getArgs());
        
        obj = monitor(pjp, trmAnnotation, callContext, null);
        
        return obj;
    }
 
    /**
     * Main traced path. With no context it returns at once. Otherwise it prepares the context,
     * writes the before line, proceeds, and writes the after line or a failure line. Its finally
     * block restores thread state, releases sessions and records statistics. The uri parameter
     * appears only in the before line and the statistics.
     */
    public Object monitor(final ProceedingJoinPoint pjp,
                          final TraceableApiMethod trmAnnotation,
                          CallContext callContext,
                          String uri) throws Throwable
    {
        String javaMethodName = pjp.getSignature().getName();
        Object retVal = null;
        // Without a CallContext it returns null without calling proceed, so the advised method
        // does not run.
        if (callContext == null)
        {
            return retVal;
        }
        
        MethodSignature signature = (MethodSignature)pjp.getSignature();
        Method method = signature.getMethod();
        
        String formName = null;
        
        // Index 1, the second argument, is the form source. A String is the form name itself, and
        // an Entry gives it through its parent locator. Calls with fewer than two arguments have
        // no form.
        Object firstArg = (pjp.getArgs() != null && pjp.getArgs().length > 1) ? pjp.getArgs()[1] : null;
        if(firstArg instanceof String)
        {
            formName = (String)firstArg;
        }
        else if(firstArg instanceof Entry)
        {
            Entry entry = (Entry)firstArg;
            formName = entry.getParentLocator().getFormName();
            // An Entry on a D2P form sets the d2pCall MDC flag. The flag forces the before and
            // after lines to be written even with info logging off, and finally removes it.
            boolean isD2POperation = isD2POperation(entry, formName);
            if(isD2POperation)
            {
                MDC.put("d2pCall", Boolean.TRUE.toString());
            }
        }
        
        if (callContext != null)
        {
            if((callContext.getClientType() != null)
                    && callContext.getClientType().equals(PredefinedClientType.D2P))
            {
                // A D2P client type sets the same flag regardless of the form.
                MDC.put("d2pCall", Boolean.TRUE.toString());
            }
            
            
            
            long apiStartTime = System.currentTimeMillis();

            // Charges the time since the last statistics-recording call ended to this call's RPC
            // socket, before any other setup.
            updateIdleTimeBetweenApi(callContext, apiStartTime);

            // The thread's API sequence id, when a thread context exists, becomes the context's
            // id. openLongRunningApi records it as the RPC id.
            ThreadContext context = ThreadLocalContext.getThreadContext();
            if (context != null)
                callContext.setApiSeqId(context.getApiSeqId());

            callContext.setCacheId(callContext.getCacheId());

            // Methods with no descriptor use the Java method name as both the full and the short
            // API name.
            ApiDescriptorMap.ApiDescriptorData desc = configurator.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiName = desc != null ? desc.getApiName() : javaMethodName;
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            callContext.setApiShortName(apiShortName);

            // A context flagged for temporary logging logs one error and clears its flag. GLS
            // calls log without stopping later messages. Any other API logs once with its form
            // name and sets the static stop flag.
            if(callContext.isDoTempLogging() && !stopTempLogging)
            {
                if("GLS".equals(apiShortName))
                {
                    tempLOGGER.error("GetListSchema API triggered by approval server in base mode, resetting it to server default.");
                }else{
                    tempLOGGER.error("Found unwanted overlay group(base mode) sent by Approval Server, resetting it to server default : API Name: " + apiShortName + " Form Name: " + formName);
                    stopTempLogging = true;
                }
                callContext.setDoTempLogging(false);
            }

            // Opens the long-running record before the try block, so an exception thrown here
            // skips the finally cleanup. The matching close sits in finally under the same
            // tlsCleanup check.
            if( trmAnnotation != null && trmAnnotation.tlsCleanup())
            {
                openLongRunningApi(callContext, apiStartTime, apiName);
            }

            // Stays empty unless the after line is built, so early returns and failures pass an
            // empty string on to endStatisticMeasured.
            String success = "";

            try
            {
                // generate TraceId
                callContext=handleTraceId(callContext);
                // Thread-local storage receives the context only after the context has its trace
                // id.
                ThreadLocalStorage.initialize(callContext);

                // An RPC call becomes the thread's InternalCallContext for its duration. The
                // thread-local context is cleaned first and reset in finally.
                if (callContext.getTransport() == Transport.RPC)
                {
                    ThreadLocalContext.cleanUp();
                    ThreadLocalContext.setContext(InternalCallContext.class.getName(),
                            callContext);
                }

                String apiCallParameters = "";             
                
                // A missing annotation or additionalApiInfo replaces the short name with null,
                // which gives the blank prefix. The call parameters start out empty.
                String apiLogEntryBefore = LOGGER
                        .getApiLogEntry(callContext,
                                        getFormattedTraceLineBefore(callContext,
                                                                    (trmAnnotation == null)
                                                                            ? null
                                                                            : (trmAnnotation
                                                                                    .additionalApiInfo())
                                                                                    ? null
                                                                                    : apiShortName,
                                                                    apiName,
                                                                    apiCallParameters,
                                                                    uri));

                // Paired with the END record written in finally, whatever the outcome.
                HealthMonitorLogger.logHealthMonitorData(callContext,
                        HealthMonitorLogger.CALL_TYPE.API.getDisplayName(),
                        HealthMonitorLogger.MONITOR_CALL_EVENT.START);

                // The line is written when info is enabled for this context, when the client type
                // is D2P, or when the d2pCall MDC flag reads true.
                if (LOGGER.isInfoEnabled(callContext)
                        || ((callContext.getClientType() != null) && callContext
                                .getClientType().equals(PredefinedClientType.D2P))
                        || ((MDC.get("d2pCall") != null) && Boolean.parseBoolean(MDC
                                .get("d2pCall"))))
                {
                    LOGGER.infoCompleteLogEntry(callContext, apiLogEntryBefore);
                }
                
                // Kept in thread-local storage so closeLongRunningApi can repeat it in the
                // exception log.
                ThreadLocalStorage.setApiBeforeLogLine(apiLogEntryBefore);

                // A read-only call that already waited in the queue at least its timeout is
                // dropped without calling the target. With a 30 s timeout, 31500 ms queued gives
                // 31 ≥ 30, so null is returned, while 29999 ms gives 29 and proceeds. finally
                // still runs and records statistics.
                if (callContext.isReadOnlyApiCall())
                {
                    if (callContext.getTimeoutInSeconds() > API_TIMEOUT_NOT_SET_VAL
                            && (callContext.getTimeSpentInQueueInMillis() / 1000L >= callContext
                                    .getTimeoutInSeconds()))
                    {

                        if (LOGGER.isInfoEnabled(callContext))
                        {
                            LOGGER.info(callContext, " -- RPC Client has timed out");
                        }

                        return retVal;
                    }
                }

                retVal = pjp.proceed();
                
                // Calls with additionalApiInfo return right after the target, skipping message
                // suppression and the after line; finally still runs.
                if(trmAnnotation != null && trmAnnotation.additionalApiInfo())
                {
                    return retVal;
                }

                // Runs before success is computed, so a suppressed message cannot make the result
                // FAIL. An ARException from reading the configuration here goes to the catch block
                // below even though the target already returned.
                suppressWarnAccordingServerInfo(callContext);

                // FAIL only when the first message in the set's order has a type above 1. No
                // messages, or a first message of type 0 or 1, gives OK.
                success = callContext.getMessages().size() != 0
                        && callContext.getMessages().first().getMessageType() > 1 ? "FAIL"
                        : "OK";
                
                String apiLogEntryAfter = LOGGER.getApiLogEntry(callContext,
                                                      getFormattedTraceLineAfter(callContext,
                                                                                 apiShortName ,
                                                                                 success));

                if (LOGGER.isInfoEnabled(callContext) 
                    || ((callContext.getClientType() != null) && callContext.getClientType().equals(PredefinedClientType.D2P))
                    || ((MDC.get("d2pCall") != null) && Boolean.parseBoolean(MDC.get("d2pCall"))))
                {
                    LOGGER.infoCompleteLogEntry(callContext, apiLogEntryAfter);
                }
                
                ThreadLocalStorage.setApiAfterLogLine(apiLogEntryAfter);
            }
            catch (Throwable e)
            {
                // errNum stays 0 and errMsg empty for failures that neither are nor wrap an
                // ARException.
                Throwable failure = e;
                int errNum = 0;
                StringBuilder errMsg = new StringBuilder();

                // An ARException carried as the cause of another exception is
                // logged with its own error number and message.
                if (!(failure instanceof ARException) && (failure.getCause() instanceof ARException))
                {
                    failure = (ARException) failure.getCause();
                }

                // Only the first status of the last-status set is used. Type 1 yields " -- AR
                // Warning(n) text" and any other type " -- AR Error(n) text". " : " and the
                // appended text follow when present.
                if (failure instanceof ARException)
                {
                    StatusInfo status = ((ARException) failure).getLastStatus().first();
                    if (status != null)
                    {
                        errNum = status.getMessageNum();
                        int errType = status.getMessageType();
                        errMsg.append(errType == 1 ? " -- AR Warning(" : " -- AR Error(");
                        errMsg.append(errNum + ") " + status.getMessageText());
                        if ((status.getAppendedText() != null)
                                && (status.getAppendedText().length() > 0))
                        {
                            errMsg.append(" : " + status.getAppendedText());
                        }
                    }
                }
                
                // Writes to the server error log only for numbers in the configured error list. A
                // configuration error there leaves this block in place of the API failure.
                addToARErrorLogger(callContext, errNum, errMsg, failure);

                // Failure lines are written only when info logging is on for this context; the D2P
                // flag does not force them here.
                if (LOGGER.isInfoEnabled(callContext))
                {
                    switch (errNum)
                    {
                        // These error numbers get a one-line FAIL entry without a stack trace.
                        case 331:
                        case 338:
                        case 302:
                        case 8805:
                        case 303:
                        case 304:
                        case 306:
                        case 308:
                        case 314:
                        case 317:
                        case 318:
                        case 320:
                        case 323:
                        case 325:
                        case 330:
                        case 149:
                        case 333:
                        case 299:
                        case 332:
                        case 345:
                        case 346:
                        case 347:
                        case 8804:
                        case 30:
                        case 382:
                        case 353:
                        case 355:
                        case 356:
                        case 9054:
                        case 361:
                        case 366:
                        case 367:
                        case 369:
                        case 373:
                        case 374:
                        case 375:
                        case 380:
                        case 381:
                        case 449:
                        case 612:
                        case 882:
                        case 883:
                        case 388:
                        case 389:
                        case 394:
                        case 396:
                        case 407:
                        case 425:
                        case 427:
                        case 428:
                        case 9851:
                        case 466:
                        case 9858:
                        case 9859:
                        case 9861:
                        case 9825:
                        case 8810:
                        case 9856:
                        case 8932:
                        case 8924:
                        case 623:
                        case 9850:
                        {
                            LOGGER.info(callContext, getFormattedTraceLineAfter(callContext,
                                                                                apiShortName ,
                                                                                "FAIL" + errMsg
                                                                                        .toString()));
                            break;
                        }
                        // Numbers up to 9999 are logged with the stack trace, including 0 for
                        // failures without an ARException.
                        default:
                        {
                            // dont log exception if message number is greater than 9999
                            if (errNum > 9999)
                            {
                                LOGGER.info(callContext, getFormattedTraceLineAfter(callContext,
                                                                                    apiShortName ,
                                                                                    "FAIL" + errMsg
                                                                                            .toString()));
                            }
                            else
                            {
                                // log together with the stack trace
                                LOGGER.info(callContext, getFormattedTraceLineAfter(callContext,
                                                                                    apiShortName ,
                                                                                    "FAIL" + errMsg
                                                                                            .toString()), failure);
                            }
                        }
                    }
                }
                
                // The always-on dump runs for every failure before the rethrow. The thrown object
                // is the unwrapped ARException when the cause check replaced it, not the original
                // wrapper.
                checkErrorAndDumpAlwaysOnLog(failure);
                throw failure;
            }
            finally
            {
                // Runs on success, early return and failure alike. It first undoes the RPC
                // thread-local context set before the call.
                if (callContext.getTransport() == Transport.RPC)
                {
                    ThreadLocalContext.resetContext(InternalCallContext.class.getName());
                }
                HealthMonitorLogger.logHealthMonitorData(callContext,
                        HealthMonitorLogger.CALL_TYPE.API.getDisplayName(),
                        HealthMonitorLogger.MONITOR_CALL_EVENT.END);
                // A pending log message is added to the context's messages once and then cleared,
                // so running this again on the same context does not add it twice.
                if (callContext.getLogMessage() != null)
                {
                    callContext.getMessages().add(callContext.getLogMessage());
                    callContext.setLogMessage(null);
                }
                // Clears the D2P flag so it does not carry over to the next call handled by this
                // thread.
                MDC.remove("d2pCall");
                if((callContext!=null) && (callContext.getLogCallDetails()!=null))
                {
                    callContext.setLogCallDetails("");
                }
                
                // REST calls carrying an impersonated user release that user's session with the
                // context's cache id after every call, whatever the outcome.
                if(callContext.getTransport() == Transport.REST && StringUtils.isNotEmpty(callContext.getImpersonatedUser()))
                {
                    accessControlService.releaseCurrentUser(callContext, callContext.getImpersonatedUser(), callContext.getCacheId(), false);
                }
                
               // A context whose JWT token was validated and whose client type is the predefined
               // dashboard type also releases its own user's session here.
               if (callContext.isImsJwtTokenValidated()
                        && PredefinedClientType.HelixDashboard.equals(callContext.getClientType()))
                {
                    accessControlService.releaseCurrentUser(callContext, callContext.getUser(),
                            callContext.getCacheId(), false);
                }
                
                // Gated on the same tlsCleanup flag as openLongRunningApi, so the record pushed at
                // the start is posted here. Thread-local storage is cleared only after the
                // statistics, which read the stored log lines.
                if(trmAnnotation != null && (trmAnnotation.tlsCleanup()))
                {
                    endStatisticMeasured(callContext,
                                         apiName,
                                         apiStartTime,
                                         method,
                                         pjp.getArgs(),
                                         success,
                                         callContext.isReadOnlyApiCall(),
                                         uri);
                    ThreadLocalStorage.cleanUp();
                }
            }

        }
        
        return retVal;
    }

    // runs in a separate transaction (REQUIRES_NEW) through the transaction manager aspect
    @Transactional(readOnly=false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void releaseImpersonatedUser(CallContext callContext) throws ARException
    {
        try
        {
            // Packs this, the context and a join point for the releaseImpersonatedUser signature
            // into closure 3 and hands it to ARTransactionalManager. The closure calls
            // releaseImpersonatedUserAdvised, which wraps closure 1 in Spring's transaction advice
            // and finally reaches releaseImpersonatedUserImpl.
            JoinPoint joinPoint = Factory.makeJP(releaseImpersonatedUserJoinPoint, this, this, callContext);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // 69648: AspectJ closure flags
            manager.manageTransaction(new ApiTracer$AjcClosure3(new Object[] { this, callContext, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow, although only
            // ARException is declared.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Set in preClinit before the singleton exists; both the join point and the transaction advice
     * use it.
     */
    private static JoinPoint.StaticPart releaseImpersonatedUserJoinPoint;

    /**
     * Innermost step of the chain, run inside the transaction. Nothing happens unless the
     * thread-local context holds a non-empty impersonated-user-id value.
     */
    static final void releaseImpersonatedUserImpl(ApiTracer tracer, CallContext callContext, JoinPoint thisJoinPoint) {
        try
        {
            String impersonatedUserIdHeader = (String) ThreadLocalContext.getValue("impersonated-user-id");
            if (StringUtils.isNotEmpty(impersonatedUserIdHeader))
            {
                // Passes the impersonated user name without its domain part, as ContextUtils
                // computes it, together with the context's cache id.
                tracer.accessControlService.releaseCurrentUser(callContext, ContextUtils.getUserNameWithoutDomain(callContext.getImpersonatedUser()), callContext.getCacheId(), false);
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Applies Spring's AnnotationTransactionAspect around advice to the release, using the static
     * join-point part; the advice proceeds through closure 1.
     */
    static final void releaseImpersonatedUserAdvised(final ApiTracer tracer, final CallContext context, JoinPoint jp) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(tracer,
                new ApiTracer$AjcClosure1(new Object[] { tracer, context, jp }), releaseImpersonatedUserJoinPoint);
    }
    
    /**
     * Releases a user's session in a read-only transaction, through the same manager-then-Spring
     * chain as releaseImpersonatedUser. In this class, closeLongRunningApi calls it for timed-out
     * calls that were given a new cache id.
     */
    @Transactional(readOnly=true, rollbackFor = ARException.class)
    private void releaseCurrentUser(CallContext context, String userName, int cacheId) throws ARException
    {
        try
        {
            // The int cache id is boxed with Conversions.intObject for the join point and for
            // closure 7's state; closure 5 unboxes it again.
            JoinPoint joinPoint = Factory.makeJP(releaseCurrentUserJoinPoint, this, this,
                    new Object[] { context, userName, Conversions.intObject(cacheId) });
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // 69648: AspectJ closure flags
            manager.manageTransaction(new ApiTracer$AjcClosure7(new Object[] { this, context, userName,
                    Conversions.intObject(cacheId), joinPoint }).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }
    
    private static JoinPoint.StaticPart releaseCurrentUserJoinPoint;

    /**
     * Innermost step: the plain AccessControlService release, with the last flag false as in
     * monitor's releases.
     */
    static final void releaseCurrentUserImpl(ApiTracer tracer, CallContext context, String userName, int cacheId, JoinPoint thisJoinPoint) {
        try
        {
            tracer.accessControlService.releaseCurrentUser(context, userName, cacheId, false);
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same shape as releaseImpersonatedUserAdvised, but closure 5 also carries the user name and
     * the boxed cache id.
     */
    static final void releaseCurrentUserAdvised(final ApiTracer tracer, final CallContext context, final String userName, final int cacheId, JoinPoint jp) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(tracer,
                new ApiTracer$AjcClosure5(new Object[] { tracer, context, userName, Conversions.intObject(cacheId), jp }),
                releaseCurrentUserJoinPoint);
    }
    
    /**
     * Tells whether an entry operation on the given form belongs to the deployment package workflow.
     */
    private boolean isD2POperation(Entry entry, String formName){
        boolean isD2POperation = false;
        
        // Only forms in D2P_FORM_LIST qualify. The management console form also needs a non-null
        // value in the D2P attachment field, and each other listed form qualifies by name alone. A
        // null form name returns false.
        if(formName!=null && D2P_FORM_LIST.contains(formName))
        {
            
            if(formName.equals(DEPLOYMENT_MANAGEMENT_CONSOLE_FORM))
            {
                Value value = entry.get(D2P_ATTACHMENT1_FIELD_ID);
                if(value != null && value.getValue()!=null)
                {
                    isD2POperation = true;
                }
            }else if(D2P_FORM_LIST.contains(formName)){
                isD2POperation = true;
            }
        }     
        return isD2POperation;
    }
    
    /**
     * For a context without an auth GUID this returns, for example, "cacheId : 12, AuthGuid :
     * NULL".
     */
    private String getDebugLoggingContents(CallContext callContext)
    {
        String formattedMessage = "";
        
        formattedMessage = String.format("cacheId : %d", callContext.getCacheId());
        formattedMessage = String.format("%s, AuthGuid : %s"
                                           , formattedMessage
                                           , callContext.getAuthGuid() == null ? "NULL" :callContext.getAuthGuid());
        
        return formattedMessage;
    }
    
    /**
     * Pushes a record for the API now starting onto the statistics manager's current long-running
     * list. closeLongRunningApi later posts it with the final duration, form and return code.
     * Impersonating contexts record the impersonated user rather than the real one.
     */
    private void openLongRunningApi(CallContext callContext, long apiStartTime, String apiName)
    {
        ServerStatisticsLongestApi currentApi = new ServerStatisticsLongestApiImpl();
        currentApi.setAPIName(apiName);

        if (callContext.isImpersonating())
        {
            currentApi.setUser(callContext.getImpersonatedUser());
        }
        else
        {
            currentApi.setUser(callContext.getUser());
        }

        // Queue time is cut to int milliseconds.
        currentApi.setQueueDelay((int) callContext.getTimeSpentInQueueInMillis());
        currentApi.setRPCID(callContext.getApiSeqId());
        currentApi.setClientType(callContext.getClientType().getName());
        // Client type must be non-null, since its name is read unconditionally. The server name
        // follows the common configuration switch.
        currentApi.setServerName(isUseServerConnectName() ? serverConnectName : serverName);
        //if the API has not finished, then the elapsed time is 0
        currentApi.setElapsedTime(0);
        currentApi.setParameters(" ");
        currentApi.setStartTime(new Date(apiStartTime));

        // Without a statistic repository nothing is pushed, and endStatisticMeasured likewise
        // skips the matching post.
        if (serverStatisticRepository != null)
        {
            ServerStatisticsManager statisticsManager = serverStatisticRepository
                    .getServerStatisticsManager();
            statisticsManager.pushCurrentLongRunningApiStatistic(currentApi);
        }
    }

    /**
     * Falls back to the plain server name when the common configuration cannot be read.
     */
    private boolean isUseServerConnectName()
    {
        try
        {
            CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);
            return commonConfig.isUseServerConnectNameInStats();
        }
        catch (ARException e)
        {
            return false;
        }
    }
    
    /**
     * Counts the time between the end of last api and the start of new one.
     */
    private void updateIdleTimeBetweenApi(CallContext context, long apiStartTime){
        // Time since the last statistics-recording call ended. For example, an end at 10000 and
        // this start at 10250 adds 250 ms. Because the end time is static, the gap spans all
        // threads, yet it is charged to this call's RPC socket.
        long idleDuration = apiStartTime - endTimeOfLastAPI;
        ServerStatisticsManager statisticsManager = serverStatisticRepository
                .getServerStatisticsManager();

        statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                ServerStatistic.IdleTimeBetweenApi, idleDuration, false);
    }
    
    /**
     * Called from monitor's finally when tlsCleanup is set. It computes the duration and derives
     * the form name and return code. It updates counters if statistics are enabled, closes the
     * long-running record, raises a timeout server event if needed, and finally advances
     * endTimeOfLastAPI.
     */
    private void endStatisticMeasured(CallContext context,
                                      String apiName,
                                      long apiStartTime, 
                                      Method method, 
                                      Object[] args, 
                                      String success,
                                      boolean isReadOnlyCall,
                                      String uri)
    {
        long apiEndTime = System.currentTimeMillis();
        // Int milliseconds hold a duration of up to about 24 days.
        int durationInMS = (int) (apiEndTime - apiStartTime);

        String formName = null;

        // Same rule as monitor: the second argument gives the form, directly as a String or
        // through an Entry's parent locator.
        Object firstArg = (args != null && args.length > 1) ? args[1] : null;
        if (firstArg instanceof String)
        {
            formName = (String) firstArg;
        }
        else if (firstArg instanceof Entry)
        {
            Entry entry = (Entry) firstArg;
            formName = entry.getParentLocator().getFormName();
        }
        
        // Return code is the number of the first message in the set's order, or 0 when there are
        // none.
        int returnCode = 0;
        SortedSet<StatusInfo> messages = context.getMessages();
        if((messages != null) && (messages.size() > 0)){
            StatusInfo statusInfo = messages.first();
            returnCode = statusInfo.getMessageNum();
        }
        
        if (serverStatisticRepository != null)
        {
            ServerStatisticsManager statisticsManager = serverStatisticRepository
                    .getServerStatisticsManager();
            if (statisticsManager.isStatisticsEnabled())
            {
                FormStatisticsInfo formStatisticsInfo = null;
                // Entry APIs are methods declared on EntryFacadeImpl. They get a per-API count and
                // time and the entry-API time, plus form-level counters when the form has
                // statistics info.
                boolean entryAPI = method.getDeclaringClass().equals(EntryFacadeImpl.class);
                if (entryAPI)
                {
                    statisticsManager.incrementStatisticValue(context.getRpcSocketNum(),
                            ServerStatistic.getCountStatisticForApi(apiName), false);

                    statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                            ServerStatistic.getTimeStatisticForApi(apiName), durationInMS, false);

                    statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                            ServerStatistic.EntryApiTime, durationInMS, false);

                    if (formName != null)
                    {
                        ApplicationStatisticsManager applicationStatisticsManager = applicationStatisticRepository
                                .getApplicationStatisticsManager();
                        formStatisticsInfo = applicationStatisticsManager
                                .getFormStatisticsInfo(formName);
                    }

                    if (formStatisticsInfo != null)
                    {
                        formStatisticsInfo.incrementStatisticValue(FormStatistic
                                .getCountStatisticForApi(apiName));

                        formStatisticsInfo.addTimeToStatisticValue(FormStatistic
                                .getTimeStatisticForApi(apiName), durationInMS);

                        formStatisticsInfo.addTimeToStatisticValue(FormStatistic.EntryApiRelatedTime, durationInMS);
                    }

                }
                else if (method.isAnnotationPresent(PostTransactionalOps.class))
                {
                    // Methods marked PostTransactionalOps count as restructure time; all others go
                    // to other-API time.
                    statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                            ServerStatistic.RestructureApiTime, durationInMS, false);
                }
                else
                {
                    statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                            ServerStatistic.OtherApiTime, durationInMS, false);
                }

                // Every call measured while statistics are enabled adds to the overall request
                // count and API time.
                statisticsManager.incrementStatisticValue(context.getRpcSocketNum(),
                        ServerStatistic.ApiRequestCount, false);
                statisticsManager.addTimeToStatisticValue(context.getRpcSocketNum(),
                        ServerStatistic.ApiTime, durationInMS, false);
            }
            
            // Runs whether or not statistics are enabled, as long as the repository exists.
            closeLongRunningApi(context, apiName, durationInMS, formName, statisticsManager, success, isReadOnlyCall, returnCode, uri);
            
        }
        
        // With a 5 s timeout and a 5200 ms call, 5200 > 5000, so a CLIENT_TIMEOUT event is
        // created. It uses the context's current form when no form came from the arguments.
        if ((context.getTimeoutInSeconds() > API_TIMEOUT_NOT_SET_VAL)
                && (durationInMS > (context.getTimeoutInSeconds() * 1000)))
        {
            try
            {
                serverEventService.createServerEvent(ServerEventType.CLIENT_TIMEOUT,
                                                     returnCode,
                                                     context.getApiShortName(),
                                                     isReadOnlyCall ?  "1" : "0",
                                                     (formName != null ? 
                                                                        formName
                                                                       : context.getCurrentForm()),
                                                     context.getUser());
            }
            catch (Throwable t)
            {
                // With debug on, the full throwable is logged; otherwise only its message, at
                // error level.
                if (ServerLog.LOG.isDebugEnabled())
                {
                    ServerLog.LOG.debug("Unable to log the server event.", t);
                }
                else
                {
                    ServerLog.LOG.error("Unable to log the server event. " + t.getMessage());
                }
            }
        }

        // This is the only place the idle-time baseline is updated, so calls without tlsCleanup
        // never move it.
        endTimeOfLastAPI = apiEndTime;
    }

    /**
     * Writes exception-log entries for slow or timed-out calls, releases a timed-out call's new
     * session, then posts the long-running record pushed in openLongRunningApi.
     */
    private void closeLongRunningApi(CallContext context,
                                     String apiName,
                                     int durationInMS,
                                     String formName,
                                     ServerStatisticsManager statisticsManager,
                                     String success,
                                     boolean isReadOnlyCall,
                                     int returnCode,
                                     String uri)
    {
        
        // Reads as (initializer disabled and exception logging on and duration over the threshold)
        // or (timeout set and exceeded). The timeout half applies even while the initializer is
        // enabled.
        if (!InitializerUtils.getInstance().isEnabled()
                && statisticsManager.isExceptionLoggingEnabled()
                && (durationInMS > statisticsManager.getThresholdTime())
                || ((context.getTimeoutInSeconds() > API_TIMEOUT_NOT_SET_VAL) 
                        && (durationInMS > (context.getTimeoutInSeconds() * 1000))))
        {
            // The inner checks choose which messages to write; the threshold message is checked
            // again without the initializer condition.
            if (statisticsManager.isExceptionLoggingEnabled()
                    && durationInMS > statisticsManager.getThresholdTime())
            {
                ExceptionLog.LOG.info(context, 596);
            }

            if (context.getTimeoutInSeconds() > API_TIMEOUT_NOT_SET_VAL
                    && (durationInMS > (context.getTimeoutInSeconds() * 1000)))
            {
                ExceptionLog.LOG.info(context, 597);

                // release the session allocated for the timed-out call
                if (context.isNewCacheIdAllocated())
                {
                    try
                    {
                        // Only contexts given a newly allocated cache id release the session. An
                        // ARException from the release becomes a warning, and closing continues.
                        releaseCurrentUser(context, context.getUser(), context.getCacheId());
                    }
                    catch (ARException e)
                    {
                        LOGGER.warn(null,
                                "Problem releasing user session upon client timeout. "
                                        + e.getMessage());
                    }
                }
            }

            // Duration is logged in seconds as a double, so 2500 ms gives "   API[2.5 seconds]".
            // The before and after lines kept in thread-local storage during monitor follow it.
            ExceptionLog.LOG.info("   API[" + (durationInMS / 1000.0) + " seconds]");

            ExceptionLog.LOG.apiInfo(ThreadLocalStorage.getApiBeforeLogLine());
            ExceptionLog.LOG.apiInfo(ThreadLocalStorage.getApiAfterLogLine());
        }
        
        // Runs on every close, whether or not anything was logged above.
        statisticsManager.postCurrentLongRunningApiStatistic(durationInMS, formName, returnCode);
    }

    /**
     * Matches the execution of any public method carrying TraceableApiMethod and binds the
     * annotation, so monitor can read tlsCleanup and additionalApiInfo.
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod public * *(..)) "
            + " && @annotation(trmAnnotation)")
    public void anyApiMethod(TraceableApiMethod trmAnnotation)
    {
    }

    /**
     * Same pattern for NonTraceableApiMethod, bound for monitorNonTraceable.
     */
    @Pointcut("execution("
            + "@com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod "
            + "public * *(..)) "
            + " && @annotation(trmAnnotation)")
    public void anyNonTraceableApiMethod(NonTraceableApiMethod trmAnnotation)
    {
    }

    /**
     * Around advice for non-traceable API methods: sets up the thread-local
     * storage for the call and restores the call context's overlay group
     * afterwards.
     */
    @Around("anyNonTraceableApiMethod(trmAnnotation)")
    public Object monitorNonTraceable(ProceedingJoinPoint pjp,
            NonTraceableApiMethod trmAnnotation) throws Throwable
    {
        String javaMethodName = pjp.getSignature().getName();
        ApiDescriptorMap.ApiDescriptorData desc = configurator.getApiDescriptorMap().getApiNameFromMethodName(
                javaMethodName);
        final String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;

        Object retVal = null;

        // Unlike monitor, a call without a CallContext still proceeds, just without any
        // thread-local setup or overlay restore.
        CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());

        if (callContext != null)
        {
            // Saved first so the outer finally can restore it even when setup or the target
            // throws.
            final int origOverlayGroup = callContext.getOverlayGroup();

            try
            {
                ThreadContext context = ThreadLocalContext.getThreadContext();
                if (context != null)
                    callContext.setApiSeqId(context.getApiSeqId());

                callContext.setCacheId(callContext.getCacheId());
                try
                {
                    ThreadLocalStorage.initialize(callContext);

                    // We want to set the API short name so that we can be
                    // tracked properly.
                    if ("RCU".equals(apiShortName))
                    {
                        callContext.setApiShortName(apiShortName);
                    }

                    retVal = pjp.proceed();
                }
                finally
                {
                    // Thread-local storage is cleared after each non-traceable call that received
                    // an annotation, whereas monitor clears it only when tlsCleanup is set.
                    if( trmAnnotation != null )
                    {
                        ThreadLocalStorage.cleanUp();
                    }
                }
            }
            finally
            {
                // Need to reset the overlay group if this non-traceable API
                // could've changed it.
                callContext.setOverlayGroup(origOverlayGroup);
            }
        }
        else
        {
            // No context: the target runs with no tracing at all.
            retVal = pjp.proceed();

        }

        return retVal;
    }

    public ServerStatisticRepositoryImpl getServerStatisticRepository()
    {
        return serverStatisticRepository;
    }

    public void setServerStatisticRepository(
            ServerStatisticRepositoryImpl serverStatisticRepository)
    {
        this.serverStatisticRepository = serverStatisticRepository;
    }

    public ApplicationStatisticRepositoryImpl getApplicationStatisticRepository()
    {
        return applicationStatisticRepository;
    }

    public void setApplicationStatisticRepository(
            ApplicationStatisticRepositoryImpl applicationStatisticRepository)
    {
        this.applicationStatisticRepository = applicationStatisticRepository;
    }

    /**
     * Some of the server suppressWarn messages are specified in common
     * configuration. If such suppressWarn message is present in any call
     * context message exist, we'll drop it. This check is necessary because
     * some of the messages are created at server, not at exception creation.
     * 
     * @param context
     * @throws ARException
     */
    private void suppressWarnAccordingServerInfo(CallContext context) throws ARException
    {
        // A configuration read failure propagates as ARException. Both the main message set and
        // every message chunk are filtered with the same list.
        CommonConfiguration configuration = configurator
                .getConfiguration(CommonConfiguration.class);
        List<Long> suppressWarningList = configuration.getSuppressWarningList();

        SortedSet<StatusInfo> messages = context.getMessages();
        deleteMessage(messages, suppressWarningList);

        // Messages can also be stored in message chunks.
        for (SortedSet<StatusInfo> message : context.getMessageChunks())
        {
            deleteMessage(message, suppressWarningList);
        }
    }

    private void deleteMessage(SortedSet<StatusInfo> messages, List<Long> suppressWarningList)
    {
        // Removal goes through the iterator so the sorted set can change while it is walked.
        Iterator<StatusInfo> iterator = messages.iterator();
        while (iterator.hasNext())
        {
            StatusInfo statusInfo = iterator.next();
            int messageNum = statusInfo.getMessageNum();
            // The int is widened to long, because a List of Long would never match a boxed
            // Integer.
            if (suppressWarningList.contains((long) messageNum))
            {
                iterator.remove();
            }
        }
    }

    public Configurator getConfigurator()
    {
        return configurator;
    }

    /**
     * Besides storing the configurator, reads serverName and serverConnectName once. On an
     * ARException both become empty strings and a warning is logged, so openLongRunningApi still
     * gets a non-null name.
     */
    public void setConfigurator(Configurator configurator)
    {
        this.configurator = configurator;
        try
        {
            CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);

            serverName = commonConfig.getServerName();

            ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            serverConnectName = immutableConfig.getServerConnectName();
        }
        catch (ARException e)
        {
            serverName = "";
            serverConnectName = "";
            LOGGER.warn(null, "Error while reading server name from configuration. "
                    + e.getMessage());
        }
        
    }

    public void setServerEventService(ServerEventService serverEventService)
    {
        this.serverEventService = serverEventService;
    }
    
    public void setAccessControlService(AccessControlService accessControlService) 
    {
        this.accessControlService = accessControlService;
    }
    
    /**
     * errNum 0, from failures without an ARException, is logged here only if 0 appears in the
     * configured list.
     */
    private void addToARErrorLogger(CallContext context, int errNum, StringBuilder errMsg,
            Throwable e) throws ARException
    {
        CommonConfiguration configuration = configurator
                .getConfiguration(CommonConfiguration.class);
        List<Integer> arErrorList = configuration.getErrorList();
        if (arErrorList != null && arErrorList.contains(new Integer(errNum)))
        {
            String msg = errMsg.toString();
            //The message starts with ' -- ', which is not needed in this log entry.
            if(msg.length() > 0 && msg.startsWith(" -- "))
            {
                // Strips the four-character prefix, so " -- AR Error(42) text" becomes "AR
                // Error(42) text".
                msg = msg.substring(4);
            }
            ServerLog.LOG.error(msg, e);
        }
    }

    /**
     * Hands the failure to the always-on logger's dump check only when that logger instance
     * exists.
     */
    private void checkErrorAndDumpAlwaysOnLog(Throwable throwable)
    {
        AlwaysOnLogger aoLogger = AlwaysOnLogger.getInstance();
        if (aoLogger != null)
        {
            aoLogger.checkErrorAndDump(throwable);
        }
    }
        
    /**
     * Creates the singleton after every static field declared above the static block has been
     * initialized.
     */
    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new ApiTracer();
    }

    /**
     * Throws NoAspectBoundException carrying the stored initialization failure when no singleton
     * exists.
     */
    public static ApiTracer aspectOf() {
        if (ApiTracer.ajc$perSingletonInstance == null) { throw new NoAspectBoundException("com.zaldetra.arsys.server.internal.aspects.ApiTracer", ApiTracer.initFailureCause); }
        return ApiTracer.ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ApiTracer.ajc$perSingletonInstance != null;
    }

    /**
     * Static accessor that returns the given tracer's configurator field.
     */
    public static Configurator ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ApiTracer tracer) {
        return tracer.configurator;
    }

    /**
     * Builds the static join-point parts that describe releaseImpersonatedUser and
     * releaseCurrentUser: name, declaring type, parameter types and names, declared exception and
     * return type. They must exist before either release helper builds a join point or calls the
     * transaction advice.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ApiTracer.java", ApiTracer.class);
        releaseImpersonatedUserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "releaseImpersonatedUser", "com.zaldetra.arsys.server.internal.aspects.ApiTracer", "com.zaldetra.arsys.domain.context.CallContext", "callContext", "com.zaldetra.arsys.domain.etc.ARException", "void"), 507);
        releaseCurrentUserJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "releaseCurrentUser", "com.zaldetra.arsys.server.internal.aspects.ApiTracer", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:userName:cacheId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 941);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked throwables pass through
        // undeclared. The RuntimeException return type lets callers write "throw sneakyThrow(t)",
        // though the method never returns.
        throw (T) thrown;
    }
}

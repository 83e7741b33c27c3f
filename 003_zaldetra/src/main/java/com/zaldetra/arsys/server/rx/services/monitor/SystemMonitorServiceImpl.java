/*
 * Reports system health in two ways. getSystemSanityResults installs an internal admin call
 * context, then reaches collectSanityStatus through three nested wrappers chained by closures.
 * Those closures all share one four-slot state: service, context, boxed flag and join point. That
 * body returns a single ActiveMQ result, either local or cluster-wide. getSanityResults instead
 * runs one task per SanityCheck class registered in each bundle, plus three fixed checks, on a
 * thread pool with an optional timeout, and merges their results. A task that times out or fails
 * adds substitute results in place of its own.
 */
package com.zaldetra.arsys.server.rx.services.monitor;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.PostPhaseMessagePublisher;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.SanityCheck;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SystemSanityResult;
import com.zaldetra.arsys.rx.services.monitor.SystemMonitorService;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.monitor.healthcheck.BundleSanityCheckTask;
import com.zaldetra.arsys.server.rx.services.monitor.healthcheck.ChatbotConfigurationSanityCheckTask;
import com.zaldetra.arsys.server.rx.services.monitor.healthcheck.LiveChatSanityTask;
import com.zaldetra.arsys.server.rx.services.monitor.healthcheck.RSSOOAuthSanityCheckTask;
import com.zaldetra.arsys.server.rx.services.monitor.healthcheck.SanityCheckTask;
import com.zaldetra.arsys.server.rx.services.monitor.sanitychecker.ActiveMQSanityChecker;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class SystemMonitorServiceImpl implements SystemMonitorService {
    private static final Logger LOGGER;
    private PostPhaseMessagePublisher postPhaseMessagePublisher;
    private EntryService entryService;
    private TenantService tenantService;
    private ServerGroupService serverGroupService;
    private OAuthService oAuthService;
    private ChatService chatService;
    private CognitiveService cognitiveService;
    private LiveAgentChatManager liveAgentChatManager;
    public static final String SANITY_CHECK_OPERATION_ID = "sanity-check-operation-id";
    /**
     * Fifty seconds, the same value getSanityResultsConcurrent uses as its default timeout.
     */
    private static final int DEFAULT_HEALTH_CHECK_TIMEOUT = 50;
    /**
     * The static description of getSanityStatusInTxn's execution. It is built once in the static
     * initializer and shared by every call and by runWithTransactionAspect.
     */
    private static JoinPoint.StaticPart sanityStatusJoinPoint;

    static {
        initJoinPoints();
        LOGGER = PlatformLogFactory.getCommonLogger(SystemMonitorServiceImpl.class);
    }

    public List<SystemSanityResult> getSystemSanityResults(boolean isInternal) {
        // The context has to be installed first, because the next line reads it back through
        // ContextUtils.
        this.createInternalCallContext();
        CallContext context = ContextUtils.getContext();
        return this.getSanityStatusInTxn(context, isInternal);
    }

    // Woven entry: runs the body inside the AR transaction, then the cache-only transaction, then the Spring transaction.
    @CacheOnlyTransactional(readOnly = false,
            propagation = Propagation.REQUIRES_NEW)
    @Transactional(readOnly = true,
            rollbackFor = {ARException.class},
            propagation = Propagation.REQUIRES_NEW)
    private List<SystemSanityResult> getSanityStatusInTxn(CallContext context, boolean isInternal) {
        try {
            // Records this object as both caller and target, with context and the boxed flag as
            // the arguments.
            JoinPoint point = Factory.makeJP(sanityStatusJoinPoint, this, this, context, Conversions.booleanObject(isInternal));
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Slot layout that all three closures unpack: 0 the service, 1 the context, 2 the
            // boxed boolean, 3 the join point.
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = context;
            state[2] = Conversions.booleanObject(isInternal);
            state[3] = point;
            // The outer manager proceeds into CacheOnlyTransactionClosure, which leads on to
            // runWithCacheOnlyTransaction.
            return (List<SystemSanityResult>) manager.manageTransaction(
                    ((AroundClosure) new SystemMonitorServiceImpl$CacheOnlyTransactionClosure(state))
                            .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler's
            // check that this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * The innermost body, reached through SanityStatusBodyClosure. It always returns a one-element
     * list: the local ActiveMQ result when isInternal is true, otherwise the cluster result.
     */
    static final List<SystemSanityResult> collectSanityStatus(SystemMonitorServiceImpl service, CallContext context,
            boolean isInternal, JoinPoint point) {
        try {
            // The given context is stored for the current thread while the checker runs. The
            // finally block clears it even if the checker throws, so a pooled thread does not keep
            // it.
            ThreadLocalStorage.initialize(context);
            List<SystemSanityResult> results = new ArrayList();
            // A new checker is built on every call from the injected server group service and
            // message publisher.
            ActiveMQSanityChecker checker = new ActiveMQSanityChecker(service.serverGroupService, service.postPhaseMessagePublisher);
            if (isInternal) {
                results.add(checker.getLocalSanityResult());
            } else {
                results.add(checker.getClusterSanityResult());
            }

            return results;
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    // Runs the body through the Spring transaction aspect.
    static final List runWithTransactionAspect(SystemMonitorServiceImpl service, CallContext context, boolean isInternal,
            JoinPoint point) {
        // The Spring annotation aspect applies the @Transactional settings (read-only,
        // REQUIRES_NEW, rollback on ARException) around SanityStatusBodyClosure.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[4];
        state[0] = service;
        state[1] = context;
        state[2] = Conversions.booleanObject(isInternal);
        state[3] = point;
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
                new SystemMonitorServiceImpl$SanityStatusBodyClosure(state), sanityStatusJoinPoint);
    }

    // Runs the Spring-transactional body inside the AR cache-only transaction.
    static final List runWithCacheOnlyTransaction(SystemMonitorServiceImpl service, CallContext context,
            boolean isInternal, JoinPoint point) {
        // The middle layer, reached from CacheOnlyTransactionClosure. It wraps the Spring layer in
        // the AR cache-only transaction.
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[4];
            state[0] = service;
            state[1] = context;
            state[2] = Conversions.booleanObject(isInternal);
            state[3] = point;
            return (List) manager.manageCacheOnlyTransaction(
                    ((AroundClosure) new SystemMonitorServiceImpl$TransactionAspectClosure(state))
                            .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable escapes unchecked, including checked ones.
            throw rethrow(thrown);
        }
    }

    public List<SanityResult> getSanityResults() {
        return this.getSanityResultsConcurrent();
    }

    private List<SanityResult> getSanityResultsConcurrent() {
        List<SanityCheckTask> sanityCheckTasks = this.getSanityCheckTasks();
        List<Callable<List<SanityResult>>> callableTasks = this.prepareCallableTasks(sanityCheckTasks);
        int timeout = this.getEnvironmentValue("HealthCheckTimeout", 50);
        // The default pool gives each task its own thread. The task list always holds at least the
        // three fixed checks, so this default is never zero.
        int threadPoolSize = this.getEnvironmentValue("HealthCheckThreadPool", callableTasks.size());
        List<Future<List<SanityResult>>> futureResults = null;
        List<SanityResult> mergedSanityResults = new ArrayList();
        ExecutorService executorService = null;

        try {
            executorService = Executors.newFixedThreadPool(threadPoolSize);
            // A timeout of zero or less waits for every task without a limit.
            if (timeout > 0) {
                // invokeAll cancels any task still running when the time runs out. It returns the
                // futures in task order, so index i below matches sanityCheckTasks index i.
                futureResults = executorService.invokeAll(callableTasks, (long) timeout, TimeUnit.SECONDS);
            } else {
                futureResults = executorService.invokeAll(callableTasks);
            }

            if (futureResults != null && futureResults.size() > 0) {
                for (int i = 0; i < callableTasks.size(); ++i) {
                    Future<List<SanityResult>> futureResult = futureResults.get(i);

                    try {
                        // A cancelled future means the task hit the timeout, so the task supplies
                        // its own timeout results for that many seconds.
                        if (futureResult.isCancelled()) {
                            mergedSanityResults.addAll(sanityCheckTasks.get(i).getSanityResultsForTimeout(timeout));
                        } else {
                            // invokeAll has already waited for every task to finish, so this get
                            // does not block.
                            List<SanityResult> allBundlesSanityResult = futureResult.get();
                            mergedSanityResults.addAll(allBundlesSanityResult);
                        }
                    } catch (Exception exception) {
                        LOGGER.error("Health Check returned error when retrieving sanity results for " + sanityCheckTasks.get(i).getRootConfigurationName(), exception);
                        Throwable throwable = exception;
                        // An ExecutionException is unwrapped so the task builds its error results
                        // from its own failure, not from the wrapper.
                        if (exception instanceof ExecutionException) {
                            ExecutionException execException = (ExecutionException) exception;
                            throwable = execException.getCause();
                        }

                        mergedSanityResults.addAll(sanityCheckTasks.get(i).getSanityResultsForException(throwable));
                    }
                }

                return mergedSanityResults;
            }
        } catch (Exception ex) {
            // An error outside the per-task loop, such as pool creation failing or an interrupted
            // wait, returns whatever was merged so far, which is empty if the loop never started.
            LOGGER.error("Health Check returned error.", ex);
            return mergedSanityResults;
        } finally {
            if (executorService != null) {
                // The pool is created on every call, and its threads keep running until shutdown,
                // so shutdown happens on every exit path.
                executorService.shutdown();
            }
        }

        // Reached only when invokeAll produced a null or empty list.
        return mergedSanityResults;
    }

    /**
     * Adds one BundleSanityCheckTask for each SanityCheck class in each bundle, in set iteration
     * order, then the three fixed checks last. For example, two bundles registering one and two
     * classes give 3 + 3 = 6 tasks.
     */
    private List<SanityCheckTask> getSanityCheckTasks() {
        List<SanityCheckTask> sanityCheckTasks = new ArrayList();
        Set<String> bundleIds = RxBundle.getAllBundleIds();
        Iterator<String> iterator = bundleIds.iterator();

        while (iterator.hasNext()) {
            String bundleId = iterator.next();
            RxBundle rxBundle = RxBundle.getBundle(bundleId);
            List<Class<? extends SanityCheck>> sanityCheckClasses = rxBundle.getRegisteredClasses(SanityCheck.class);
            // A bundle with a null or empty class list adds no tasks.
            if (sanityCheckClasses != null && sanityCheckClasses.size() > 0) {

                for (Class<? extends SanityCheck> clazz : sanityCheckClasses) {
                    sanityCheckTasks.add(new BundleSanityCheckTask(bundleId, clazz));
                }
            }
        }
        sanityCheckTasks.add(new LiveChatSanityTask(liveAgentChatManager));
        sanityCheckTasks.add(new RSSOOAuthSanityCheckTask(oAuthService));
        sanityCheckTasks.add(new ChatbotConfigurationSanityCheckTask(chatService, cognitiveService));
        return sanityCheckTasks;
    }

    private List<Callable<List<SanityResult>>> prepareCallableTasks(List<SanityCheckTask> sanityCheckTasks) {
        List<Callable<List<SanityResult>>> callableTasks = new ArrayList();
        // The context is read once on the calling thread and handed to every callable, so each
        // check runs with the caller's context.
        CallContext callContext = ContextUtils.getContext();
        Iterator<SanityCheckTask> iterator = sanityCheckTasks.iterator();

        while (iterator.hasNext()) {
            SanityCheckTask sanityTask = iterator.next();
            callableTasks.add(sanityTask.getCallable(callContext));
        }
        return callableTasks;
    }

    /**
     * A missing or blank variable gives defaultValue. Any other value must parse as a plain
     * integer: "20" gives 20, but " 20" or "abc" throws NumberFormatException, because the value
     * is not trimmed.
     */
    private int getEnvironmentValue(String envConfigKey, int defaultValue) {
        int val = defaultValue;
        String envValStr = System.getenv(envConfigKey);
        if (StringUtils.isNotBlank(envValStr)) {
            val = Integer.parseInt(envValStr);
        }
        return val;
    }

    public void setPostPhaseMessagePublisher(PostPhaseMessagePublisher postPhaseMessagePublisher) {
        this.postPhaseMessagePublisher = postPhaseMessagePublisher;
    }

    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    public void setOAuthService(OAuthService oAuthService) {
        this.oAuthService = oAuthService;
    }

    public void setChatService(ChatService chatService) {
        this.chatService = chatService;
    }

    public void setCognitiveService(CognitiveService cognitiveService) {
        this.cognitiveService = cognitiveService;
    }

    public void setLiveAgentChatManager(LiveAgentChatManager liveAgentChatManager) {
        this.liveAgentChatManager = liveAgentChatManager;
    }

    void createInternalCallContext() {
        // Builds an internal admin context for the ARSERVER internal user and makes it the current
        // call context.
        CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, "0");
        ContextUtils.setCallContext(callcontext);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SystemMonitorServiceImpl.java", SystemMonitorServiceImpl.class);
        // The type, name and parameter strings in this signature must match getSanityStatusInTxn's
        // declaration for the join point to describe it correctly.
        sanityStatusJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getSanityStatusInTxn", "com.zaldetra.arsys.server.rx.services.monitor.SystemMonitorServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:boolean", "context:isInternal", "", "java.util.List"), 102);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so this unchecked cast lets checked
        // throwables pass without a throws clause. The declared RuntimeException return type lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }
}

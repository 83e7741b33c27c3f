package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.EntryArmMonitor;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.CompletionStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aspect which monitors the time for an Entry operation using ARM.
 */
@Aspect
public class EntryStatisticsAspect {

    private static final EntryStatisticsAspect INSTANCE = new EntryStatisticsAspect();

    /**
     * @return the one instance of this aspect, on which the woven code calls the advice
     */
    public static EntryStatisticsAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    /** Class Level Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(EntryStatisticsAspect.class);

    /** Map of Method names to Monitors. */
    private final Map<String, EntryArmMonitor> methodNameToMonitorMap = new HashMap<String, EntryArmMonitor>();

    /** Monitor Factory instance. */
    private ArArmMonitorFactory monitorFactory;

    /**
     * Must be called before init, since every put in init dereferences the factory.
     */
    public void setMonitorFactory(ArArmMonitorFactory monitorFactory) {
        this.monitorFactory = monitorFactory;
    }

    /**
     * <p>
     * Initializes the aspect. Initializes the <tt>methodNameToMonitorMap</tt> Map.
     * </p>
     */
    public void init() {
        // Keys are bare method names, so any annotated method with one of these names uses that
        // monitor whatever its declaring class. The four list-style calls share the get-list
        // monitor.
        methodNameToMonitorMap.put("getEntries", monitorFactory.getGetListEntryMonitor());
        methodNameToMonitorMap.put("getEntriesSummary", monitorFactory.getGetListEntryMonitor());
        methodNameToMonitorMap.put("getEntryExistsList", monitorFactory.getGetListEntryMonitor());
        methodNameToMonitorMap.put("apiGetEntries", monitorFactory.getGetListEntryMonitor());
        methodNameToMonitorMap.put("getEntry", monitorFactory.getGetEntryMonitor());
        // setGetEntry is counted as an update, not as a get.
        methodNameToMonitorMap.put("setGetEntry", monitorFactory.getUpdateEntryMonitor());
        methodNameToMonitorMap.put("setEntry", monitorFactory.getUpdateEntryMonitor());
        methodNameToMonitorMap.put("createEntry", monitorFactory.getCreateEntryMonitor());
        methodNameToMonitorMap.put("deleteEntry", monitorFactory.getDeleteEntryMonitor());
        methodNameToMonitorMap.put("mergeEntry", monitorFactory.getMergeEntryMonitor());
    }

    /** Cleanup method. */
    public void destroy() {
        // With the factory null, isMonitoringEnabled returns false and the advice just proceeds.
        this.monitorFactory = null;
        methodNameToMonitorMap.clear();
    }

    private boolean isMonitoringEnabled() {
        boolean enabled = false;
        // The factory can be null before injection or after destroy, and an uninitialized factory
        // or disabled library also turns monitoring off.
        if (monitorFactory != null && monitorFactory.isInitialized()
                && monitorFactory.getArmStatisticsConfigurator().isLibraryEnabled()) {
            enabled = true;
        }
        return enabled;
    }

    /**
     * <p>
     * Monitor an Entry operation using ARM.
     * </p>
     *
     * @param pjp
     *            the joint point
     * @return the return value
     * @throws Throwable
     *             if any error occurs
     */
    @Around("anyEntryMethod()")
    public Object monitor(ProceedingJoinPoint pjp) throws Throwable {

        Object ret = null;
        if (!isMonitoringEnabled()) {
            return pjp.proceed();
        }

        final Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        // An annotated method whose name is not in the map runs unmonitored.
        final EntryArmMonitor entryArmMonitor = methodNameToMonitorMap.get(method.getName());
        if (entryArmMonitor == null) {
            return pjp.proceed();
        }
        final Object[] args = pjp.getArgs();
        ArmTransaction armTransaction = null;
        CallSource callSource = CallSource.OTHER;

        try {
            // callSource is still OTHER here; the real source is worked out later and applied
            // through updateCallSource.
            armTransaction = getArmTransactionForOperation(entryArmMonitor, method, args, callSource);
        } catch (final ARException e) {
            // catch the exception and only log it so that ARM (or its absence) does not influence processing.
            LOGGER.info("failed to collect entry statistics: ", e);
            // ARM failures never block the operation; it runs without statistics.
            return pjp.proceed();
        }

        try {

            // Only classes ending in FacadeImpl count as API calls, and only they get
            // message-based success checking.
            final boolean facadeCall = method.getDeclaringClass().getName().endsWith("FacadeImpl");

            // Arrival is recorded before the call source lookup and start, so that setup time lies
            // between arrival and start.
            armTransaction.setArrivalTime();

            final CallContext callContext = ParameterLocator.locateCallContext(args);
            if (callContext != null) {
                // A transaction with no parent correlator is treated as a root call.
                callSource = findCallSource(facadeCall, armTransaction.getParentCorrelator() == null, callContext);
            }
            entryArmMonitor.updateCallSource(armTransaction, callSource);

            armTransaction.start();

            ret = pjp.proceed();

            boolean success = true;
            if (callContext != null && facadeCall) {
                // Only the first message is checked; a type of 0 or 1 counts as success. For
                // example, a first message of type 2 stops the transaction with FAIL even though
                // no exception was thrown.
                success =
                    callContext.getMessages().size() == 0
                            || callContext.getMessages().first().getMessageType() <= 1;
            }
            armTransaction.stop(success ? CompletionStatus.GOOD : CompletionStatus.FAIL);
        } catch (final Throwable t) {
            // Any throwable, including one from the operation itself, ends the transaction as FAIL
            // with its message and is rethrown unchanged.
            armTransaction.stop(CompletionStatus.FAIL, t.getMessage());
            throw t;
        }
        return ret;
    }

    private ArmTransaction getArmTransactionForOperation(final EntryArmMonitor entryArmMonitor, final Method method,
            final Object[] args, CallSource callSource) throws ARException {
        String formName = ParameterLocator.locateFormName(method, args);
        return monitorFactory.getArmTransactionForForm(formName, entryArmMonitor, callSource);
    }

    /**
     * Find out the source of the call.
     *
     * @param facadeCall
     *            <tt>true</tt> if ARAPI call.
     * @param isRoot
     *            <tt>true</tt> if root arm context
     * @param callContext
     * @return the call source
     */
    private CallSource findCallSource(final boolean facadeCall, final boolean isRoot, CallContext callContext) {
        // API for facade calls, ESCALATION for the escalation user on a root call, WORKFLOW for
        // non-internal users or for a non-root call without context. Other internal users stay
        // OTHER.
        CallSource ret = CallSource.OTHER;
        if (facadeCall) {
            // called through public api;
            ret = CallSource.API;
        } else if (callContext != null) {
            InternalUsers internalUser = InternalUsers.getInternalUserByName(callContext.getUser());
            if (internalUser != null && isRoot && internalUser == InternalUsers.ESCALATION_USER) {
                // called by escalation
                ret = CallSource.ESCALATION;
            } else if (internalUser == null) {
                // called by workflow
                ret = CallSource.WORKFLOW;
            }
        } else if (!isRoot) {
            // if we have no callContext and we are no root context make sure the call has been done by the workflow
            // executor
            ret = CallSource.WORKFLOW;
        }
        return ret;
    }

    /**
     * Pointcut which defines the methods for which the EntryStatisticsAspect should be executed.
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.EntryStatisticsMethod public * *(..))")
    public void anyEntryMethod() {
    }

}

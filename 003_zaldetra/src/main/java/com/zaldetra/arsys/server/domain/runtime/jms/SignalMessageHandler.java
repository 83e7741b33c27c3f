/*
 * Dispatches server-group signal messages received over JMS to the service that owns the affected
 * state. handleMessage converts the JMS message, puts an internal admin call context into
 * thread-local storage, switches on the signal type and passes the payload to configuration,
 * access control, license, escalation, archive, full-text, statistics, RLS migration, webhook or
 * currency services, then clears the thread-local context. Several branches catch and log their
 * own failures so that a failing reload does not abort the handler. A nested validator reports
 * whether scheduler and cache threads are still running and cleans up the shared cache manager
 * before a restart.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApiService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSqlService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.runtime.init.ServerInitializer;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.platform.osgi.ServerBundleLifecycleListener;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.internal.BundleLifeCycle;
import com.zaldetra.arsys.services.v1.internal.ServerBundleLifeCycle;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

import javax.jms.Message;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * All collaborators come in through the constructor and are kept as final instance fields, except
 * the cache manager, which is held statically.
 */
public class SignalMessageHandler extends AbstractMessageHandler {
    private static final ARLogger LOGGER = new ARLogger(SignalMessageHandler.class, LogType.EXCEPTION);
    private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);
    /**
     * Records each signal's receipt and group-cache failures against the handler's call context,
     * separately from the exception log.
     */
    private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(SignalMessageHandler.class);

    private final ConfigurationService configurationService;

    private final AccessControlService accessControlService;

    private final EscalationService escalationService;

    private final FormService formService;

    private final FTSService ftsService;

    private final LicenseService licenseService;

    private final ServerManagementFacade serverManagementFacade;

    private final ServerBundleLifecycleListener bundleLifecycleListener;

    /**
     * Static so that the static nested ServerBundleCompletionValidator, which holds no handler
     * instance, can reach it in preRestart; each constructor call replaces the value seen by every
     * user of the class.
     */
    private static ARCacheManager arCacheManager;

    private final CurrencyRatioService currencyRatioService;

    private final ServerStatisticsLongestApiService serverStatisticsLongestApiService;

    private final ServerStatisticsLongestSqlService serverStatisticsLongestSqlService;

    private final ServerInitializer serverInitializer;

    private final RLSMigrationService rlsMigrationService;

    private final WebhookPendingService webhookPendingService;


    public SignalMessageHandler(ConfigurationService configurationService, AccessControlService accessControlService, EscalationService escalationService,
                                FormService formService, FTSService ftsService, LicenseService licenseService, ServerManagementFacade serverManagementFacade,
                                ServerBundleLifecycleListener bundleLifecycleListener, ARCacheManager arCacheManager, CurrencyRatioService currencyRatioService,
                                ServerStatisticsLongestApiService serverStatisticsLongestApiService,
                                ServerStatisticsLongestSqlService serverStatisticsLongestSqlService, ServerInitializer serverInitializer, RLSMigrationService rlsMigrationService, WebhookPendingService webhookPendingService) {
        this.configurationService = configurationService;
        this.accessControlService = accessControlService;
        this.escalationService = escalationService;
        this.formService = formService;
        this.ftsService = ftsService;
        this.licenseService = licenseService;
        this.serverManagementFacade = serverManagementFacade;
        this.bundleLifecycleListener = bundleLifecycleListener;
        // Assigned through the class name because the field is static rather than per instance.
        SignalMessageHandler.arCacheManager = arCacheManager;
        this.currencyRatioService=currencyRatioService;
        this.serverStatisticsLongestApiService = serverStatisticsLongestApiService;
        this.serverStatisticsLongestSqlService = serverStatisticsLongestSqlService;
        this.serverInitializer = serverInitializer;
        this.rlsMigrationService = rlsMigrationService;
        this.webhookPendingService = webhookPendingService;
    }

    /**
     * Each message runs in a new transaction independent of any caller's, and an ARException that
     * escapes the method marks that transaction for rollback.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void handleMessage(Message message) throws MessagingException {
        // Conversion happens before the try block, so if it fails no context has been set up and
        // there is nothing to clean up.
        Serializable messageObj = convertMessage(message);

        try {
            // Signal handling acts as the internal ARSERVER admin identity rather than as any end
            // user.
            CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

            // Service calls below read the current context from thread-local storage, so it must
            // be set before the switch runs.
            ThreadLocalStorage.initialize(context);

            // Payloads of any other type are ignored; only the context set-up and clean-up take
            // place.
            if (messageObj instanceof SignalMessageData) {
                SignalMessageData signalMessage = (SignalMessageData) messageObj;
                // There is no default branch, so a signal type not listed here is consumed without
                // any action.
                switch (signalMessage.getSignalType()) {
                    case CONFIG_CHANGED:
                        try {
                            // Throwable is caught, so even Errors raised by the reload are only
                            // logged and the message still completes.
                            configurationService.reloadConfiguration(true);
                        } catch (Throwable e) {
                            LOGGER.warn(ContextUtils.getContext(), "failed to reload configurations", e);
                        }
                        break;
                    // Both group-cache signals trigger the same full group-cache reload.
                    case GROUP_CACHE_CHANGED:
                    case COMPUTED_GROUP_CHANGED:
                        try {
                            THREAD_LOGGER.info(context,
                                    new StringBuilder().append("Signal received with signal type as [").append(signalMessage.getSignalType()).append("]").toString());
                            accessControlService.handleGroupCacheChangeMessage();
                        } catch (ARException e) {
                            // The message number is read only when the exception carries a status
                            // list with a first entry; otherwise a generic warning is logged.
                            if (e.getLastStatus() != null && e.getLastStatus().first() != null) {
                                int messageId = e.getLastStatus().first().getMessageNum();
                                LOGGER.error(ThreadLocalStorage.getCallContext(), messageId, e.toString());
                            } else {
                                LOGGER.warn(ContextUtils.getContext(), "failed to reload group cache!", e);
                            }
                            // Written in both cases, so the thread log records the failure
                            // whatever form the exception had.
                            THREAD_LOGGER.error(context, "Failed to reload group cache", e);
                        }
                        break;
                    case LICENSE_CHANGED:
                        THREAD_LOGGER.info(context, new StringBuilder().append("Signal received with signal type as [").append(signalMessage.getSignalType()).append("]").toString());
                        // The reload is scheduled rather than run here, and the signal type and
                        // raw payload are forwarded for the license service to act on.
                        licenseService.scheduleCacheReload(true, 0, signalMessage.getSignalType(), signalMessage.getData());
                        break;
                    case DSO_SIGNAL:
                    case APPLICATION_SIGNAL:
                        // The payload is cast to ServerGroupMessageData; a payload of another type
                        // raises ClassCastException, which this handler does not catch.
                        serverManagementFacade.handleMessage((ServerGroupMessageData) signalMessage.getData());
                        break;
                    case USER_CACHE_CHANGED:
                        // The payload is expected to be the affected user's name as a String.
                        String userName = (String) signalMessage.getData();
                        accessControlService.handleUserCacheChangeMessage(userName);
                        break;
                    case ARCHIVE_CHANGED:
                        formService.restartArchiveExecution();
                        break;
                    case ESCALATION_CHANGED:
                        escalationService.restartEscalationExecution();
                        break;
                    case RECACHE:
                        ServerBundleLifeCycle bundleLifeCycle = bundleLifecycleListener
                                .getBundleLifeCycle();

                        // Recache is done only when a bundle lifecycle is available; with null the
                        // signal is dropped.
                        if (bundleLifeCycle != null) {
                            try {
                                LOGGER.error(ContextUtils.getContext(),
                                        "Begin Recache for arsignal.");
                                // A failure here is logged but does not stop the steps that
                                // follow.
                                serverInitializer.refreshCache();
                            } catch (Throwable ex) {
                                LOGGER.error(ContextUtils.getContext(), new StringBuilder().append(
                                        "Exception while refreshing the cache - ").append(
                                        ex.getMessage()).toString(), ex);
                            }
                            LOGGER.error(ContextUtils.getContext(), "Finished Recache for arsignal.");

                            // Clears the restart mark even when the refresh above threw, because
                            // the exception has already been swallowed.
                            bundleLifeCycle.markServerBundleRestart(false);
                        }
                        break;
                    case FULL_TEXT_PENDING:
                        try {
                            // check for FTS indexes to update or delete
                            ftsService.resetAllServerFTPendingTimes();
                            ftsService.startProcessingPendingTasks();
                        } catch (Throwable e) {
                            LOGGER.warn(ContextUtils.getContext(), "failed to reload pending FTS indexes!", e);
                        }
                        break;
                    case SRVSTAT_SIGNAL:

                        try {
                            // Only the first non-whitespace character of the payload's string form
                            // selects the flush; for example a payload of " 3 " gives '3' and
                            // flushes closed SQL statistics. An empty or blank payload makes
                            // charAt(0) throw StringIndexOutOfBoundsException, which the
                            // ARException catch does not handle.
                            char flushType = signalMessage.getData().toString().trim().charAt(0);

                            // Characters other than '1' to '4' match no case and flush nothing.
                            switch (flushType) {
                                case '1': // flush closed apis
                                    serverStatisticsLongestApiService.flush(1);
                                    break;
                                case '2': // flush open apis
                                    serverStatisticsLongestApiService.flushOpen(2);
                                    break;
                                case '3': // flush closed query
                                    serverStatisticsLongestSqlService.flush(1);
                                    break;
                                case '4': // flush open query
                                    serverStatisticsLongestSqlService.flushOpen(2);
                                    break;
                            }
                        } catch (ARException e) {
                            int messageId = e.getLastStatus().first().getMessageNum();
                            LOGGER.error(ThreadLocalStorage.getCallContext(), messageId, e.toString());
                        }
                        break;
                    case RLS_MIGRATION_START_SIGNAL:
                        // The three migration signals all expect a String payload and hand it to
                        // the matching RLS migration operation.
                        rlsMigrationService.schedulePendingMigration((String) signalMessage.getData());
                        break;
                    case RLS_MIGRATION_RESUME_SIGNAL:
                        rlsMigrationService.sendResumeMigrationSignal((String) signalMessage.getData());
                        break;
                    case RLS_MIGRATION_STOP_SIGNAL:
                        rlsMigrationService.sendStopMigrationSignal((String) signalMessage.getData());
                        break;
                    case WEBHOOK_PENDING:
                        // The String payload is passed on unchanged to the webhook pending
                        // service.
                        webhookPendingService.sendPendingSignal((String) signalMessage.getData());
                        break;
                    // Six internal group and role signals share one handler, which receives the
                    // signal type so it can tell create, modify and delete apart.
                    case INTERNAL_GROUP_CREATE:
                    case INTERNAL_GROUP_MODIFY:
                    case INTERNAL_GROUP_DELETE:
                    case INTERNAL_ROLE_CREATE:
                    case INTERNAL_ROLE_MODIFY:
                    case INTERNAL_ROLE_DELETE:
                        try {
                            THREAD_LOGGER.info(context,
                                    new StringBuilder().append("Signal received with signal type as [").append(signalMessage.getSignalType()).append("]").toString());
                            accessControlService.handleInternalCacheChangeMessage(signalMessage.getSignalType(), signalMessage.getData());
                        } catch (ARException e) {
                            // Same status guard as the group-cache branch: the message number is
                            // read only if a first status entry exists.
                            if (e.getLastStatus() != null && e.getLastStatus().first() != null) {
                                int messageId = e.getLastStatus().first().getMessageNum();
                                LOGGER.error(ThreadLocalStorage.getCallContext(), messageId, e.toString());
                            } else {
                                LOGGER.warn(ContextUtils.getContext(), "failed to reload group cache!", e);
                            }
                            THREAD_LOGGER.error(context, "Failed to reload group cache", e);
                        }
                        break;
                     case INTERNAL_CURRENCY_RATIO_CREATE:
                     case INTERNAL_CURRENCY_RATIO_MODIFY:
                     case INTERNAL_CURRENCY_RATIO_DELETE:
                         // All three currency-ratio signals schedule one cache reload, forwarding
                         // the signal type and payload as the license branch does.
                         currencyRatioService.scheduleCacheReload(false, 0, signalMessage.getSignalType(), signalMessage.getData());
                         break;
                    case RELEASE_USER:
                        try {
                            // The payload is a single String combining user name and cached id,
                            // passed whole for the access control service to parse.
                            String userNameAndCachedId = (String) signalMessage.getData();
                            accessControlService.handleReleaseUserMessage(userNameAndCachedId);
                        } catch (ARException e) {
                            int messageId = e.getLastStatus().first().getMessageNum();
                            LOGGER.error(ThreadLocalStorage.getCallContext(), messageId, e.toString());
                        }
                        break;
                }

            }
        } finally {
            // Runs even when a branch throws, so the internal admin context is not left on this
            // thread for its next task.
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Static, so it holds no handler instance and reaches the cache manager only through the
     * static field.
     */
    private static class ServerBundleCompletionValidator implements BundleLifeCycle.BundleCompletionValidator {
        /**
         * Scans every live JVM thread and returns false as soon as one name starts with any of the
         * four prefixes; for example a thread named "ARScheduler_Worker-3" gives false. It returns
         * true only when none matches.
         */
        public boolean isCompleted() {

            boolean completed = true;

            ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
            // Thread ids are captured once; threads that start after this call are not checked.
            long[] ids = threadMXBean.getAllThreadIds();

            for (long id : ids) {
                // getThreadInfo returns null for a thread that ended after the ids were read, so
                // each test below skips such threads.
                ThreadInfo threadInfo = threadMXBean.getThreadInfo(id);
                if ((threadInfo != null) && (threadInfo.getThreadName().startsWith("pool-ARSchedulerJob-thread"))) {
                    completed = false;
                    break;
                }
                if ((threadInfo != null) && (threadInfo.getThreadName().startsWith("ARScheduler_QuartzSchedulerThread"))) {
                    completed = false;
                    break;
                }
                if ((threadInfo != null) && (threadInfo.getThreadName().startsWith("ARScheduler_Worker"))) {
                    completed = false;
                    break;
                }
                if ((threadInfo != null) && (threadInfo.getThreadName().startsWith("net.sf.ehcache.CacheManager"))) {
                    completed = false;
                    break;
                }
            }
            return completed;
        }

        /**
         * Depends on a handler having been constructed first, since that constructor is what sets
         * the static cache manager.
         */
        public void preRestart() {
            SignalMessageHandler.arCacheManager.cleanup();
        }
    }
}

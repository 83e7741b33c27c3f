package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.SystemConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.user.SessionDataCache;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.logger.UserLogger;
import com.zaldetra.arsys.server.rx.services.common.ArSystemConfigurationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class AccessControlServiceImpl implements AccessControlService
{

    private Configurator configurator;

    private ArSystemConfigurationService arSystemConfigurationService;

    private SessionDataCache sessionDataCache;

    private boolean expiredMonitorLogged = false;

    /**
     * Method that returns the preferredUserLocale from SystemConfiguration
     *
     * @return preferredUserLocale as a String
     */
    @Transactional
    public String getPreferredLocaleConfiguration()
    {
        // Stays null when the setting or its value is absent.
        String result = null;
        try
        {
            setInternalCallContext();
            SystemConfiguration preferredUserLocale = arSystemConfigurationService.getConfigurationValue
                    (SharedServerConfigKey.PreferredUserLocale.getKey());
            if (preferredUserLocale != null && preferredUserLocale.getValue() != null)
            {
                result = preferredUserLocale.getValue().toString();
            }
        }
        finally
        {
            // Reset in finally so the internal context never stays on the calling thread, even
            // when the lookup throws.
            ContextUtils.resetCallContext();
        }
        return result;
    }

    private static class ServerLog {
        static final Logger LOG = LoggerFactory.getLogger(ServerLog.class);
    }

    private static class ThreadLog {
        static final ThreadLogger LOG = new ThreadLogger(ThreadLogger.class);
    }

    private static class UserLog {
        static final UserLogger LOG = new UserLogger(UserLog.class);
    }

    /**
     * Background task that sleeps and then flushes expired user sessions and floating licenses,
     * adjusting its sleep to the next due flush.
     */
    class ExpiredLicenseAndSessionMonitorRunnable implements Runnable
    {
        private final Configurator configurator;
        private final SessionDataCache sessionDataCache;

        public ExpiredLicenseAndSessionMonitorRunnable(final Configurator configurator,
                                                       final SessionDataCache sessionDataCache)
        {
            this.configurator = configurator;
            this.sessionDataCache = sessionDataCache;
        }

        @Override
        public void run()
        {
            // The flag lives on the enclosing service, so the start message is logged once per
            // service instance, not once per runnable.
            if (!expiredMonitorLogged)
            {
                final long threadId = Thread.currentThread().getId();
                if (ThreadLog.LOG.isInfoEnabled())
                {
                    ThreadLog.LOG.info(ThreadLocalStorage.getLogContext(), "Thread Id " + threadId + " for Expired Session and License Monitor started.");
                }
                expiredMonitorLogged = true;
            }

            try
            {
                // One internal context is created and reused for every pass of the loop.
                final CallContext localContext = createNewCallContext();

                ThreadLocalStorage.putCallContext(localContext);
                long waitPeriod = 60000L;
                while (true)
                {
                    try
                    {
                        Thread.sleep(waitPeriod);
                    }
                    catch (InterruptedException exception)
                    {
                    }

                    try
                    {
                        long now = System.currentTimeMillis();
                        // Returned value is the earliest time the next flush is due; a time in the
                        // future sets the next sleep, e.g. now 1,000,000 and due 1,020,000 gives a
                        // 20,000 ms wait.
                        final long earliestFlushTime = checkForExpired(localContext, now);
                        if (now < earliestFlushTime)
                        {
                            waitPeriod = earliestFlushTime - now;
                        }
                        else
                        {
                            waitPeriod = 60000L;
                        }
                    }
                    catch (Throwable t)
                    {
                        ServerLog.LOG.warn("Unexpected failure with session and license expiration thread", t);
                        waitPeriod = 60000L;
                    }
                }
            }
            finally
            {
                ThreadLocalStorage.cleanUp();
            }
        }

        /**
         * Internal method to handle checking for expired users.
         *
         * @param callContext the call context reference holds context parameters.
         * @param currentTime the current millisecond reference.
         * @return the earliest time in milliseconds at which the next flush is due.
         */
        @Transactional(readOnly = false)
        private long checkForExpired(final CallContext callContext, final long currentTime)
        {
            try
            {
                // Timeouts are read again on every pass, so configuration changes apply from the
                // next check.
                final LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
                final long cacheClenupInterval = config.getUserInstanceTimeoutInMsec();
                final long licenseCleanupInterval = config.getFloatingLicenseTimeoutInMsec();

                return sessionDataCache.flushExpiredUserSessionsAndLicenses(callContext, cacheClenupInterval, licenseCleanupInterval, currentTime);
            }
            catch (ARException e)
            {
                // On a configuration or flush error the next check is scheduled 60 s after this
                // one.
                return currentTime + 60000L;
            }
        }

        /**
         * Creates a new internal admin call context and initializes the thread local storage with it.
         *
         * @return the new call context reference.
         */
        private CallContext createNewCallContext()
        {
            final CallContext callContext = createInternalAdminUser(InternalUsers.ARSERVER, 13);
            ThreadLocalStorage.initialize(callContext);
            return callContext;
        }
    }

}

/*
 * Gives each asynchronous message handler its own fixed-size thread pool and routes messages to
 * it. initHandler must run for a handler before execute, because execute looks the pool up by
 * handler id and drops the message when none is registered. shutdownHandler removes the pool, so
 * later messages for that id are dropped too. Pool and queue sizes come from the common
 * configuration read through the configurator, so setConfigurator must be called before
 * initHandler.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.rule.domain.SystemEvent;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class AsyncMessageHandlerExecutorService {
    /**
     * Keyed by AsyncMessageHandler.getId(); this plain HashMap is shared by initHandler, execute
     * and shutdownHandler.
     */
    private Map<String, ExecutorService> handlerIdToExecutorMap = new HashMap<String, ExecutorService>();
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AsyncMessageHandlerExecutorService.class);
    private Configurator configurator;

    /**
     * <p>
     * Setter method for configurator.
     * </p>
     * 
     * @param configurator
     */
    public void setConfigurator(final Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Initialize Executor Service for the passed handler.
     * 
     * @param asyncMessageHandler
     */
    public void initHandler(final AsyncMessageHandler asyncMessageHandler) {

        // A handler whose id is null, empty or only whitespace gets no pool, so execute later
        // finds nothing for it.
        if (StringUtils.isBlank(asyncMessageHandler.getId())) {
            return;
        }

        CommonConfiguration commonConfiguration = null;
        try {
            commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
        } catch (ARException e) {
            // The lookup failure is only logged, not rethrown, and the method carries on.
            LOGGER.error("CommonConfiguration object is null.", e);
        }
        int asyncMessageThreadPoolSize = commonConfiguration.getAsyncMessageThreadPoolSize();
        int asyncMessageQueueSize = commonConfiguration.getAsyncMessageQueueSize();
        BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<Runnable>(asyncMessageQueueSize);

        // Core and maximum sizes are equal, so the pool never grows past the configured count and
        // extra tasks wait in the bounded queue. Example: with a pool size of 4 and a queue size
        // of 100, the pool holds 4 running and 100 waiting tasks. A 105th task submitted while all
        // of them are still pending is rejected with RejectedExecutionException by the default
        // abort policy.
        ThreadPoolExecutor asynMessageHandlerExecutor = new ThreadPoolExecutor(asyncMessageThreadPoolSize,
                asyncMessageThreadPoolSize, 0L, TimeUnit.SECONDS, blockingQueue);
        // Initialising a second time with the same id replaces the executor stored in the map.
        handlerIdToExecutorMap.put(asyncMessageHandler.getId(), asynMessageHandlerExecutor);
    }

    /**
     * Handle message asynchronously by submitting a runnable corresponding to the message.
     * 
     * @param asyncMessageHandler
     * @param message
     */
    public void execute(final AsyncMessageHandler asyncMessageHandler, final Serializable message) {
        ExecutorService executorService = handlerIdToExecutorMap.get(asyncMessageHandler.getId());
        // A handler that was never initialised, or was already shut down, has no executor here, so
        // its message is dropped silently.
        if (executorService != null) {
            Runnable command = new AsyncMessageHandlerRunnable(asyncMessageHandler, message);
            try {
                executorService.execute(command);
            } catch (RejectedExecutionException e) {
                // The error text depends on the payload: post-phase actions name the filter guid,
                // system events name the event class, and anything else gets a generic message.
                if (message instanceof PostPhaseActionData) {
                    LOGGER.error(String
                            .format("Asynchronous message handler task rejected for Post Phase Action Data identified by filter guid %s. Consider bumping up values for server configurations parameters <Asynchronous-Message-Handler-Thread-Pool-Size> and <Asynchronous-Message-Handler-Queue-Size> as per filter need. Changes to these parameters requires server restart.",
                                    ((PostPhaseActionData) message).getFilterGuid()), e);
                } else if (message instanceof SystemEventData) {
                    SystemEvent systemEvent = ((SystemEventData) message).getSystemEvent();
                    String eventTypeName = systemEvent.getClass().getName();
                    LOGGER.error(
                            String.format(
                                    "Asynchronous message handler task rejected for System Event Data of type %s. Consider bumping up values for server configurations parameters <Asynchronous-Message-Handler-Thread-Pool-Size> and <Asynchronous-Message-Handler-Queue-Size>. Changes to these parameters requires server restart.",
                                    eventTypeName), e);
                } else {
                    LOGGER.error("Asynchronous message handler task rejected. Consider bumping up values for server configurations parameters <Asynchronous-Message-Handler-Thread-Pool-Size> and <Asynchronous-Message-Handler-Queue-Size>. Changes to these parameters requires server restart.",
                            e);
                }
                // Rethrown after logging so the caller learns the message was not queued.
                throw e;
            }
        }
    }

    /**
     * Shutdown the handler.
     * 
     * @param handlerId
     */
    public void shutdownHandler(final String handlerId) {
        ExecutorService executorService = handlerIdToExecutorMap.get(handlerId);
        if (executorService != null) {
            // Removed before shutdown so no new work is routed to a pool that is closing; shutdown
            // lets already queued tasks finish but accepts no more.
            handlerIdToExecutorMap.remove(handlerId);
            executorService.shutdown();
        }
    }
}

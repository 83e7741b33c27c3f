package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Executes the WebAPI in a background thread and waits for its response. It uses the WebApiExecutor which is
 * responsible for performing the actual web api execution and AR Services calls
 *
 */
public class WebApiAsyncExecutor {
    private static final int DEFAULT_POOL_SIZE = 10;
    private WebApiExecutor webApiExecutor;
    private ThreadPoolExecutor executor;

    public WebApiAsyncExecutor(){
        final ThreadPoolExecutor pool = createPool();
        setExecutor(pool);
    }
    
    public void setWebApiExecutor(WebApiExecutor webApiExecutor) {
        this.webApiExecutor = webApiExecutor;
    }

    void setExecutor(ThreadPoolExecutor executor){
        this.executor = executor;
    }

    /**
     * Blocks the caller for at most 30 seconds. On timeout, interruption or a failure inside the
     * task, the error is logged and null is returned, so callers must handle a null response. The
     * submitted task is left running after a timeout.
     */
    public ResponseInstance execute(CallContext callContext, RequestInstance requestInstance) throws ARException{
        WebApiExecutorTask webApiExecutorTask = new WebApiExecutorTask(callContext, requestInstance);
        debug("Submitting WebApi execution task...");
        final Future<ResponseInstance> futureResponseInstance = executor.submit(webApiExecutorTask);

        ResponseInstance responseInstance = null;
        final int timeOut = 30;
        try {
            if(futureResponseInstance != null){ // Just for fail safe
                // Keeping a 30 seconds max timeout for receiving response
                responseInstance = futureResponseInstance.get(timeOut, TimeUnit.SECONDS);
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            final LogContext logContext = ContextUtils.getContext();
            PROCESS_LOGGER.error(logContext, "Error while retriving response from the Web Api execution.", e);
        }
        debug("Submitted WebApi execution task...");
        return responseInstance;
    }

    /**
     * Creates a fixed-size ThreadPoolExecutor with an unbounded work queue for executing
     * WebApi in the background. Threads are not created in advance.
     *
     * @return a configured ThreadPoolExecutor.
     */
    ThreadPoolExecutor createPool() {
        final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are both 10, and the queue is unbounded. Extra requests wait in
        // the queue rather than being rejected, and no more than 10 run at once.
        return new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 0L, TimeUnit.SECONDS, workQueue, new ARContextThreadFactory(
                "WebApi", 0));
    }

    private final ProcessLogger PROCESS_LOGGER = new ProcessLogger(WebApiAsyncExecutor.class);
    private final int DEFAULT_INDENT = 1;
    private void debug(String logMessage){
        final LogContext logContext = ContextUtils.getContext();
        if(PROCESS_LOGGER.isDebugEnabled(logContext)){
            PROCESS_LOGGER.debug(logContext, logMessage, true, DEFAULT_INDENT);
        }
    }

    private void error(String logMessage, Throwable t){
        final LogContext logContext = ContextUtils.getContext();
        PROCESS_LOGGER.error(logContext, logMessage, t);
    }
    /**
     * Inner task class which executes the actual web api execution
     */
    class WebApiExecutorTask implements Callable<ResponseInstance>{
        private CallContext callContext;
        private RequestInstance requestInstance;
        private CallContext prevCallContext;
        WebApiExecutorTask(CallContext callContext, RequestInstance requestInstance){
            this.callContext = callContext;
            this.requestInstance = requestInstance;
        }

        /**
         * Cleanup runs in a finally block because pool threads are reused. Without it, the next
         * task on this thread would inherit the internal-user context.
         */
        public ResponseInstance call() throws ARException {
            ResponseInstance responseInstance = null;
            try{
                beforeExecute();
                debug("Executing WebApi in background thread...");
                responseInstance = webApiExecutor.execute(requestInstance);
                debug("Executing WebApi in background thread completed: " + responseInstance);
            } finally {
                afterExecute();
            }
            return responseInstance;
        }

        /**
         * Before executing this method creates and sets a internal user call context. Also,
         * stores the previous thread-local call context state.
         */
        private void beforeExecute(){
            // The current context is saved so that afterExecute can restore it once the task ends.
            prevCallContext =  ContextUtils.getContext();
            // The web api runs as the internal ARSERVER user rather than as the submitting caller.
            final CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(internalCallContext); // Important
            ContextUtils.setCallContext(internalCallContext);
        }

        /**
         * After execution resets update back to its original thread-local state.
         */
        private void afterExecute(){
            // Thread-local storage is cleared before the saved context is put back, reversing the
            // order used in beforeExecute.
            ThreadLocalStorage.cleanUp();
            ContextUtils.setCallContext(prevCallContext);
        }
    }

}

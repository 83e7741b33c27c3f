package com.zaldetra.arsys.server.domain.util.process;

/**
 * A provision for {@link ProcessEvaluator}
 * which provides ability to run 
 * process synchronously or asynchronously
 */
public interface SyncAsyncProcessEvaluator
    extends ProcessEvaluator {

    /**
     * Sets the particular process to be run
     * in synchronous or asynchronous mode
     * @param runAsync If true, process is run
     * in asynchronous mode
     */
    void setRunProcessAsync(boolean runAsync);
}

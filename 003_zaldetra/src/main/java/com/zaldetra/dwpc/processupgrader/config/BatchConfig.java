/*
 * Holds batch settings, starting from a batch size of 100, and copies them onto a BatchHandler
 * through applyTo. The stable function mappings flag is only read through its getter and is not
 * passed on by applyTo.
 */
package com.zaldetra.dwpc.processupgrader.config;

import com.zaldetra.dwpc.processupgrader.process.BatchHandler;
import com.zaldetra.dwpc.processupgrader.process.ProcessFilter;

public class BatchConfig {

    private int batchSize = 100;
    private boolean skipUpdates;
    private ProcessFilter processFilter;
    private boolean stableFunctionMappings;

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public boolean isSkipUpdates() {
        return skipUpdates;
    }

    public void setSkipUpdates(boolean skipUpdates) {
        this.skipUpdates = skipUpdates;
    }

    public void setProcessFilter(ProcessFilter processFilter) {
        this.processFilter = processFilter;
    }

    public void setStableFunctionMappings(boolean stableFunctionMappings) {
        this.stableFunctionMappings = stableFunctionMappings;
    }

    public boolean isStableFunctionMappings() {
        return stableFunctionMappings;
    }

    public void applyTo(BatchHandler<?> batchHandler) {
        batchHandler.setBatchSize(batchSize);
        batchHandler.setSkipUpdates(skipUpdates);
        // A null filter leaves whatever filter the handler already has.
        if (processFilter != null) {
            batchHandler.setProcessFilter(processFilter);
        }
    }
}

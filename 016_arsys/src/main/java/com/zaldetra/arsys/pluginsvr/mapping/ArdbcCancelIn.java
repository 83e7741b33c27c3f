/*
 * Holds the inputs for a cancel call, a transId and an ARPluginContext; its constructor takes
 * transId first, the reverse of ArdbcCommitIn and ArdbcRollbackIn.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ArdbcCancelIn {
    long transId;
    ARPluginContext context;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public long getTransId() {
        return this.transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public ArdbcCancelIn(long transId, ARPluginContext context) {
        this.transId = transId;
        this.context = context;
    }

    /**
     * Leaves transId at 0 and context null until the setters run.
     */
    public ArdbcCancelIn() {
    }
}

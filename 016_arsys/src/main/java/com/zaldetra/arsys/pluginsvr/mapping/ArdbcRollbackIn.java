/*
 * Holds the inputs for a rollback call, an ARPluginContext and a transId, in the same constructor
 * order as ArdbcCommitIn.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ArdbcRollbackIn {
    ARPluginContext context;
    long transId;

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

    public ArdbcRollbackIn(ARPluginContext context, long transId) {
        this.context = context;
        this.transId = transId;
    }

    /**
     * Leaves context null and transId 0 until the setters run.
     */
    public ArdbcRollbackIn() {
    }
}

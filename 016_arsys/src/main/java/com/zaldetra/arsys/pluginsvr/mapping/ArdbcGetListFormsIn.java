/*
 * Holds only the ARPluginContext for a list-forms call; the no-argument constructor leaves it
 * null.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ArdbcGetListFormsIn {
    ARPluginContext context;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public ArdbcGetListFormsIn(ARPluginContext context) {
        this.context = context;
    }

    public ArdbcGetListFormsIn() {
    }
}

/*
 * Holds an ARPluginContext and a VendorForm named schema for a get-multiple-fields call; the
 * no-argument constructor leaves both null.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ArdbcGetMultipleFieldsIn {
    ARPluginContext context;
    /**
     * Exposes getVendorName and getTableName, the pair PluginTypeMgr reads from and writes to
     * variants.
     */
    VendorForm schema;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public VendorForm getSchema() {
        return this.schema;
    }

    public void setSchema(VendorForm schema) {
        this.schema = schema;
    }

    public ArdbcGetMultipleFieldsIn(ARPluginContext context, VendorForm schema) {
        this.context = context;
        this.schema = schema;
    }

    public ArdbcGetMultipleFieldsIn() {
    }
}

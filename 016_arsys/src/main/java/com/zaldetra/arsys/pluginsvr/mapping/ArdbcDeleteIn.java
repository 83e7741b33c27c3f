/*
 * Carries the inputs for a delete call: context, tableName, vendor field list, transId, an entryId
 * and a deleteBlob flag, each stored as given with no checks.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcDeleteIn {
    ARPluginContext context;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    String entryId;
    /**
     * False when built through the no-argument constructor.
     */
    boolean deleteBlob;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public boolean isDeleteBlob() {
        return this.deleteBlob;
    }

    public void setDeleteBlob(boolean deleteBlob) {
        this.deleteBlob = deleteBlob;
    }

    public String getEntryId() {
        return this.entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public List<ARVendorField> getFieldsList() {
        return this.fieldsList;
    }

    public void setFieldsList(List<ARVendorField> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getTransId() {
        return this.transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    /**
     * tableName and entryId are both String, so swapping them still compiles; keep the order
     * context, tableName, fieldsList, transId, entryId, deleteBlob.
     */
    public ArdbcDeleteIn(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, String entryId, boolean deleteBlob) {
        this.context = context;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.entryId = entryId;
        this.deleteBlob = deleteBlob;
    }

    /**
     * Leaves references null, transId 0 and deleteBlob false.
     */
    public ArdbcDeleteIn() {
    }
}

/*
 * Carries the inputs for a get-blob call: context, tableName, vendor field list, transId, a String
 * entryId and an int fieldId, each stored as given with no checks.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcGetBlobIn {
    ARPluginContext context;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    String entryId;
    /**
     * An int, unlike the String entryId; 0 when unset.
     */
    int fieldId;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public String getEntryId() {
        return this.entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getFieldId() {
        return this.fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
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
     * Shares its first four parameters with ArdbcGetIn and ArdbcDeleteIn, then takes entryId and
     * fieldId.
     */
    public ArdbcGetBlobIn(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, String entryId, int fieldId) {
        this.context = context;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.entryId = entryId;
        this.fieldId = fieldId;
    }

    /**
     * Leaves references null and both transId and fieldId at 0.
     */
    public ArdbcGetBlobIn() {
    }
}

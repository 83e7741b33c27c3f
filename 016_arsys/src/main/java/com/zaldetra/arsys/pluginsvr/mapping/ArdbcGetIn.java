/*
 * Carries the inputs for a get call: context, tableName, vendor field list, transId, an entryId
 * and an int[] idList. The same four leading fields appear in ArdbcDeleteIn and ArdbcGetBlobIn.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcGetIn {
    ARPluginContext context;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    String entryId;
    /**
     * Null when built with the no-argument constructor, so check it before reading its length.
     */
    int[] idList;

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

    public List<ARVendorField> getFieldsList() {
        return this.fieldsList;
    }

    public void setFieldsList(List<ARVendorField> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public int[] getIdList() {
        return this.idList;
    }

    public void setIdList(int[] idList) {
        this.idList = idList;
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

    public ArdbcGetIn() {
    }

    /**
     * Takes the fields in declaration order and copies nothing, so later changes the caller makes
     * to fieldsList or idList are visible here.
     */
    public ArdbcGetIn(ARPluginContext context, String tableName, List<ARVendorField> fieldsList, long transId, String entryId, int[] idList) {
        this.context = context;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.entryId = entryId;
        this.idList = idList;
    }
}

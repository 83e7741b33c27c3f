/*
 * Carries the inputs for a create call: plugin context, an untyped instance object, the tableName,
 * the vendor field list, a transId and the Entry to store. Values are kept as plain references
 * with no checks, so the list and Entry passed in are the very objects later returned by the
 * getters.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class ArdbcCreateIn {
    ARPluginContext context;
    /**
     * Typed as Object, so readers must cast it back to whatever type the caller stored.
     */
    Object instance;
    String tableName;
    List<ARVendorField> fieldsList;
    long transId;
    Entry entry;

    public ARPluginContext getContext() {
        return this.context;
    }

    public void setContext(ARPluginContext context) {
        this.context = context;
    }

    public Entry getEntry() {
        return this.entry;
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public List<ARVendorField> getFieldsList() {
        return this.fieldsList;
    }

    public void setFieldsList(List<ARVendorField> fieldsList) {
        this.fieldsList = fieldsList;
    }

    public Object getInstance() {
        return this.instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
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
     * Leaves every reference null and transId 0; callers fill the fields through the setters.
     */
    public ArdbcCreateIn() {
    }

    public ArdbcCreateIn(ARPluginContext context, Object instance, String tableName, List<ARVendorField> fieldsList, long transId, Entry entry) {
        this.context = context;
        this.instance = instance;
        this.tableName = tableName;
        this.fieldsList = fieldsList;
        this.transId = transId;
        this.entry = entry;
    }
}

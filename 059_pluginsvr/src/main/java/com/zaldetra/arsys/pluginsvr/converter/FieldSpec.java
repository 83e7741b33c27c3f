/*
 * Packs a plugin context, a name, a vendor field list, a request id, a filter string and an array
 * of column ids into one mutable object. Either construct it with all six values or use the empty
 * constructor and fill fields through setters; the getters return exactly what was stored.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class FieldSpec
{
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    public String getFilter() {
        return this.filter;
    }
    
    public void setFilter(final String filter) {
        this.filter = filter;
    }
    
    public List<ARVendorField> getFields() {
        return this.fields;
    }
    
    public void setFields(final List<ARVendorField> fields) {
        this.fields = fields;
    }
    
    public int[] getColumnIds() {
        return this.columnIds;
    }
    
    public void setColumnIds(final int[] columnIds) {
        this.columnIds = columnIds;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public long getRequestId() {
        return this.requestId;
    }
    
    public void setRequestId(final long requestId) {
        this.requestId = requestId;
    }
    
    /**
     * Leaves references null and requestId at 0.
     */
    public FieldSpec() {
    }
    
    public FieldSpec(ARPluginContext context, String name, List<ARVendorField> fields, long requestId, String filter, int[] columnIds) {
        this.context = context;
        this.name = name;
        this.fields = fields;
        this.requestId = requestId;
        this.filter = filter;
        // The column-id array is kept by reference, not copied, so the caller and this object
        // share it.
        this.columnIds = columnIds;
    }
    
    ARPluginContext context;
    String name;
    List<ARVendorField> fields;
    long requestId;
    String filter;
    int[] columnIds;
}

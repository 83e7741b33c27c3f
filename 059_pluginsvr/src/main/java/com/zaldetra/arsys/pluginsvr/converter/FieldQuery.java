/*
 * Carries the inputs of a field query to a plugin: context, name, vendor field list, request id,
 * filter string, an array of column ids and a row limit, plus an attachment value that only a
 * setter fills. The seven-argument constructor covers every field except the attachment, which
 * stays null until setAttachment is called. Fields are package-private and nothing is checked, so
 * an empty column array, a null filter or a zero limit pass through unchanged.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class FieldQuery
{
    public FieldQuery(ARPluginContext context, String name, List<ARVendorField> fields, long requestId, String filter, int[] columnIds, long limit) {
        this.context = context;
        this.name = name;
        this.fields = fields;
        this.requestId = requestId;
        this.filter = filter;
        // The array is stored by reference, so changes the caller makes to it afterwards appear in
        // getColumnIds.
        this.columnIds = columnIds;
        this.limit = limit;
    }
    
    /**
     * All references start null and the numeric fields start at 0.
     */
    public FieldQuery() {
    }
    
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
    
    public long getLimit() {
        return limit;
    }
    
    public void setLimit(final long limit) {
        this.limit = limit;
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
    
    public AttachmentValue getAttachment() {
        return this.attachment;
    }
    
    public void setAttachment(final AttachmentValue attachment) {
        this.attachment = attachment;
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
    
    ARPluginContext context;
    String name;
    List<ARVendorField> fields;
    long requestId;
    String filter;
    int[] columnIds;
    long limit;
    /**
     * Not set by either constructor.
     */
    AttachmentValue attachment;
}

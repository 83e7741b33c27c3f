/*
 * Gathers the inputs of a field-level plugin request in one mutable object: a plugin context, a
 * name, a list of vendor fields, a request id, a filter string and an integer mode. Values go in
 * through the six-argument constructor, or through setters after the no-argument one, and come out
 * through matching getters. No field is validated or copied.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.List;

public class FieldDescriptor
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
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public List<ARVendorField> getFields() {
        return this.fields;
    }
    
    public void setFields(final List<ARVendorField> fields) {
        this.fields = fields;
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
     * Arguments map to fields one for one, in the order context, name, fields, requestId, filter,
     * mode.
     */
    public FieldDescriptor(ARPluginContext context, String name, List<ARVendorField> fields, long requestId, String filter, int mode) {
        this.context = context;
        this.name = name;
        this.fields = fields;
        this.requestId = requestId;
        this.filter = filter;
        this.mode = mode;
    }
    
    /**
     * Leaves object fields null, and requestId and mode at 0.
     */
    public FieldDescriptor() {
    }
    
    ARPluginContext context;
    String name;
    List<ARVendorField> fields;
    long requestId;
    String filter;
    /**
     * Held as a plain int; no range is enforced here.
     */
    int mode;
}

/*
 * Carries a plugin context together with a numeric id; both fields are mutable and
 * package-private, and neither is validated.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ContextLease
{
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    public long getId() {
        return this.id;
    }
    
    public void setId(final long id) {
        this.id = id;
    }
    
    /**
     * Takes the context before the id.
     */
    public ContextLease(ARPluginContext context, long id) {
        this.context = context;
        this.id = id;
    }
    
    /**
     * Leaves context null and id 0 until set.
     */
    public ContextLease() {
    }
    
    ARPluginContext context;
    long id;
}

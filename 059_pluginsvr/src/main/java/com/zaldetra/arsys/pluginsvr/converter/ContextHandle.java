/*
 * Pairs a numeric id with a plugin context; the no-argument constructor leaves id at 0 and context
 * null until the setters run.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ContextHandle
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
     * Takes the id before the context.
     */
    public ContextHandle(long id, ARPluginContext context) {
        this.id = id;
        this.context = context;
    }
    
    public ContextHandle() {
    }
    
    long id;
    ARPluginContext context;
}

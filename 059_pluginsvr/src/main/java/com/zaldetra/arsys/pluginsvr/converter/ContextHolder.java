/*
 * Wraps a single plugin context in a mutable holder, so code can pass the holder around and set or
 * replace the context later through setContext.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class ContextHolder
{
    public ContextHolder(ARPluginContext context) {
        this.context = context;
    }
    
    /**
     * Leaves context null.
     */
    public ContextHolder() {
    }
    
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    ARPluginContext context;
}

/*
 * Binds a plugin context to a numeric id in a mutable pair with getters and setters.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class PluginContextBinding
{
    /**
     * Takes the context first, then the id.
     */
    public PluginContextBinding(ARPluginContext context, long id) {
        this.context = context;
        this.id = id;
    }
    
    /**
     * Leaves context null and id at 0.
     */
    public PluginContextBinding() {
    }
    
    public long getId() {
        return this.id;
    }
    
    public void setId(final long id) {
        this.id = id;
    }
    
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    ARPluginContext context;
    long id;
}

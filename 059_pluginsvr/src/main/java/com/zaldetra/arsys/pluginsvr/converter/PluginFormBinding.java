/*
 * Links a plugin context to a vendor form so both can be passed as one argument; each field has a
 * getter and a setter, and no check is made on either.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class PluginFormBinding
{
    public PluginFormBinding(ARPluginContext context, VendorForm form) {
        this.context = context;
        this.form = form;
    }
    
    /**
     * Both fields start null until set.
     */
    public PluginFormBinding() {
    }
    
    public ARPluginContext getContext() {
        return this.context;
    }
    
    public void setContext(final ARPluginContext context) {
        this.context = context;
    }
    
    public VendorForm getForm() {
        return this.form;
    }
    
    public void setForm(final VendorForm form) {
        this.form = form;
    }
    
    ARPluginContext context;
    VendorForm form;
}

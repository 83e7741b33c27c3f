/*
 * Keeps the server's homepage form setting in line with form deletes and renames. `init` registers
 * under "*", and the after-delete and after-set hooks pass the old and new names to
 * `updateHomepageNameInConfig`, with a null new name on delete. That method reads
 * `CommonConfiguration` and writes only when the configured homepage equals the old name. It
 * writes the new name, or an empty value on delete, through `ConfigurationService.setServerInfo`.
 * Forms with overlay property 2 set never reach it.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;

/**
 * Keeps the configured homepage form up to date when that form is renamed or deleted
 */
public class HomepageFormServiceListenerImpl extends AbstractFormServiceListenerImpl
{
    private final FormServiceListenerRegistrar listenerRegistrar;

    private final Configurator configurator;

    private final ConfigurationService configurationService;

    public HomepageFormServiceListenerImpl(FormServiceListenerRegistrar listenerRegistrar, Configurator configurator,
    		ConfigurationService configurationService)
    {
        this.listenerRegistrar = listenerRegistrar;
        this.configurator = configurator;
        this.configurationService = configurationService;
    }
    
    /**
     * init
     */
    public void init()
    {
        // Registers under "*" instead of one form name, because any form may be the homepage.
        listenerRegistrar.registerListener("*", this);    
    }

    /**
     * after Delete Form
     */
    @Override
    public void afterDeleteForm(CallContext context, Form form) throws ARException
    {
        // Only forms without overlay property 2 set are handled. The null new name tells the
        // update step that the form is gone.
        if (false == form.isOverlayPropertySet(2))
        {
            updateHomepageNameInConfig(context, form.getName(), null);
        }
    }
    
    /**
     * after Set Form
     */
    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException
    {
        // Both conditions must hold: no overlay property 2 and a rename requested by the criteria.
        // Other form edits leave the setting untouched.
        if (false == form.isOverlayPropertySet(2) && criteria.shouldSetNewName())
        {
            updateHomepageNameInConfig(context, form.getName(), form.getNewName());
        }
    }
    
    private void updateHomepageNameInConfig(CallContext context, String origName, String newName) throws ARException
    {
        // A null `newName` means a delete. A rename to the same name, e.g. "A" to "A", is skipped
        // because nothing would change.
        if (null == newName || false == origName.equals(newName))    
        {
            CommonConfiguration config = configurator.getConfiguration(CommonConfiguration.class);
            String homepageForm = config.getHomepageForm();                
            
            // Should change home form accordingly
            if (null != homepageForm && origName.equals(homepageForm))
            {
                // The map holds a single entry keyed by the `HOMEPAGE_FORM` tag. On delete it
                // writes "" so the setting no longer names the removed form.
                ServerInfoMap serverInfoMap = new ServerInfoMap();
                serverInfoMap.put(ServerInfo.getTag(ServerInfo.HOMEPAGE_FORM.intValue()),
                        (null == newName) ? new ValueImpl("") : new ValueImpl(newName));   
                
                setServerInfo(context, serverInfoMap);   
            }
        }
    }
    
    /**
     * The delete and rename paths both write the configuration through this one method.
     */
    @ConfigChangeMethod
    private void setServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException
    {
        configurationService.setServerInfo(context, serverInfoMap);
    }
}

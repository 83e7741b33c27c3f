package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FormService;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Root metadata initializer for associated services and caches.
 *   
 */

public interface MetadataInitializer extends PostInitializer
{
    /**
     * Initialize system object cache required services
     * 
     * @throws ARException
     */
    public void preInit() throws ARException;
    
    /**
     * Initialize and configure this initializer, as on a fresh
     * startup of the application.
     * 
     * @throws ARException
     */
    @Transactional( readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException;
    
    /**
     * Initialize the configurable options.
     * 
     * @throws ARException
     */
    
    public void initConfigurableOptions() throws ARException;
    
    
    /**
     * Set the Object Version Service to be used.
     * 
     * @param ovrService
     */
    public void initObjectVersionService(ObjectVersionService ovrService);
    
    /**
     * Reload and refresh the cache for this Initializer
     * @throws ARException
     */
    public void refreshCache() throws ARException;
    
    /**
     * Retrieve ContainerService
     * @return
     */
    public ContainerService getContainerService();
    
    /**
     * Retrieve FormService
     * @return
     */
    public FormService getFormService();
    
    /**
     * Retrieve EscalationService
     * @return
     */
    public EscalationService getEscalationService();
}

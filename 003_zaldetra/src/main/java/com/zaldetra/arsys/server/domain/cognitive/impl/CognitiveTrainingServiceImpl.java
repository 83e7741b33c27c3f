/*
 * Turns the cognitive filter extension on or off as server group ownership moves. Both lifecycle
 * methods look up the extension under one fixed PID through the injected factory on each call,
 * then flip its suspended flag: takeover clears it and failover sets it. Initialisation does
 * nothing.
 */
package com.zaldetra.arsys.server.domain.cognitive.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.cognitive.CognitiveTrainingService;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.SuspendableExtension;

public class CognitiveTrainingServiceImpl implements CognitiveTrainingService {
    
    private ExtensionFactory extensionFactory;
    /**
     * PID of the filter extension that both lifecycle methods suspend or resume.
     */
    private final String cognitiveFilterExtensionPid="REMEDY.FLT.SERVER.COGNITIVE";
    
    
    /**
     * The factory is used on every takeover and failover, so it must be non-null by then.
     */
    public CognitiveTrainingServiceImpl(ExtensionFactory extensionFactory) {
        super();
        this.extensionFactory = extensionFactory;      
     
    }
       

    @Override
    public void init(ServerGroupContext context)  throws ARException
    {
   
    }

    @Override
    public void resumteCognitiveTrainingService() throws ARException 
    {
        // An extension that is not a SuspendableExtension, or a null result, fails the instanceof
        // test and is left as it is.
        Extension extension = extensionFactory.getExtension(cognitiveFilterExtensionPid, FilterExtension.class) ;
        if(extension instanceof SuspendableExtension){
            SuspendableExtension supendableExtension = (SuspendableExtension) extension;
            supendableExtension.setSuspended(false);
        }       
        
    }      
    
    @Override
    public void stopCognitiveTrainingService() throws ARException 
    {
        // Mirrors the takeover path but sets suspended to true, so the filter stays loaded yet
        // suspended.
        Extension extension = extensionFactory.getExtension(cognitiveFilterExtensionPid, FilterExtension.class) ;
        if(extension instanceof SuspendableExtension){
            SuspendableExtension supendableExtension = (SuspendableExtension) extension;
            supendableExtension.setSuspended(true);
        }       
    }

}

/*
 * Declares the cognitive training service as a server group component of type
 * COGNITIVE_TRAINING_SERVICE. Its three methods are tagged for server group initialisation,
 * takeover and failover, so each is tied to one of those events rather than being called directly
 * by callers.
 */
package com.zaldetra.arsys.server.domain.cognitive;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent(type=OperationType.COGNITIVE_TRAINING_SERVICE)
public interface CognitiveTrainingService {

    @ServerGroupInit
    public void init(ServerGroupContext context) throws ARException;
    
    @OnTakeover
    public void resumteCognitiveTrainingService() throws ARException;
    
    @OnFailover
    public void stopCognitiveTrainingService() throws ARException;

}

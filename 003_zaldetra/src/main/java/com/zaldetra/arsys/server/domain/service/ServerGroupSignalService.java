/*
 * Declares a server group component that receives init, resume and suspend signals, each with a
 * ServerGroupContext.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OperationTypes;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent
@OperationTypes(types={OperationType.DSO, OperationType.FLASHBOARDS, OperationType.ATRIUM_INTEGRATOR, OperationType.ATRIUM_INTEGRATION_ENGINE, OperationType.GENERAL})
public interface ServerGroupSignalService {

    // Declares no ARException, while the takeover and failover hooks below do.
    @ServerGroupInit
    public void init(ServerGroupContext context);

    /**
     * Signal this instance to resume, generally after a failover
     */
    @OnTakeover
    void signalResume(ServerGroupContext context) throws ARException;

    /**
     * Signal this instance to suspend, generally on a failover
     */
    @OnFailover
    void signalSuspend(ServerGroupContext context) throws ARException;
}

/*
 * Declares the failover service as a server-group component with four lifecycle callbacks, each
 * tagged by an annotation naming its server-group event: server left, group init, takeover and
 * failover. Init receives the group context first, so an implementation can keep state from it for
 * the later takeover and failover calls, which take no arguments.
 */
package com.zaldetra.arsys.server.domain.failover;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnServerLeft;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent(type = OperationType.FAILOVER_SERVICE)
public interface FailoverService {

    @OnServerLeft
    void serverGroupLeft(ServerGroupContext context) throws ARException;

    @ServerGroupInit
    void serverGroupInit(ServerGroupContext context) throws ARException, ServerGroupMessagingException;

    /**
     * Declared to throw messaging exceptions as well, unlike failover.
     */
    @OnTakeover
    void serverGroupTakeover() throws ARException, ServerGroupMessagingException;

    @OnFailover
    void serverGroupFailover() throws ARException;
}

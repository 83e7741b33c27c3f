/*
 * Declares the lifecycle of an administration-type server-group component that is also an
 * Initializer. Its annotations mark init, which receives the group context, and the takeover and
 * failover hooks.
 */
package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface PiiService extends Initializer {

    @ServerGroupInit
    void init(ServerGroupContext group) throws ARException;

    @OnTakeover
    void executeOnTakeOver();

    @OnFailover
    void executeOnFailover();
}

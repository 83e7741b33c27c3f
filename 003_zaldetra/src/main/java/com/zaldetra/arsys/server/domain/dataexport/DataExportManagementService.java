/*
 * Declares an administration-type server-group component for data export execution. It has a setup
 * method that takes the server group service, an init hook that takes the group context, and two
 * hooks marked for takeover and failover. By their names, the takeover hook restarts export
 * execution and the failover hook stops it.
 */
package com.zaldetra.arsys.server.domain.dataexport;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface DataExportManagementService extends Initializer
{
    public void init(ServerGroupService serverGroupService) throws ARException;

    @ServerGroupInit
    public void initDataExportServices(ServerGroupContext serverGroupContext) throws ARException;

    /**
     * The takeover hook and the failover hook are meant to be opposites, so changes to one should
     * be mirrored in the other.
     */
    @OnTakeover
    public void restartDataExportExecution() throws ARException;

    @OnFailover
    public void stopDataExportExecution() throws ARException;
}

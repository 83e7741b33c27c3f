/*
 * Reacts when a member leaves the server group, and ignores join and unchanged-membership events.
 * `init` must run before `onLeftMember`, because it sets the service and this server's name, and
 * `onLeftMember` dereferences the service immediately. On a leave, the listener builds one
 * `ServerGroupContext` for the departed host. If this node is the coordinator, it first removes
 * that host's user licenses. It then passes the same context to every invoker registered for
 * `ON_SERVER_LEFT`.
 */
package com.zaldetra.arsys.server.domain.servergroup.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * A <tt>ServerGroupLifeCycleListener</tt> implementation that handles leaving server group member.
 * Assumes cluster change logic only in coordinator node.
 * 
 */
public class ServerLeftListener implements ServerGroupLifeCycleListener {
    /**
     * The Logger.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(ServerLeftListener.class);
    /**
     * The service to which this listener is associated.
     */
    private ServerGroupService serverGroupService;
    /**
     * The configurator.
     */
    private final Configurator configurator;
    /**
     * The Current Server Name.
     */
    private String currentServerName;

    /**
     * Instantiates a new server left listener.
     * 
     * @param configurator
     *            the configurator
     */
    public ServerLeftListener(Configurator configurator) {
        // Only the configurator is set here; the service and server name stay null until `init` is
        // called.
        this.configurator = configurator;
    }

    /**
     * Associates this listener with the given service.
     * 
     * @param service
     *            the server group service
     */
    public void init(ServerGroupService service) throws ARException {
        this.serverGroupService = service;
        // The name is read once here and reused for every later leave event.
        this.currentServerName = service.getThisServerName();

    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener#onJoinMember
     * (com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode,
     * java.util.Set)
     */
    @Override
    public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
        // Nothing Interested
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener#onLeftMember
     * (com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode,
     * java.util.Set)
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    @Override
    public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
        String leftServer = node.getHost();
        // Only the coordinator cleans up after the leaving server
        boolean shouldResolveChanges = serverGroupService.isCoordinator();
        // Stays false if the configuration lookup below throws, so a failed lookup is treated as
        // not being a server group member.
        boolean serverGroupMember = false;
        try {
            ServerGroupConfiguration sgConf = configurator
                    .getConfiguration(ServerGroupConfiguration.class);
            serverGroupMember = sgConf.isServerGroupMember();
        }
        catch (ARException e) {
            // The failure is logged and processing continues, so licence cleanup and the invokers
            // still run.
            LOGGER.warn("Failed to get configuration from configurator ", e);
        }
        ServerGroupMessagingManager messagingManager = serverGroupService
                .getMessagingManager();
        // One context is shared by all invokers. It carries the departed host, this server's name,
        // the membership flag, the messaging manager and the coordinator flag.
        ServerGroupContext context = new ServerGroupContext(null, leftServer,
                this.currentServerName, false, 0, serverGroupMember,
                messagingManager, shouldResolveChanges);

        // Non-coordinator nodes skip licence removal but still run the invokers, with the
        // coordinator flag set to false in the context.
        if (shouldResolveChanges) {
            serverGroupService.removeAllUserLicensesForServer(leftServer);
        }
        List<OperationInvoker> operationInvokers = serverGroupService
                .getOperationInvokers(MethodType.ON_SERVER_LEFT);
        // Invokers run in the order the service returns them; an empty list makes this a no-op.
        for (OperationInvoker operationInvoker : operationInvokers) {
            try {
                operationInvoker.invokeMethod(context);
            }
            catch (Exception e) {
                // Each invoker's exception is logged and swallowed, so one failure does not stop
                // the remaining invokers or propagate out of this method.
                LOGGER.error("3338 \nfailed to init "
                        + operationInvoker.methodSignature(), e);
            }
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener#unchangedMembers
     * (java.util.List)
     */
    @Override
    public void unchangedMembers(List<MemberNode> membersSnapshot) {
        // Not interested

    }
}

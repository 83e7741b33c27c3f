/*
 * Declares storage for remote server descriptors keyed by server id, for remote action types and
 * per-server connectors, and for a record of failed remote servers.
 */
package com.zaldetra.arsys.rx.services.remoting.repository;

import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;

import java.util.Collection;
import java.util.List;

public interface RemotingRepository {
	void addRemoteDesciptor(String remoteServerId, RemoteServerDescriptor remoteServerDescriptor);
	void removeRemoteDescriptor(String remoteServerId);
    Collection<RemoteActionType> getRemoteActions();
    RemoteActionType getRemoteAction(String remoteActionName);
    /**
     * Failed servers are added as RemoteServer objects but removed and listed by name String.
     */
    void addFailedRemoteServer(RemoteServer remoteServer);
    void removeFailedRemoteServer(String remoteServerName);
    List<String> getFailedRemoteServers();
    List<ConnectorDescriptor> getConnectors(String remoteServerId);
}

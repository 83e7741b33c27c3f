/*
 * Declares a cache of remote server descriptors kept by name, remote action types read all at once
 * or by name, a list of failed remote servers, and connector descriptors by name.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;

import java.util.Collection;
import java.util.List;

public interface RemotingCache {
    void addRemoteDesciptor(final String name, final RemoteServerDescriptor descriptor);

    void removeRemoteDescriptor(final String name);

    Collection<RemoteActionType> getActionTypes();

    RemoteActionType getActionType(final String name);

    /**
     * Takes a RemoteServer object, but removal and listing of failed servers work on plain
     * strings.
     */
    void addFailedRemoteServer(final RemoteServer remoteServer);

    void removeFailedRemoteServer(final String name);

    List<String> getFailedRemoteServers();

    List<ConnectorDescriptor> getConnectorDescriptors(final String name);
}

/*
 * Gives access to remote-server descriptors, remote action types, failed-server tracking and
 * connector descriptors through the RemotingRepository interface by passing every call unchanged
 * to one RemotingCache. No method adds logic of its own, so all storage, lookup and concurrency
 * behaviour comes from that cache. The cache is supplied by setter and has to be set before any
 * other method runs, because each one dereferences it.
 */
package com.zaldetra.arsys.server.rx.services.remoting.repository;

import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;
import com.zaldetra.arsys.rx.services.remoting.repository.RemotingRepository;
import com.zaldetra.arsys.server.cache.RemotingCache;

import java.util.Collection;
import java.util.List;

public class RemotingRepositoryImpl implements RemotingRepository
{

    /**
     * Shared by every method and null until setRemotingCache is called; a call made before then
     * throws NullPointerException.
     */
    private RemotingCache remotingCache;

    public void setRemotingCache(RemotingCache remotingCache)
    {
        this.remotingCache = remotingCache;
    }

    @Override
    public void addRemoteDesciptor(String remoteServerId, RemoteServerDescriptor remoteDecriptor)
    {
        // Descriptors are keyed by remoteServerId, and removeRemoteDescriptor takes that same key.
        remotingCache.addRemoteDesciptor(remoteServerId, remoteDecriptor);
    }

    @Override
    public void removeRemoteDescriptor(String remoteServerId)
    {
        remotingCache.removeRemoteDescriptor(remoteServerId);
    }

    @Override
    public Collection<RemoteActionType> getRemoteActions()
    {
        return remotingCache.getActionTypes();
    }

    @Override
    public RemoteActionType getRemoteAction(String actionTypeName)
    {
        // No check is made for an unknown name, so the caller receives whatever the cache returns
        // for it.
        RemoteActionType action = remotingCache.getActionType(actionTypeName);
        return action;
    }

    @Override
    public void addFailedRemoteServer(RemoteServer remoteServer) 
    {
        remotingCache.addFailedRemoteServer(remoteServer);
    }

    @Override
    public List<String> getFailedRemoteServers() 
    {
        return remotingCache.getFailedRemoteServers();
    }

    @Override
    public void removeFailedRemoteServer(String remoteServerId)
    {
        remotingCache.removeFailedRemoteServer(remoteServerId);
    }

    @Override
    public List<ConnectorDescriptor> getConnectors(String remoteServerId) 
    {
        return remotingCache.getConnectorDescriptors(remoteServerId);
    }

}

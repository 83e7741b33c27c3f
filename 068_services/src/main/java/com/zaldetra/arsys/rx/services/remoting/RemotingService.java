/*
 * Declares management of remote servers: register, update, reload and unregister them, check their
 * health, and list their connectors. It also reads and updates connection instances, and looks up
 * and executes remote action types. Only getRemoteServerDescriptor declares RxException in its
 * signature.
 */
package com.zaldetra.arsys.rx.services.remoting;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectionInstance;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface RemotingService {
    /**
     * Fields of an interface are implicitly public static final, so every implementer and caller
     * shares these string constants.
     */
    final String REMOTE_ACTION = "remoteconnector";
    final String REMOTE_SERVER = "Remote Servers";
    final String REMOTE_USERNAME_NAME = "userName";
    final String REMOTE_PASSWORD_NAME = "password";
    final String REMOTE_URL_NAME = "url";
    final String REMOTE_TRUST_ALL_SSL_KEYS = "trustSSLKeys";

    RemoteServerDescriptor getRemoteServerDescriptor(RemoteServer remoteServer) throws RxException;

    RemoteServer registerRemoteServer(RemoteServer remoteServer);

    void unregisterRemoteServer(String remoteServerName);

    void reloadRemoteServer(String remoteServerName);

    Collection<RemoteActionType> getAllRemoteActionTypes();

    RemoteActionType getRemoteActionType(String remoteActionName);

    List<RemoteServer> getRemoteServers();

    void updateRemoteServer(RemoteServer remoteServer);

    List<RemoteServer> checkRemoteServersHealth();

    List<ConnectionInstance> getConnectionInstances(String remoteServerName);

    void updateConnectionInstances(String remoteServerName, Collection<ConnectionInstance> connectionInstances);

    void init();

    /**
     * Has the same signature as registerRemoteServer, taking and returning a RemoteServer.
     */
    RemoteServer registerIntegrationServer(RemoteServer remoteServer);

    List<ConnectorDescriptor> getConnectors(String remoteServerName);

    /**
     * parameters maps names to arbitrary values and the result is a plain Object, so callers must
     * cast it themselves.
     */
    Object executeAction(RemoteActionType remoteAction, Map<String, Object> parameters);
}

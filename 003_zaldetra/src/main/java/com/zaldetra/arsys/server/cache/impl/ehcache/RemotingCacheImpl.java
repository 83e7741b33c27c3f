/*
 * Keeps three kinds of data in one Ehcache: the connector descriptors of remote servers, the
 * remote action types derived from their actions, and the ids of remote servers flagged for
 * reload. Every key starts with nodeFqn, then a category segment and a slash, as built by
 * buildBaseKey. Listing methods fetch the keys under a category prefix and read each element,
 * skipping any that comes back null. addRemoteDesciptor stores each connector and converts each of
 * its actions into a RemoteActionType, and removeRemoteDescriptor undoes both by reading the
 * stored connectors back. No identifier-to-name cache is used, so null is passed to the base
 * constructor.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.rx.services.action.domain.RemoteActionType;
import com.zaldetra.arsys.rx.services.remoting.domain.ActionDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServerDescriptor;
import com.zaldetra.arsys.server.cache.RemotingCache;
import com.zaldetra.arsys.server.rx.services.remoting.converter.ActionDescriptorToRemoteActionTypeConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang3.StringUtils;

public class RemotingCacheImpl extends AbstractCacheImpl implements
		RemotingCache {

	/**
	 * Category segments placed after nodeFqn in keys; for example, with nodeFqn "N" the
	 * failed-server key for id "s1" is "N/RemoteServerToReload/s1".
	 */
	private static final String REMOTE_SERVER_TO_RELOAD = "RemoteServerToReload";
	private static final String REMOTE_ACTION_TYPE = "RemoteActionType";
	private static final String REMOTE_CONNECTOR_DESCRIPTOR = "ConnectorDescriptor";

	public RemotingCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public void addRemoteDesciptor(final String remoteServerId,
			final RemoteServerDescriptor remoteDecriptor) {
		// Each connector is stored separately under the server id and its type, so a server with
		// two connector types yields two entries.
		List<ConnectorDescriptor> connectors = remoteDecriptor.getConnectors();
		for (ConnectorDescriptor connector : connectors) {
			addDescriptor(remoteServerId, connector);
		}
	}

	@Override
	public void removeRemoteDescriptor(final String remoteServerId) {
		// Descriptors are read back from the cache rather than passed in, so what gets removed is
		// whatever is stored for that id; an empty id lists the connectors of every server.
		for (ConnectorDescriptor descriptor : getConnectorDescriptors(remoteServerId)) {

			List<ActionDescriptor> actions = descriptor.getActions();

			// Action-type keys hold just the action name, with no server id, so this drops the
			// entry for that name whichever server stored it last.
			for (ActionDescriptor action : actions) {
				removeElement(buildActionTypeKey(action.getName()));
			}
			removeDescriptor(descriptor);

		}

	}

	@Override
	public Collection<RemoteActionType> getActionTypes() {
		Collection<String> actionKeys = getAllElementKeys(buildBaseKey(REMOTE_ACTION_TYPE));
		List<RemoteActionType> actions = new ArrayList<RemoteActionType>();
		for (String key : actionKeys) {
			// A listed key may have no element by the time it is read, so null elements are
			// skipped instead of failing the whole listing.
			Element elem = getElement(key);
			if (elem != null) {
				actions.add((RemoteActionType) elem.getObjectValue());
			}
		}

		return actions;
	}

	@Override
	public RemoteActionType getActionType(String actionName) {
		Element elem = getElement(buildActionTypeKey(actionName));
		if (elem != null) {

			return (RemoteActionType) elem.getObjectValue();
		}
		return null;
	}

	@Override
	public void addFailedRemoteServer(final RemoteServer remoteServer) {
		// The id is both the key suffix and the stored value, which is why getFailedRemoteServers
		// can return the values directly as ids.
		putElement(buildFailedRemoteServerKey(remoteServer.getId()),
				remoteServer.getId());
	}

	@Override
	public void removeFailedRemoteServer(final String remoteServerId) {
		removeElement(buildFailedRemoteServerKey(remoteServerId));
	}

	@Override
	public List<String> getFailedRemoteServers() {
		List<String> remoteServers = new ArrayList<String>();
		Collection<String> remoteServerKeys = getAllElementKeys(buildBaseKey(REMOTE_SERVER_TO_RELOAD));
		for (String key : remoteServerKeys) {
			Element elem = getElement(key);
			if (elem != null) {
				remoteServers.add((String) elem.getObjectValue());
			}
		}
		return remoteServers;
	}

	private void addDescriptor(String remoteServerId,
			ConnectorDescriptor descriptor) {
		// The server id is written into the caller's descriptor before storing, because
		// buildDescriptorKey derives the key from it.
		descriptor.setRemoteServerId(remoteServerId);
		setDescriptor(descriptor);

		List<ActionDescriptor> actionList = descriptor.getActions();

		for (ActionDescriptor action : actionList) {
			// A converter is built for each action and converts it with the enclosing connector;
			// the result is stored under its action type name, replacing any earlier entry with
			// that name.
			ActionDescriptorToRemoteActionTypeConverter convertor = new ActionDescriptorToRemoteActionTypeConverter(
					action);
			RemoteActionType remoteActionType = convertor.convert(descriptor);
			setActionType(remoteActionType);
		}

	}

	private void setDescriptor(ConnectorDescriptor descriptor) {
		putElement(buildDescriptorKey(descriptor), descriptor);
	}

	private void removeDescriptor(ConnectorDescriptor descriptor) {
		removeElement(buildDescriptorKey(descriptor));
	}

	private List<ConnectorDescriptor> getDescriptors(String path) {
		Collection<String> descriptorKeys = getAllElementKeys(path);
		List<ConnectorDescriptor> descriptors = new ArrayList<ConnectorDescriptor>();
		for (String key : descriptorKeys) {
			Element elem = getElement(key);
			if (elem != null) {
				descriptors.add((ConnectorDescriptor) elem.getObjectValue());
			}
		}
		return descriptors;
	}

	private String buildFailedRemoteServerKey(String id) {
		return buildBaseKey(REMOTE_SERVER_TO_RELOAD) + id;
	}

	private String buildActionTypeKey(String actionName) {
		return buildBaseKey(REMOTE_ACTION_TYPE) + actionName;
	}

	/**
	 * The trailing slash separates the category from the id or name that callers append.
	 */
	private String buildBaseKey(String key) {
		return nodeFqn + "/" + key + "/";
	}

	private void setActionType(RemoteActionType action) {
		putElement(buildActionTypeKey(action.getActionTypeName()), action);
	}

	private String buildKeyWithServerId(final String serverId) {
		return buildBaseKey(REMOTE_CONNECTOR_DESCRIPTOR) + serverId;
	}

	/**
	 * Example: server "s1" with connector type "T" under nodeFqn "N" gives the key
	 * "N/ConnectorDescriptor/s1/T".
	 */
	private String buildDescriptorKey(ConnectorDescriptor descriptor) {
		return buildKeyWithServerId(descriptor.getRemoteServerId()) + "/"
		+ descriptor.getType();

	}

	@Override
	public List<ConnectorDescriptor> getConnectorDescriptors(String remoteServerId) {
		List<ConnectorDescriptor> connectorDesc;
		// With a null or empty id the prefix stops at the category, which lists the descriptors of
		// all servers; otherwise a slash follows the id, so that id "s1" does not also match keys
		// of "s10".
		if (StringUtils.isEmpty(remoteServerId)){
			connectorDesc = getDescriptors(buildBaseKey(REMOTE_CONNECTOR_DESCRIPTOR));
		} else {
			connectorDesc = getDescriptors(new StringBuilder(buildBaseKey(REMOTE_CONNECTOR_DESCRIPTOR)).append(remoteServerId).append("/").toString());
		}
		
		return connectorDesc;
	}

}

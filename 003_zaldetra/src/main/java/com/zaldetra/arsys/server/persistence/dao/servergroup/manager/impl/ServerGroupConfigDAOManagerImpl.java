/*
 * Maps the single server group configuration between ServerGroupConfig and its entity and
 * delegates storage to ServerGroupConfigDAO. The coordinator MemberNode is stored as one
 * "host;port;cachePeerListenerPort" string and rebuilt on read.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ServerGroupConfig;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.persistence.ServerGroupConfigEntity;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupConfigDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupConfigDAOManager;

public class ServerGroupConfigDAOManagerImpl implements ServerGroupConfigDAOManager {
	
	private final ServerGroupConfigDAO serverGroupConfigDAO;
	
	public ServerGroupConfigDAOManagerImpl(ServerGroupConfigDAO serverGroupConfigDAO) {
		this.serverGroupConfigDAO = serverGroupConfigDAO;
	}
	
	@Override
	public void create(ServerGroupConfig serverGroupConfig) throws ARException {
		ServerGroupConfigEntity serverGroupConfigEntity = convertToEntity(serverGroupConfig);
		serverGroupConfigDAO.create(serverGroupConfigEntity);
	}

	@Override
	public void set(ServerGroupConfig serverGroupConfig) throws ARException {
		ServerGroupConfigEntity serverGroupConfigEntity = convertToEntity(serverGroupConfig);
		serverGroupConfigDAO.set(serverGroupConfigEntity);
	}

	@Override
	public ServerGroupConfig get() throws ARException {
		ServerGroupConfigEntity serverGroupConfigEntity = serverGroupConfigDAO.get();
		// No stored configuration returns null instead of an empty object.
		if(serverGroupConfigEntity == null) {
			return null;
		}
		
		return convertFromEntity(serverGroupConfigEntity);
	}

	@Override
	public void delete() throws ARException {
		serverGroupConfigDAO.delete();
	}

	private ServerGroupConfig convertFromEntity(ServerGroupConfigEntity entity) {
		ServerGroupConfig ret = new ServerGroupConfig(entity.getName(), entity.getCheckInterval());
		// An absent or unparseable coordinator string gives a null coordinator.
		ret.setCoordinator(getMemberNodeFromString(entity.getCoordinator()));
		return ret;
	}

	private ServerGroupConfigEntity convertToEntity(ServerGroupConfig serverGroupConfig) {
		ServerGroupConfigEntity ret = new ServerGroupConfigEntity();
		ret.setName(serverGroupConfig.getServerGroupName());
		ret.setCheckInterval(serverGroupConfig.getCheckInterval());
		// A null coordinator is stored as null.
		ret.setCoordinator(getStringfiedMemberNode(serverGroupConfig.getCoordinator()));
		return ret;
	}
	
	// Serialized as "host;port;cachePeerListenerPort"
	private String getStringfiedMemberNode(MemberNode memberNode){
		String stringfiedMemberNode = null;
		if(memberNode != null){
			// Example: host hostA, port 1111 and listener port 2222 become "hostA;1111;2222".
			stringfiedMemberNode = String.format("%s;%d;%d", memberNode.getHost(), memberNode.getPort(), memberNode.getCachePeerListenerPort());
		}
		return stringfiedMemberNode;
	}
	
	private MemberNode getMemberNodeFromString(String memberNodeString){
				
		if(memberNodeString != null){
			String[] memberNodeStrArray = memberNodeString.split(";");
			// Fewer than three parts returns null. Parts after the third are ignored.
			if(memberNodeStrArray != null && memberNodeStrArray.length >= 3){
				String host = memberNodeStrArray[0];
				int port = 0;
				int cacheListenerPort = 0;

				// If the port is not numeric, both ports stay 0 because the listener port is never
				// parsed. A bad listener port alone leaves only that value at 0.
				try{
					port = Integer.parseInt(memberNodeStrArray[1]);
					cacheListenerPort = Integer.parseInt(memberNodeStrArray[2]);
				}catch (NumberFormatException ex) {}

				return new MemberNode(host, port, cacheListenerPort);
			}				
		}

		return null;
	}
}

/*
 * Gives read access to server group operations through the operation DAO manager. getAllOperations
 * hands back the manager's list unchanged and lets any ARException propagate to the caller.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.domain.repository.ServerGroupRepository;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupOpDAOManager;

import java.util.List;

public class ServerGroupRepositoryImpl implements ServerGroupRepository {
	private final ServerGroupOpDAOManager serverGroupOpDAOManager;

	public ServerGroupRepositoryImpl(ServerGroupOpDAOManager serverGroupOpDAOManager) {
		this.serverGroupOpDAOManager = serverGroupOpDAOManager;
	}

	public List<ServerGroupOpMstr> getAllOperations() throws ARException {
		return serverGroupOpDAOManager.getAll();
	}
}

/*
 * Declares storage for per-server resource records keyed by server name. getAllOthers takes the
 * current server name so that its own record can be left out.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;

import java.util.List;

public interface ServerGroupResourcesDAOManager {
	
	public void set(ServerGroupResources serverGroupResources) throws ARException;

	public void create(ServerGroupResources serverGroupResources) throws ARException;

	public void delete(String serverName) throws ARException;

	public ServerGroupResources get(String serverName) throws ARException;

	public List<ServerGroupResources> getAllOthers(String currentServerName) throws ARException;

}

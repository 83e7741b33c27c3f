/*
 * Declares storage for server group operation records. Single records are fetched and deleted by
 * their operation string, and getAll returns the full list.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;

import java.util.List;

public interface ServerGroupOpDAOManager {
	public void create(ServerGroupOpMstr serverGroupOpMstr) throws ARException;
	public void set(ServerGroupOpMstr serverGroupOpMstr) throws ARException;
	public List<ServerGroupOpMstr> getAll() throws ARException;
	public void delete(String operation) throws ARException;
	public ServerGroupOpMstr get(String operation) throws ARException;
}

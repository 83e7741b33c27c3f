/*
 * Declares storage for member-node boards keyed by server name. Some variants also carry a server
 * restart status after upgrade, and every call may throw ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;

import java.util.List;
import java.util.Set;

public interface ServerGroupBoardDAOManager {
	public void insert(MemberNodeBoard memberNodeBoard) throws ARException;
	public void set(MemberNodeBoard memberNodeBoard) throws ARException;
	public void delete(String serverName) throws ARException;
	public MemberNodeBoard get(String serverName) throws ARException;
	public List<MemberNodeBoard> getAll() throws ARException;
	public List<String> getAllServerNames() throws ARException;
	/**
	 * Returns a Set, so callers get no order.
	 */
	public Set<MemberNodeBoard> getAllWithServerRestartStatus() throws ARException;
	public void setServerRestartStatus(MemberNodeBoard memberNodeBoard) throws ARException;
	public MemberNodeBoard getWithRestartStatus(String serverName) throws ARException;
}

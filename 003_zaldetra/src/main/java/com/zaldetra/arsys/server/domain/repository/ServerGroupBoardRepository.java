/*
 * Declares storage for per-server MemberNodeBoard records in a server group, keyed by server name,
 * plus the ServerGroupResources each server uses. Boards are inserted, replaced whole or through
 * setCounter, read singly or as a map keyed by MemberNode, and deleted by server name; restart
 * status has its own read and write calls.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ServerGroupBoardRepository {

	void init(String serverName, boolean cleanArHeader) throws ARException;

	ServerGroupResources buildLocalResources() throws ARException;

	void setServerGroupResources(ServerGroupResources resources);

	void insert(MemberNodeBoard status) throws ARException;

	void set(MemberNodeBoard status) throws ARException;

	void setCounter(MemberNodeBoard status) throws ARException;

	void delete(String serverName) throws ARException;

	MemberNodeBoard get(String serverName) throws ARException;

	Map<MemberNode, MemberNodeBoard> getAllBoards() throws ARException;

	ServerGroupResources getServerGroupResources(String serverName);

	/**
	 * Unlike setServerGroupResources and getServerGroupResources, which declare no checked
	 * exception, this refresh may throw ARException.
	 */
	void refreshServerGroupResourcesIfNull() throws ARException;

	Set<MemberNodeBoard> getAllWithServerRestartStatus() throws ARException;

	void setServerRestartStatus(MemberNodeBoard board) throws ARException;

    MemberNodeBoard getWithServerRestartStatus(String serverName) throws ARException;

	List<String> getAllServerNames() throws ARException;

}

/*
 * A serializable view of one server group member node. It bundles the node with a count, a name,
 * its shared resources, a flag asking for the board data to be refreshed, the set of operation
 * names and a restart-status string for after an upgrade.
 */
package com.zaldetra.arsys.server.domain.servergroup;

import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.io.Serializable;
import java.util.Set;

public interface MemberNodeBoard extends Serializable {

	MemberNode getMemberNode();

	int getCount();

	String getName();

	ServerGroupResources getResources();

	void setResources(ServerGroupResources resources);

	/**
	 * The parameter is named reloadBoardData, but it sets the same flag that isRefreshBoardData
	 * reads.
	 */
	void setRefreshBoardData(boolean reloadBoardData);

	void setCount(int count);

	void setMemberNode(MemberNode memberNode);

	boolean isRefreshBoardData();
	
	Set<String> getOperations();
	
	public void setOperations(Set<String> operations);

	public void setServerRestartStatusAfterUpgrade(String serverRestartStatusAfterUpgrade);

	public String getServerRestartStatusAfterUpgrade();

}

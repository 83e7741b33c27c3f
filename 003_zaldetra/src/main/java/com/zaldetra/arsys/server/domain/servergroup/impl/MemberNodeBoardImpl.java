/*
 * Holds one member node's board entry: the node, an interval count, its group resources, a set of
 * operation names, a refresh flag and a post-upgrade restart status string. The two shorter
 * constructors delegate down the chain, filling in an empty HashSet for operations and then an
 * empty string for the restart status, so the full constructor sets every field. Each setter
 * replaces the stored reference directly and each getter returns it as is, so a caller holding the
 * operations set shares it with the board.
 */
package com.zaldetra.arsys.server.domain.servergroup.impl;

import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of MemberNodeBoard
 */
public class MemberNodeBoardImpl implements MemberNodeBoard {

	private static final long serialVersionUID = 6434289561755462412L;
	
	private MemberNode memberNode;
	
	private int intervalCount;
	private ServerGroupResources resources;
	private Set<String> operations;

	private boolean refreshBoardData;

	private String serverRestartStatusAfterUpgrade;

	public MemberNodeBoardImpl(MemberNode memberNode, int intervalCount, ServerGroupResources resources) {
		// Each board built this way gets its own new mutable set.
		this(memberNode, intervalCount, resources, new HashSet<String>());	
	}
	
	public MemberNodeBoardImpl(MemberNode memberNode,
			int intervalCount, ServerGroupResources resources, Set<String> operations) {
		// The restart status defaults to the empty string, not null.
		this(memberNode, intervalCount, resources, operations, "");	
	}

	public MemberNodeBoardImpl(MemberNode memberNode,
							   int intervalCount, ServerGroupResources resources, Set<String> operations, String serverRestartStatusAfterUpgrade) {
		super();
		this.memberNode = memberNode;
		this.intervalCount = intervalCount;
		this.resources = resources;
		// Every new board starts with the refresh flag cleared, whichever constructor is used.
		refreshBoardData = false;
		// The set passed in is kept by reference, so later changes made through the caller's
		// reference show through getOperations.
		this.operations = operations;
		this.serverRestartStatusAfterUpgrade = serverRestartStatusAfterUpgrade;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard#getMemberNode()
	 */
	@Override
	public MemberNode getMemberNode() {
		return memberNode;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard#setMemberNode(com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode)
	 */
	@Override
	public void setMemberNode(MemberNode memberNode) {
		this.memberNode = memberNode;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard#getCount()
	 */
	@Override
	public int getCount() {
		return intervalCount;
	}
	
	@Override
	public ServerGroupResources getResources() {
		return resources;
	}
	
	@Override
	public void setResources(ServerGroupResources resources) {
		this.resources = resources;
	}
	
	@Override
	public String getName() {
		// The name is the member node's host, or null when no member node is set.
		String ret = null;
		if(memberNode != null) {
			ret = memberNode.getHost();
		}
		return ret;
	}
	
	@Override
	public boolean isRefreshBoardData() {
		return refreshBoardData;
	}

	@Override
	public void setRefreshBoardData(boolean refreshBoardData) {
		this.refreshBoardData = refreshBoardData;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard#setCount(int)
	 */
	@Override
	public void setCount(int count) {
		this.intervalCount = count;
	}
	
	@Override
	public String toString() {
		// Resources and operations are left out of this text.
		StringBuilder sb = new StringBuilder();
		sb.append("MemberNodeBoardImpl[");
		sb.append(" memberNode=").append(memberNode);
		sb.append(" intervalCount=").append(intervalCount);
		sb.append(" refreshBoardData=").append(refreshBoardData);
		sb.append(" serverRestartStatusAfterUpgrade=").append(serverRestartStatusAfterUpgrade);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public Set<String> getOperations() {
		return operations;
	}

	@Override
	public void setOperations(Set<String> operations) {
		this.operations = operations;
	}

	@Override
	public void setServerRestartStatusAfterUpgrade(String serverRestartStatusAfterUpgrade) {
		this.serverRestartStatusAfterUpgrade = serverRestartStatusAfterUpgrade;
	}

	@Override
	public String getServerRestartStatusAfterUpgrade() {
		return serverRestartStatusAfterUpgrade;
	}
}

/*
 * Declares a cache of member node boards under string keys, read singly or all together mapped by
 * their MemberNode. Per-name setters update the node, a queue-size counter and the server group
 * resources.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.server.domain.servergroup.MemberNodeBoard;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

import java.util.Map;

public interface ServerGroupBoardCache {
	void invalidate(final String key);

	MemberNodeBoard get(final String key);

	Map<MemberNode, MemberNodeBoard> getAll();

	void setMemberNode(final String fqName, final MemberNode memberNode);

	void setBoardCounter(final String fqName, final int queueSize);

	void set(final MemberNodeBoard memberNodeBoard);

	void setResources(final String fqName, final ServerGroupResources serverGroupResources);

	ServerGroupResources getResources(final String fqName);
}

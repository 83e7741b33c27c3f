package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

/**
 * Management interface for server group.
 *
 */
public interface ServerGroupJmxMBean {
	/**
	 * Return bulletin board information about specific members of server group based on {@link MemberNodeBoard}
	 * @return list of bulletin board information about specific members
	 * @throws ARException
	 */
	List<String> refreshBulletinBoardList() throws ARException;

	/**
	 * @return list with operation which current member node of server group handles.
	 */
	List<String> getComponentHandledByCurrentServer();

	/**
	 * @return information about current member node of server group which acts as coordinator node.
	 */
	String getCoordinator();

	/**
	 * @return list of active server group members
	 */
	List<String> getServerList();
}

/*
 * Declares a monitor that tracks active server group members. It can be started, paused and
 * resumed, takes a LifeCycleContext and listeners, answers activity checks for nodes, and reports
 * through doesSupportRefresh whether it supports refresh.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Set;

public interface ServerGroupLifeCycleMonitor {
	public void init()  throws ARException;

	public void pauseMonitoring();
	
	public void resumeMonitoring();
	
	public void setContext(LifeCycleContext context);
	
	public MemberNode getCurrentMember();
	
	public boolean isCurrentNodeActive();
	
	public boolean isMemberNodeActive(MemberNode memberNode);
	
	public Set<MemberNode> activeMembers();
	
	public void registerListener(ServerGroupLifeCycleListener listener);
	
	public void refresh(boolean serverGroupMemberListRepository);
	
	public boolean doesSupportRefresh();
}

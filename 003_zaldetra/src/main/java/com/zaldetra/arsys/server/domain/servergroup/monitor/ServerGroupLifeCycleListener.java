/*
 * Callbacks that LifeCycleContext sends for each membership change. onUndetectedRestart does
 * nothing by default, so only listeners that override it react.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import java.util.List;
import java.util.Set;

public interface ServerGroupLifeCycleListener {
	public void onJoinMember(MemberNode memberNode, Set<MemberNode> memberSnapshot);
	public void onLeftMember(MemberNode memberNode, Set<MemberNode> memberSnapshot);
	default void onUndetectedRestart(MemberNode memberNode, Set<MemberNode> memberSnapshot) {
	}	
	public void unchangedMembers(List<MemberNode> membersUnchanged);
}

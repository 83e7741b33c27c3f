/*
 * Declares coordinator operations: reading the coordinator from the cache or in a new database
 * transaction, storing and refreshing it, taking or releasing a lock, and marking group
 * membership.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.domain.etc.ARException;

public interface ServerGroupCoordinatorService {
	MemberNode getCoordinator();
	MemberNode getCoordinatorFromDBInNewTransaction() throws ARException;
	void setCoordinatorInDB(MemberNode nodeMember) throws ARException ;
	void refreshCoordinatorInCache() throws ARException ;

	boolean acquireCoordinatorLock();
	boolean releaseCoordinatorLock(boolean flush);
	void setServerGroupMember(boolean isServerGroupMember);
	
}

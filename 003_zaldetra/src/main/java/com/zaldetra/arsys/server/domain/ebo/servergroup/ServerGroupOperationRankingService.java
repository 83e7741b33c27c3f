/*
 * Declares the server-group ranking service as one type that is also a
 * ServerGroupLifeCycleListener, an Initializer and a Cachable, so an implementation is driven by
 * group membership events, startup and caching as well as by direct calls. The methods answer
 * which server controls an operation, refresh and hand out rankings by OperationType, and back up,
 * remove and restore rankings in upgrade mode.
 */
package com.zaldetra.arsys.server.domain.ebo.servergroup;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Service related to server group operation ranking.
 *
 */
public interface ServerGroupOperationRankingService
        extends ServerGroupLifeCycleListener, Initializer, Cachable {


    boolean isOperationControlled(String operation);

    ServerGroupContext getServerGroupContext(String operation);

    /**
     * Returns rankings grouped in SortedSet values keyed by a String, so each set's order comes
     * from its comparator or from the compareTo that ServerGroupOperationRanking declares.
     */
    Map<String, SortedSet<ServerGroupOperationRanking>> refreshRanking() throws ARException;
    
    void updateRankingResponsibility(Set<MemberNode> members);
    
    List<String> getLocalOperations();
    
    String getControlledServer(String operation);
    	
	OperationType getOperationTypeForCategory(String category);

	void updateServerConfiguration(List<ServerGroupContext> serverGroupContextS, boolean isObjectCachable);
	
	List<String> getPeripheralOperationConfigLabels();
	
	Set<ServerGroupOperationRanking> getServerGroupOperationRankings(OperationType operationType);

	List<ServerGroupOperationRanking> getAllServersInServerGroup(OperationType operationType);

	/**
	 * Overload with no OperationType argument, in contrast to the filtered list above.
	 */
	List<ServerGroupOperationRanking> getAllServersInServerGroup();

    /**
     * Shares the upgrade-mode group with restoreRankingsForUpgradeMode and isBackupTaken; each
     * call takes a CallContext and a boolean flag.
     */
    void backupAndRemoveRankingsForUpgradeMode(CallContext callContext,
            boolean forceDelete)
            throws ARException;
    
    public void restoreRankingsForUpgradeMode(CallContext callContext, boolean forceRefresh)
			throws ARException;
    
    public boolean isBackupTaken(CallContext callContext, boolean forceRefresh);  
    
    void validatePeripheralOperationConfigurations(ConfigurationInfo configurationInfo);

	
}

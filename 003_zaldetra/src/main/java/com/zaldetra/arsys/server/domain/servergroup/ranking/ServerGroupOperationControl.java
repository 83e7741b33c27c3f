package com.zaldetra.arsys.server.domain.servergroup.ranking;

import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;

import java.util.List;

/**
 * Update the responsibility for a server group operation 
 * based on the recalculation of operation ownership 
 * based on discovered membership changes or membership refresh.
 */
public interface ServerGroupOperationControl {
	
	/**
	 * Applies one ServerGroupContext per operation whose owner changed after ownership was
	 * recalculated.
	 */
	void updateComponentResponsibility(List<ServerGroupContext> componentResp);
	
}

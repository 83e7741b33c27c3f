/*
 * Declares tracking of metadata definitions one at a time, and of configuration data by key list
 * with separate start and stop calls.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;

import java.util.List;

public interface SmartAppUpgradeTrackerService {

	/**
	 * The only method here that declares no ARException. Implementations must match the name
	 * exactly as spelled.
	 */
	void trackDefiniton(CallContext callContext, MetadataDef metadataDef);
	
	void startTrackingConfigData(CallContext callContext, List<String> keys) throws ARException;

	void stopTrackingConfigData(CallContext callContext, List<String> keys) throws ARException;
	
}

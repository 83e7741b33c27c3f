/*
 * Answers feature queries in two ways: the list of enabled feature IDs is delegated to the
 * injected repository, while a single feature's status is looked up through the feature service
 * under the current call context. Both collaborators arrive through setters, so both must be set
 * before either query runs.
 */
package com.zaldetra.arsys.server.rx.services.feature;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.feature.Feature;
import com.zaldetra.arsys.rx.services.feature.repository.FeatureRepository;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.server.domain.ebo.feature.ArFeatureService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.List;

import org.slf4j.Logger;

public class FeatureServiceImpl implements FeatureService {
	
	private final static Logger LOGGER = PlatformLogFactory
			.getCommonLogger(FeatureServiceImpl.class);	

	private FeatureRepository featureRepository;
	
	private ArFeatureService arFeatureService;

	
	public void setFeatureRepository(FeatureRepository featureRepository) {
		this.featureRepository = featureRepository;
	}
	
	public void setArFeatureService(ArFeatureService arFeatureService) {
		this.arFeatureService = arFeatureService;
	}
	
	public List<String> getEnabledFeatureIds() {		
		return featureRepository.getEnabledFeatureIds();	
	}
	
	@Override
	public boolean isFeatureEnabled(String featureId){
		// Stays false when no feature matches the ID or when the lookup throws ARException, which
		// is only logged. A missing feature and a failed lookup therefore both read as disabled.
		boolean isFeatureEnabled = false;
		try {
			// The context comes from ContextUtils at call time, so the lookup runs as whoever is
			// current on this thread.
			Feature feature = arFeatureService.getFeatureById(featureId, ContextUtils.getContext());
			if (feature!=null) {
				isFeatureEnabled = feature.getIsEnabled();
			}
		} catch (ARException e) {
			LOGGER.warn("Warning while retrieving feature enabled status.",e);			
		}
		return isFeatureEnabled;
	}	
	
}

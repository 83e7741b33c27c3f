package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;

import java.util.Set;

/**
 * This interface represents services dealing with PII Search jobs
 */
public interface PiiSearchService {

    /**
     * This method takes PiiJobInfo as an argument, performs search on records specified in that and acts
     * accordingly.
     */
    void executeJob(PiiJobInfo piiJobInfo) throws Exception;

    /**
     * This function takes PiiJobInfo as an argument and returns the record definition which needs to be supplied
     * with search query.
     */
	public Set<String> getInclusionRecordDefinitionNames(PiiJobInfo piiJobInfo);

	/**
     * This function takes PiiJobInfo as an argument and returns the record definition which needs to be excluded from 
     * search query.
     */
	public Set<String> getExclusionRecordDefinitionNames(PiiJobInfo piiJobInfo);
}

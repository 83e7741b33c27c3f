package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

/**
 * DataPageQuery class used for fetching rule definitions through the bundle content service.
 */
public class BundleContentRuleDefinitionDataPageQuery extends DataPageQuery {

/*
 * The constructor initializes the base class with the given query parameters.
 */
	public BundleContentRuleDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters){
		// Only the base class stores the parameters, and this class adds no fields or validation
		// of its own.
		super(dataPageQueryParameters);
		
	}
	

/**
 * Fetches the rule definition data page from the bundle content service.
 * Runs in a read-only definition transaction and requires a valid user.
 * 
 * @return DataPage - DataPage object containing the rule definitions
 */
	@Override
	@RxDefinitionTransactional(readOnly=true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
	public DataPage execute() {

		final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// Because the service is fetched per call, this class keeps no reference to it between
		// executions.
		final BundleContentService bundleContentService = ServiceLocator.getBundleContentService();
		// The result comes straight from the service, with no filtering or post-processing in this
		// class.
		return bundleContentService.getRuleDefinitionDataPage(dataPageQueryParameters);

	}
}

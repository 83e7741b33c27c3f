package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

/**
 * DataPageQuery class used for fetching record definitions through the bundle content service.
 */
public class BundleContentRecordDefinitionDataPageQuery extends DataPageQuery {


/*
 * The constructor initializes the base class with the given query parameters.
 */
	public BundleContentRecordDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters){
		// The base class keeps the parameters, and execute reads them back from it. This class
		// makes no null check.
		super(dataPageQueryParameters);
		
	}
	

/**
 * Fetches the record definition data page from the bundle content service.
 * Runs in a read-only definition transaction and requires a valid user.
 * 
 * @return DataPage - DataPage object containing the record definitions
 */
	@Override
	@RxDefinitionTransactional(readOnly=true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
	public DataPage execute() {

		final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// The service is looked up on each call rather than stored, so the only state this query
		// holds is its parameters.
		final BundleContentService bundleContentService = ServiceLocator.getBundleContentService();
		// The service's page is returned unchanged, so paging and filtering are decided by the
		// service alone.
		return bundleContentService.getRecordDefinitionDataPage(dataPageQueryParameters);

	}
}

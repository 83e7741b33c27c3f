package com.zaldetra.arsys.rx.application.bundle.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;

/**
 * DataPageQuery class used for fetching record instance providers through the
 * bundle content service.
 */
public class BundleContentRecordInstanceProviderDataPageQuery extends DataPageQuery {
	/*
	 * The constructor initializes the base class with the given query parameters.
	 */
	public BundleContentRecordInstanceProviderDataPageQuery(				
			DataPageQueryParameters dataPageQueryParameters){
		// The parameters are handed to the base class unchecked and are read back through
		// getDataPageQueryParameters when execute runs.
		super(dataPageQueryParameters);
		
	}
	/**
	 * Fetches the record instance provider data page from the bundle content service.
	 * Runs in a read-only definition transaction and requires a valid user.
	 * 
	 * @return DataPage - DataPage object containing the record instance providers
	 */
	@Override
	@RxDefinitionTransactional(readOnly=true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin=true)
	public DataPage execute() {

		final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// The lookup happens at execute time, not in the constructor, so building a query never
		// touches the service.
		final BundleContentService bundleContentService = ServiceLocator.getBundleContentService();
		// Nothing is added or filtered here, so every paging and selection rule for providers
		// lives in the service.
		return bundleContentService.getRecordInstanceProviderDataPage(dataPageQueryParameters);

	}
}

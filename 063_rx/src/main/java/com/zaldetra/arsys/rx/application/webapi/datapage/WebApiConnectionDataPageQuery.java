package com.zaldetra.arsys.rx.application.webapi.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;

/*
 * Data page query over the instances of the "WebAPI Connection" record definition.
 * The instances returned by the record instance query are sanitized by the
 * WebApiConnectionService before they are returned.
 */
public class WebApiConnectionDataPageQuery extends RecordInstanceDataPageQuery{

	
	public WebApiConnectionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
		
		QueryPredicate modifiedPredicate = new QueryPredicate("recorddefinition", "WebAPI Connection");
		// Replaces any "recorddefinition" predicate the caller supplied, so this query only ever
		// reads WebAPI Connection instances. The caller's parameters object is changed in place.
		dataPageQueryParameters.getQueryPredicatesByName().put("recorddefinition", modifiedPredicate);
	}

	
	// Inherited JavaDoc
	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute()
	{
		// Display requests take the same path as export requests, so both results get sanitized.
		DataPage dataPage = this.execute(false);
		return dataPage;
	}
	
	/**
	 * Returns the DataPage fetched from the repository.
	 * 
	 * @param isExport
	 *            true, if the DataPage execution is for exporting the DataPage contents, false, if the DataPage execution is for displaying the DataPage
	 *            contents
	 * @return The DataPage fetched from the repository.
	 */
	@Override
	public DataPage execute(boolean isExport)
	{
		DataPage rawDataPage = super.execute(isExport);
		// Sanitizing acts on the fetched page itself. Its result is not used, and the same page
		// object is returned.
		this.getWebApiConnectionService().sanitize(rawDataPage);
		return rawDataPage;
	}
	
	/*
	 * Returns WebApiConnectionService.
	 */
	WebApiConnectionService getWebApiConnectionService()
	{
		return ServiceLocator.getWebApiConnectionService();
	}
}

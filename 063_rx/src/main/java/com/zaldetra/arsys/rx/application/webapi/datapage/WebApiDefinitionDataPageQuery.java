package com.zaldetra.arsys.rx.application.webapi.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;

/**
 * 31536000 is 365 × 24 × 3600, the number of seconds in 365 days.
 */
@RxCacheControl (maxAge = 31536000)
public class WebApiDefinitionDataPageQuery extends com.zaldetra.arsys.rx.services.common.DataPageQuery{

	/**
	 * Class constructor.
	 * 
	 * @param dataPageQueryParameters
	 *            A container for the parameters of a data page query (e.g. PageNumer, PageSize etc).
	 */
	public WebApiDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	
	/**
	 * Executes the DataPage query using the WebApiService.getWebApiDefinitionDataPage() method.
	 * 
	 * @return The WebApi Definition DataPage.
	 */
	@Override
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	public DataPage execute() {
		WebApiService service = this.getWebApiService();
		DataPageQueryParameters dppQueryParameter = this.getDataPageQueryParameters();
		// The query parameters are passed on unchanged, so paging, filtering and sorting are left
		// entirely to WebApiService.
		return service.getWebApiDefinitionDataPage(dppQueryParameter);
	}
	
	/*
	 * Returns WebApiService.
	 */
	WebApiService getWebApiService()
	{
		// Looked up on every call instead of being held in a field.
		return ServiceLocator.getWebApiService();
	}
}

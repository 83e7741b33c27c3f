/*
 * Answers a paged user query by passing the parameters it was built with to the user service. The
 * call runs inside a read-only transaction, behind valid-user, application-licensing and schema
 * access checks. The constructor hands the parameters to the superclass, and execute reads them
 * back through getDataPageQueryParameters, so whatever was supplied at construction is exactly
 * what reaches the service.
 */
package com.zaldetra.arsys.rx.application.user.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.user.UserService;

public class UserDataPageQuery extends DataPageQuery {

	public UserDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	/**
	 * readOnly = true marks this transaction as non-writing, which fits a query that only fetches
	 * a page.
	 */
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser,
			promoteStructAdmin = true,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@Override
	public DataPage execute() {
		// The service is looked up on each call rather than kept in a field.
		UserService userService = ServiceLocator.getUserService();
		DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		return userService.getUserDataPage(dataPageQueryParameters);
	}
}

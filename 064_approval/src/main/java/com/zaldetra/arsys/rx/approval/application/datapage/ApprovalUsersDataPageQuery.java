/*
 * Fetches a page of users from the user service while a workflow call context is set on the Utils
 * instance. The context is installed before the query and reset in a finally block, so it is
 * cleared whether the query returns or throws.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.user.UserService;

public class ApprovalUsersDataPageQuery extends DataPageQuery {

	public ApprovalUsersDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	// Reads the user data page under the workflow call context.
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxInstanceTransactional(readOnly=true)
	public DataPage execute()
	{
		UserService userService = ServiceLocator.getUserService();

		Utils util = Utils.getInstance();		
		// If creating or setting the workflow context fails, the ARException is rethrown as
		// RxException before any query runs, so that path has nothing to reset.
		try {
			util.setCallContext(util.createWorkFlowContext());
		} catch (ARException e) {
			throw new RxException(e);
		}
		
		DataPage dataPage;
		try {
			DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
			dataPage = userService.getUserDataPage(dataPageQueryParameters);
		} finally {
			// This runs even when getUserDataPage throws, so the workflow context does not stay
			// set on this Utils instance after the call.
			util.resetCallContext();
		}
		return dataPage;
	}
}

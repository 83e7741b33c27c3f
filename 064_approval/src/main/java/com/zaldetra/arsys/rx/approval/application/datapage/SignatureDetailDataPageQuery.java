/*
 * Hands the whole query to the approval service. execute finds that service in the approval
 * bundle's registry by implementation class name and passes the caller's parameters through
 * unchanged. Paging, filtering and the total size are all decided there.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

/**
 * A data page of approval signature details: the signatures of the approval requests that match
 * the caller's query, read through the approval service.
 */
public class SignatureDetailDataPageQuery extends DataPageQuery {

	public SignatureDetailDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		ApprovalService approvalService = (ApprovalService) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
				.getRegisteredService(ApprovalServiceImpl.class.getName());
		// The service's page is returned as is, including a null if the service gives one.
		return approvalService.getSignatureDetailDataPage(getDataPageQueryParameters());
	}
}

/*
 * Builds one data page of approval process definitions. execute reads the "applicationName"
 * predicate and fetches the full matching list once from the approval flow configuration service.
 * page() then cuts the requested window out of that list in memory. The total size is the length
 * of the whole list, so each call for a further page fetches the full list again.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A data page of the approval configurations (approval process definitions) of one application,
 * named by the query predicate "applicationName"; without it, those of every application. The
 * page is cut from the whole list with the caller's start index and page size.
 */
public class ApprovalConfigurationsDataPageQuery extends DataPageQuery {

	/**
	 * Predicate read by execute. When its value is null, getProcessDefinitionList matches every
	 * approval process.
	 */
	public static final String APPLICATION_NAME = "applicationName";

	public ApprovalConfigurationsDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		DataPageQueryParameters parameters = getDataPageQueryParameters();
		String applicationName = parameters.getQueryPredicateValue(APPLICATION_NAME);

		// The service is found in the approval bundle's registry under its implementation class
		// name, so that name must match how the service was registered.
		ApprovalFlowConfigurationService flowConfigurationService = (ApprovalFlowConfigurationService) RxBundle
				.getBundle(ApprovalLibrary.APPROVAL_ID)
				.getRegisteredService(ApprovalFlowConfigurationServiceImpl.class.getName());
		ApprovalFlowConfigurationInstanceContainer container = flowConfigurationService.getProcessDefinitionList(applicationName);

		// A null container and a null list both become an empty list, giving a page with total
		// size 0 and no data.
		List<ApprovalFlowConfigurationInstance> all = container == null
				|| container.getApprovalFlowConfigurationInstanceList() == null
						? Collections.<ApprovalFlowConfigurationInstance>emptyList()
						: container.getApprovalFlowConfigurationInstanceList();
		// The total size counts the whole list, not the page: 12 processes with start index 10 and
		// page size 5 give total 12 and two items.
		return new DataPage(all.size(), page(all, parameters.getStartIndex(), parameters.getPageSize()));
	}

	/**
	 * A null or negative page size gives every item from the start index on.
	 */
	static <T> List<T> page(List<T> all, Integer startIndex, Integer pageSize) {
		// The start is clamped into 0..size, so a start past the end yields an empty page rather
		// than an exception; with 5 items and start 9, from is 5.
		int from = startIndex == null || startIndex < 0 ? 0 : Math.min(startIndex, all.size());
		// The end never passes the list size: 5 items, start 3 and page size 4 give to = min(5, 7)
		// = 5, so items 3 and 4.
		int to = pageSize == null || pageSize < 0 ? all.size() : Math.min(all.size(), from + pageSize);
		// Copied so the returned page does not stay a view over the service's list.
		return new ArrayList<T>(all.subList(from, to));
	}
}

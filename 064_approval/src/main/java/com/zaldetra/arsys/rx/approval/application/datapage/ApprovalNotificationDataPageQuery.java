/*
 * Serves approval notifications in two steps. It asks the record service for one page of
 * notification record ids, built as a record instance data page query that selects only the id
 * field and carries the caller's page window and query expression. It then asks the notification
 * service for each id's full notification. The total size comes from the id page, so it counts
 * matching records, not the notifications actually built.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.ApprovalNotificationService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalConstants;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalNotificationServiceImpl;
import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data page of approval notifications. The ids of the "AP:Notification" records that match the
 * caller's query expression are read a page at a time, and each is returned as the approval
 * notification the notification service builds from it, flows and templates included.
 */
public class ApprovalNotificationDataPageQuery extends DataPageQuery {

	public ApprovalNotificationDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		DataPageQueryParameters parameters = getDataPageQueryParameters();
		// The id field's number as text is both the single selected column and the key each result
		// row is read by below.
		String recordIdField = String.valueOf(ApprovalConstants.SIGNATURE_INSTANCE_ID);

		Map<String, List<String>> queryParametersByName = new HashMap<String, List<String>>();
		queryParametersByName.put("recorddefinition", Arrays.asList(ApprovalConstants.AP_NOTIFICATION));
		queryParametersByName.put(ApprovalConstants.DATA_PAGE_TYPE, Arrays.asList(RecordInstanceDataPageQuery.class.getName()));
		// A missing page size or start index is replaced with the ALL_PAGE_SIZE and
		// DEFAULT_START_INDEX constants; without them String.valueOf would send the text "null".
		queryParametersByName.put("pageSize", Arrays.asList(String.valueOf(
				parameters.getPageSize() == null ? ApprovalConstants.ALL_PAGE_SIZE : parameters.getPageSize())));
		queryParametersByName.put("startIndex", Arrays.asList(String.valueOf(
				parameters.getStartIndex() == null ? ApprovalConstants.DEFAULT_START_INDEX : parameters.getStartIndex())));
		queryParametersByName.put(ApprovalConstants.PROPERTY_SELECTION, Arrays.asList(recordIdField));
		// Only the right operand of the caller's query-expression predicate is forwarded, as the
		// raw expression. With no predicates map or no operand, no expression is sent and every
		// notification record matches.
		Map<String, QueryPredicate> predicates = parameters.getQueryPredicatesByName();
		QueryPredicate queryExpression = predicates == null ? null : predicates.get(ApprovalConstants.QUERY_EXPRESSION);
		if (queryExpression != null && queryExpression.getRightOperand() != null) {
			queryParametersByName.put(ApprovalConstants.QUERY_EXPRESSION, Arrays.asList(queryExpression.getRightOperand()));
		}

		// Each returned row is read as a map keyed by field id text.
		DataPage idPage = ServiceLocator.getRecordService()
				.getRecordInstancesByIdDataPage(new DataPageQueryParameters(queryParametersByName));

		ApprovalNotificationService notificationService = (ApprovalNotificationService) RxBundle
				.getBundle(ApprovalLibrary.APPROVAL_ID)
				.getRegisteredService(ApprovalNotificationServiceImpl.class.getName());
		List<ApprovalNotification> notifications = new ArrayList<ApprovalNotification>();
		// A null id page, rows without an id, and ids for which the service returns no
		// notification are all skipped. The data can therefore hold fewer items than the page size
		// while the total still counts them.
		if (idPage != null && idPage.getData() != null) {
			for (Object row : idPage.getData()) {
				Object id = ((Map<?, ?>) row).get(recordIdField);
				if (id != null) {
					ApprovalNotification notification = notificationService.getNotification(String.valueOf(id));
					if (notification != null) {
						notifications.add(notification);
					}
				}
			}
		}
		// A null id page reports total size 0.
		return new DataPage(idPage == null ? 0 : idPage.getTotalSize(), notifications);
	}
}

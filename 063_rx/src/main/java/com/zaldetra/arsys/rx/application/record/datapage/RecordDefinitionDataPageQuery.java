/*
 * Serves record definition pages by checking the request and then handing the parameters unchanged
 * to the record service, which runs the query. The class declares a cache max age of 31536000
 * seconds (one year). execute runs in a read-only definition transaction at guest authorization
 * with promoteStructAdmin set. Validation rejects any sort order, and any predicate set that names
 * none of the recognised predicates, with constraint violation 12098.
 */
package com.zaldetra.arsys.rx.application.record.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * DataPageQuery implementation for RecordDefinition resources.
 */
@RxCacheControl(maxAge = 31536000)
public class RecordDefinitionDataPageQuery extends DataPageQuery {
	
	public RecordDefinitionDataPageQuery(
			DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Runs query against data model.
	 * 
	 */
	@Override
	@RxDefinitionTransactional(readOnly = true)
	@AccessControlledMethod(promoteStructAdmin = true, authorization = AccessControlledMethod.AuthorizationLevel.Guest)
	public DataPage execute() {
		// Checks run before the service call, so a rejected request never reaches the record
		// service.
		validateQueryParameters();
		
		final RecordService recordService = ServiceLocator.getRecordService();
		final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
		// Paging, predicates and other parameters pass through as given. The service builds the
		// whole result.
		final DataPage recordDefinitionDataPage = recordService
				.getRecordDefinitionDataPage(dataPageQueryParameters);
		return recordDefinitionDataPage;
	}
	
	/**
     * Checks query parameters.
     */
    private void validateQueryParameters() {
        final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        
        // validate sorting
        final List<SortByValue> sortBy = dataPageQueryParameters.getSortByValues();
        // A null or empty sort list passes. Otherwise the violation carries "sortBy" as its
        // argument.
        if (sortBy != null && !sortBy.isEmpty()) {
            throw new RxConstraintViolationException(
                    12098,
                    Collections.emptySet(),
                    "sortBy");
        }

        // validate query predicates
        final Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters
                .getQueryPredicatesByName();
        // The request passes when there are no predicates or when at least one listed name is
        // present. For example, {bundleId, foo} passes and {foo} fails.
        if (basicValidation(queryPredicatesByName)
                && !(queryPredicatesByName
                        .containsKey("requireDependent")
                        || queryPredicatesByName
                                .containsKey("rxDefinitionsOnly")
                        || queryPredicatesByName
                                .containsKey("inheritableDefinitionsOnly")
                        || queryPredicatesByName
                                .containsKey("resourceType")
                        || queryPredicatesByName
                                .containsKey("excludeAuditRecordDefinitions")
                        || queryPredicatesByName
                                .containsKey("excludeExternalRecordDefinitions")
                        || queryPredicatesByName
                                .containsKey("excludeCustomRecordDefinitions")
                        || queryPredicatesByName
                                .containsKey("bundleId")
                        || queryPredicatesByName
                                .containsKey("queryExpression"))) {
            // Every predicate name in the request, not only the unrecognised ones, becomes an
            // argument of the violation.
            Object[] unsuportedQueryPredicates = queryPredicatesByName
                    .keySet().toArray();
            throw new RxConstraintViolationException(
                    12098,
                    Collections.emptySet(), unsuportedQueryPredicates);
        }
    }

    /**
     * checking query predicates map
     *  
     * @param queryPredicatesByName
     * @return false if query parameter list is empty, otherwise true
     */
    private boolean basicValidation(
            final Map<String, QueryPredicate> queryPredicatesByName) {
        // True only for a non-null map with at least one entry. This lets the caller skip the name
        // check for absent or empty predicates.
        return (queryPredicatesByName == null || queryPredicatesByName.size() <= 0) ? false : true;
    }
}

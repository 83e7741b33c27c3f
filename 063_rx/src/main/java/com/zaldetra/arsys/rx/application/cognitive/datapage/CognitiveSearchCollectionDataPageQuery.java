/*
 * Returns a page of collection details from the cognitive service, after first checking that the
 * query names a project id and asks for nothing else. `execute` delegates to
 * `executeDataPageQuery`, which validates the parameters and then calls the service. A request
 * that fails the checks never reaches the service. Missing or unsupported parameters raise an
 * `RxConstraintViolationException`, while a start index or paging request raises an
 * `IllegalArgumentException`.
 */
package com.zaldetra.arsys.rx.application.cognitive.datapage;

import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;

import java.util.Collections;
import java.util.List;

public class CognitiveSearchCollectionDataPageQuery extends DataPageQuery {
	
	/**
	 * Used both as the predicate name to look up and as the argument of the error raised when it
	 * is missing.
	 */
	private static final String PROJECT_ID = "projectId";
	
	/**
	 * Constructor
	 *
	 * @param dataPageQueryParameters The data page parameters
	 */
	public CognitiveSearchCollectionDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@AccessControlledMethod(authorization=AuthorizationLevel.ValidUser)
	public DataPage execute() {
		return executeDataPageQuery();
	}
	
	private DataPage executeDataPageQuery() {
		final DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
		// Validation runs before the service lookup, so any rejected query throws without
		// contacting the service.
		validateQueryParameters(dataPageQueryParameters);
		
		final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();
		final DataPage projectDetailsPage = cognitiveService.getCollectionDetailsPage(dataPageQueryParameters);
		return projectDetailsPage;
	}
	
	// Requires a project id predicate; sorting, property selection and paging are rejected.
	private void validateQueryParameters(final DataPageQueryParameters dataPageQueryParameters) {
		final boolean isProjectIdSpecified = dataPageQueryParameters.isQueryPredicateSpecified(PROJECT_ID, false);
		if (!isProjectIdSpecified) {
			// The code 12097 marks a missing required predicate, while 12098 below marks an
			// unsupported option.
			throw new RxConstraintViolationException(12097, Collections.emptySet(), PROJECT_ID);
		}
		// This reads the same parameters object that was passed in, just through the getter.
		final List<SortByValue> sortBy = this.getDataPageQueryParameters().getSortByValues();
		

		// A null or empty sort list passes; any single sort entry is enough to reject the query.
		if (sortBy != null && !sortBy.isEmpty()) {
			throw new RxConstraintViolationException(12098, Collections.emptySet(), "sortBy");
		}
		List propertySelections = dataPageQueryParameters.getPropertySelections();
		if (propertySelections != null && propertySelections.size() > 0) {
			throw new RxConstraintViolationException(12098, Collections.emptySet(), "propertySelection");
		}
		
		final Integer startIndex = dataPageQueryParameters.getStartIndex();
		// Only a null or zero start index passes; a value such as 10 is rejected.
		if (startIndex != null && startIndex != 0) {
			throw new IllegalArgumentException("The start index is not supported for this query");
		}
		final Integer pageSize = dataPageQueryParameters.getPageSize();
		// Comparing the `intValue` results avoids `Integer` identity comparison, so a page size
		// that equals `INFINITE_PAGE_SIZE` passes even when it is a different boxed object.
		if (pageSize != null && pageSize.intValue() != DataPage.INFINITE_PAGE_SIZE.intValue()) {
			throw new IllegalArgumentException("Paging is not supported for this query");
		}
	}
}

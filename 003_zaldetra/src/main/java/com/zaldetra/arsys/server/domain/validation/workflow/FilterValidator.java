package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.List;

/**
 * this interface is responsible for the validation of all CRUD functions related to {@link Filter}.
 */
public interface FilterValidator {

	/**
	 * This method validates create filter call.
	 *
	 * @param callContext
	 * @param filter
	 * @throws ARException {@link ARException}
	 */
	void validateCreateFilter(CallContext callContext, Filter filter) throws ARException;

	/**
	 * Validates get call of a filter by name.
	 *
	 * @param context {@link CallContext}
	 * @param name    {@link String}
	 */
	void validateGetFilter(CallContext context, String name, final FilterGetCriteria criteria) throws ARException;

	/**
	 * Validates get call of a filter with {@link MetadataDefLocator}.
	 *
	 * @param context {@link CallContext}
	 * @param locator {@link MetadataDefLocator}
	 */
	void validateGetFilter(CallContext context, MetadataDefLocator locator, final FilterGetCriteria criteria) throws ARException;

	/**
	 * Validates delete call of a filter.
	 *
	 * @param context {@link CallContext}
	 * @param name    {@link String}
	 */
	void validateDeleteFilter(CallContext context, String name, final DeleteOptions deleteOptions) throws ARException;

	/**
	 * This method validates set filter call.
	 *
	 * @param callContext  {@link CallContext}
	 * @param newFilter    {@link Filter}
	 * @param filterSetCriteria {@link FilterSetCriteria}
	 * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
	 */
	void validateSetFilter(CallContext callContext, Filter newFilter, FilterSetCriteria filterSetCriteria) throws ARException;

	/**
	 * Validates filter on getFilterNames call.
	 *
	 * @param context {@link CallContext}
	 * @param formName {@link String}
	 * @param changedSince {@link Long}
	 * @param propsToSearch {@link ObjectPropertyMap}
	 * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
	 */
	void validateGetFilterNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

	/**
	 * Validates filter on getFilterLocators call.
	 *
	 * @param context {@link CallContext}
	 * @param formName {@link String}
	 * @param changedSince {@link Long}
	 * @param propsToSearch {@link ObjectPropertyMap}
	 * @throws com.zaldetra.arsys.domain.etc.ARException {@link ARException}
	 */
	void validateGetFilterLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException;

	/**
	 * Validates get call of filters by name.
	 *
	 * @param context {@link CallContext}
	 * @param changedSince {@link Long}
	 * @param objectNames {@link List}
	 * @param criteria {@link FilterGetMultiCriteria}
	 */
	void validateGetFilters(CallContext context, final long changedSince, final List<String> objectNames, final FilterGetMultiCriteria criteria)
			throws ARException;

	/**
	 * Validates get call of filter with {@link MetadataDefLocator}.
	 *
	 * @param context {@link CallContext}
	 * @param changedSince {@link Long}
	 * @param locators {@link List}
	 * @param criteria {@link FilterGetMultiCriteria}
	 */
	void validateGetFiltersByLocators(CallContext context, final long changedSince, final List<? extends MetadataDefLocator> locators, final FilterGetMultiCriteria criteria) throws ARException;

}

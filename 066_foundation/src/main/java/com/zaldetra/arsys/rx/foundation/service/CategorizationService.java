package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.foundation.domain.Categorization;
import com.zaldetra.arsys.rx.foundation.domain.types.CategorizationTypes;
import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;
import java.util.Map;

/**
 * Public Interface for Categorization Service
 *
 */
public interface CategorizationService
{
	/**
	 * Get list of categories of one type
	 * @param categoryType Type of categorization (operational, product, resolution, root cause)
	 * @param includeChildren true to fetch the direct children of each category
	 * @param queryParameters Optional Query parameters
	 * @return Datapage of categories
	 */
	public DataPage getCategorizationList(CategorizationTypes categoryType, boolean includeChildren,
			Map<String, List<String>> queryParameters);

	/**
	 * Get one category by its id
	 * @param categoryType Type of categorization
	 * @param id Id of the category
	 * @param includeChildren true to fetch the direct children of the category
	 * @return Categorization object
	 */
	public Categorization getCategorization(CategorizationTypes categoryType, String id, boolean includeChildren);

}

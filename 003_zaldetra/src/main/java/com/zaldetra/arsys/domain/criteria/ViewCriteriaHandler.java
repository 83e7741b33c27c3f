/*
 * Declares hooks that apply view criteria: the set hook takes the original and updated View and
 * returns nothing, and both get hooks return a View.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.view.View;

public interface ViewCriteriaHandler {

	void applySetCriteria(CallContext context, View original, View updated,  ViewSetCriteria criteria);

	View applyGetCriteria(CallContext context, View view, ViewGetCriteria criteria);

	View applyGetMultiCriteria(CallContext context, View view,
			ViewGetMultiCriteria criteria);
	
}

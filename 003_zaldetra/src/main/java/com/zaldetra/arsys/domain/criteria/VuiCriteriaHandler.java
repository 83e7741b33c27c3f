/*
 * Declares hooks that apply Vui criteria: the set hook takes the original and updated Vui and
 * returns nothing, both get hooks return a Vui, and every hook may throw ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Vui;

public interface VuiCriteriaHandler {

	void applySetCriteria(CallContext context, Vui original, Vui updated,  VuiSetCriteria criteria) throws ARException;

	Vui applyGetCriteria(CallContext context, Vui view, VuiGetCriteria criteria) throws ARException;

	Vui applyGetMultiCriteria(CallContext context, Vui view,
			VuiGetMultiCriteria criteria) throws ARException ;
	
}

/*
 * Declares how document set, get and get-multi criteria are applied, each call receiving a
 * CallContext.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.document.Document;

public interface DocumentCriteriaHandler {
	
	/**
	 * Takes both the source and the new document and returns nothing, unlike the two get methods.
	 */
	void applySetCriteria(CallContext context, Document srcDocument, Document newDocument, DocumentSetCriteria setCriteria);
	
	Document applyGetCriteria(CallContext context, Document document, DocumentGetCriteria getCriteria);

	Document applyGetMultiCriteria(CallContext context, Document document, DocumentGetMultiCriteria getCriteria);
	
}

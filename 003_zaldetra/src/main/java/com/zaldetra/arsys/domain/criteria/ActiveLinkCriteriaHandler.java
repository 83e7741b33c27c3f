package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

/**
 * Interface to encapsulate the handling of {@link ActiveLinkSetCriteria},
 * {@link ActiveLinkGetCriteria} and {@link ActiveLinkGetMultiCriteria} from the calling code. Implementations of this interface
 * handle processing of these bit masks against an ActiveLink.
 */
public interface ActiveLinkCriteriaHandler
{
	/**
	 * Set returns nothing and reports failure only through ARException; the get variants return an
	 * ActiveLink shaped by the given mask.
	 */
	void applySetCriteria(CallContext entryPoint, ActiveLink dbalActiveLink, ActiveLink newActiveLink,
								 ActiveLinkSetCriteria setCriteria) throws ARException;

	ActiveLink applyGetCriteria(CallContext entryPoint, ActiveLink dbalActiveLink, ActiveLinkGetCriteria getCriteria)throws ARException;

	ActiveLink applyGetMultiCriteria(CallContext entryPoint, ActiveLink dbalActiveLink, ActiveLinkGetMultiCriteria getMultiCriteria) throws ARException;
}

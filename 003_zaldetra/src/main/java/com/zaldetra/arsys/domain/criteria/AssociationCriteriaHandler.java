package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Interface to encapsulate the handling of {@link AssociationSetCriteria},
 * {@link AssociationGetCriteria} and {@link AssociationGetMultiCriteria} from the calling code. Implementations of this interface
 * handle processing of these bit masks against an Association.
 */
public interface AssociationCriteriaHandler
{
	/**
	 * Set returns nothing and reports failure only through ARException; the get variants return an
	 * Association shaped by the given mask.
	 */
	void applySetCriteria(CallContext callContext, Association dbalAssociation, Association newAssociation,
								 AssociationSetCriteria setCriteria) throws ARException;

	Association applyGetCriteria(CallContext callContext, Association dbalAssociation, AssociationGetCriteria getCriteria)throws ARException;

	Association applyGetMultiCriteria(CallContext callContext, Association dbalAssociation, AssociationGetMultiCriteria getMultiCriteria) throws ARException;
}

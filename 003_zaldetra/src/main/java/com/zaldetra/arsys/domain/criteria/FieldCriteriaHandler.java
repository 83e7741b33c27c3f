/*
 * Declares how field criteria are applied: the set method gets the field after and before the
 * change and returns nothing, and the get methods return a Field given the retrieved one.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;

/**
 * Applies set, get and get-multiple criteria to field objects.
 */
public interface FieldCriteriaHandler
{
    void applySetCriteria( CallContext callContext, Field afterField, Field beforField, FieldSetCriteria criteria) throws ARException;
    Field applyGetCriteria(CallContext callContext, Field retrievedField, FieldGetCriteria criteria) throws ARException;
    Field applyGetMultiCriteria(CallContext callContext, Field retrievedField, FieldGetMultiCriteria criteria) throws ARException;
    
}

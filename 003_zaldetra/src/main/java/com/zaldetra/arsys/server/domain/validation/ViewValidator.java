/*
 * Declares the checks run before view create, read, change, delete and list calls; each returns
 * nothing and reports a rejected request by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.view.View;

public interface ViewValidator
{
    public void validateCreateView(CallContext context, View in) throws ARException;
    
    public void validateGetView(CallContext context,
                                String viewName,
                                ViewGetCriteria criteria) throws ARException;
    
    /**
     * The set criteria are passed in alongside the view so a check can consider which parts are
     * being changed.
     */
    public void validateSetView(CallContext context,
                               View in,
                               ViewSetCriteria criteria) throws ARException;
    
    public void validateDeleteView(CallContext context, String viewName) throws ARException;
    
    /**
     * Takes no view name, only the multi-get criteria and a property search map.
     */
    public void validateGetViews(CallContext context,
             ViewGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
                    throws ARException;
}

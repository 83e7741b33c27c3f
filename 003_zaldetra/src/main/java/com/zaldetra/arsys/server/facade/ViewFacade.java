/*
 * Declares the server contract for views: create, fetch by reference name, update with criteria,
 * delete by a String guid, and list. Every method takes a CallContext first and declares
 * ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.view.View;

import java.util.List;

public interface ViewFacade {
    void createView(CallContext context, View view) throws ARException;

    View getView(CallContext context, String viewRefName, ViewGetCriteria viewGetCriteria) throws ARException;

    void setView(CallContext context, View viewInfo, ViewSetCriteria viewSetCriteria) throws ARException;

    void deleteView(CallContext context, String guid) throws ARException;

    /**
     * Takes both multi-get criteria and an ObjectPropertyMap, and returns full View objects.
     */
    List<View> getViews(CallContext context, ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap objectPropertyMap) throws ARException;

}

/*
 * Declares view definition operations on top of ARService: create, get, set, delete and listing,
 * each taking a CallContext and throwing ARException. Lookup methods translate between a view's
 * name, int id and guid, and between a view component's int id and guid. Six string constants hold
 * property key names for record, view, association and named list definitions and for the view
 * type.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.view.View;

import java.util.List;

public interface ViewService extends ARService {
    /**
     * Interface fields are implicitly public static final, so these modifiers change nothing.
     */
    public final static String RECORD_DEFINITION_NAME = "recordDefinitionName";
    public final static String VIEW_DEFINITION_NAME = "viewDefinitionName";
    public final static String ASSOCIATION_DEFINITION_NAME = "associationDefinitionName";
    /**
     * The constant's name and its string value are worded differently. Code that matches keys must
     * use the value, associatedRecordNodeSide.
     */
    public final static String ASSOCIATION_RECORD_NODESIDE = "associatedRecordNodeSide";
    public final static String NAMED_LIST_DEFINITION_NAME = "namedListDefinitionName";
    public final static String VIEW_TYPE = "viewType";

    void createView(CallContext context, View view) throws ARException;

    View getView(CallContext context, String name,
            ViewGetCriteria getCriteria) throws ARException;

    /**
     * Takes exactly the same arguments as getView. Only the method chosen tells the two calls
     * apart.
     */
    View getViewWithoutRemovingInAccessibleViewComponents(CallContext context, String name,
            ViewGetCriteria getCriteria)throws ARException;

    void setView(CallContext context, View view, ViewSetCriteria setCriteria) throws ARException;

    /**
     * This overload adds a boolean isUI. The three-argument form carries no such flag.
     */
    void setView(CallContext context, View view, ViewSetCriteria setCriteria, boolean isUI)
                    throws ARException;

    void deleteView(CallContext context, String name)
            throws ARException;

    List<View> getViews(CallContext callContext, ViewGetMultiCriteria getCriteria, ObjectPropertyMap objPropMap) throws ARException;

    /**
     * The overloads build on each other. This one adds an object modification log label, and the
     * next also takes an explicit list of view names.
     */
    List<View> getViews(CallContext callContext, ViewGetMultiCriteria getCriteria, String objectModificationLogLabel, ObjectPropertyMap objPropMap) throws ARException;
    
    List<View> getViews(CallContext callContext, List<String> viewNames,
    		ViewGetMultiCriteria getCriteria, String objectModificationLogLabel, ObjectPropertyMap objPropMap) throws ARException;
    
    List<String> getViewNames(CallContext callContext, ViewGetMultiCriteria getCriteria, String objectModificationLogLabel, ObjectPropertyMap objPropMap) throws ARException;
    
    /**
     * The same as the previous overload, plus a Qualification for narrowing the names returned.
     */
    List<String> getViewNames(CallContext callContext, ViewGetMultiCriteria getCriteria, String objectModificationLogLabel, ObjectPropertyMap objPropMap, Qualification qualification) throws ARException;

    String getNameById(int id) throws ARException;
    
    int getIdByName(String name) throws ARException;
    
    /**
     * View component lookups are keyed by int id and by guid, separately from the view name
     * lookups above.
     */
    String getViewComponentGuidById(int id) throws ARException;
    
    int getViewComponentIdByGuid(String guid) throws ARException;
    
    String getNameByGuid(String guid) throws ARException;
    
    String getGuidByName(String name) throws ARException;
 
    /**
     * Unlike the lookups above, this returns a ScopeLocator rather than a plain id, name or guid.
     */
    ScopeLocator getScopeLocatorByName(String name) throws ARException;
}

/*
 * Catalogues the create, update and delete API calls for seven server object kinds, pairing each
 * API name string with its ARObjectType and ActionTypes value. A static map, built during class
 * initialization from every constant, lets callers resolve a raw API name back to its constant
 * through getEnum. getObjectType and getActionType then tell which kind of object changed and how.
 * Each constant's fields are set once, in the constructor.
 */
package com.zaldetra.arsys.domain.statistics;

import com.zaldetra.arsys.domain.constants.ActionTypes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ARObjectOperationApiType
{
    CreateSchema("ARCreateSchema", ARObjectType.Schema, ActionTypes.CREATE),
    UpdateSchema("ARSetSchema", ARObjectType.Schema, ActionTypes.UPDATE),
    DeleteSchema("ARDeleteSchema", ARObjectType.Schema, ActionTypes.DELETE),
    CreateFilter("ARCreateFilter", ARObjectType.Filter, ActionTypes.CREATE),
    UpdateFilter("ARSetFilter", ARObjectType.Filter, ActionTypes.UPDATE),
    DeleteFilter("ARDeleteFilter", ARObjectType.Filter, ActionTypes.DELETE),
    CreateActiveLink("ARCreateActiveLink", ARObjectType.ActiveLink, ActionTypes.CREATE),
    UpdateActiveLink("ARSetActiveLink", ARObjectType.ActiveLink, ActionTypes.UPDATE),
    DeleteActiveLink("ARDeleteActiveLink", ARObjectType.ActiveLink, ActionTypes.DELETE),
    CreateMenu("ARCreateCharMenu", ARObjectType.Menu, ActionTypes.CREATE),
    UpdateMenu("ARSetCharMenu", ARObjectType.Menu, ActionTypes.UPDATE),
    DeleteMenu("ARDeleteCharMenu", ARObjectType.Menu, ActionTypes.DELETE),
    CreateEscalation("ARCreateEscalation", ARObjectType.Escalation, ActionTypes.CREATE),
    UpdateEscalation("ARSetEscalation", ARObjectType.Escalation, ActionTypes.UPDATE),
    DeleteEscalation("ARDeleteEscalation", ARObjectType.Escalation, ActionTypes.DELETE),
    CreateContainer("ARCreateContainer", ARObjectType.Container, ActionTypes.CREATE),
    UpdateContainer("ARSetContainer", ARObjectType.Container, ActionTypes.UPDATE),
    DeleteContainer("ARDeleteContainer", ARObjectType.Container, ActionTypes.DELETE),
    CreateImage("ARCreateImage", ARObjectType.Image, ActionTypes.CREATE),
    UpdateImage("ARSetImage", ARObjectType.Image, ActionTypes.UPDATE),
    DeleteImage("ARDeleteImage", ARObjectType.Image, ActionTypes.DELETE);

    private String apiName;
    private ARObjectType objectType;
    private ActionTypes actionType;

    // Build a lookup map.
    private static final Map<String, ARObjectOperationApiType> lookup = new HashMap<>();
    /**
     * Runs once after all constants are constructed, so getApiName already returns each name; the
     * 21 API names are all distinct, so no entry overwrites another.
     */
    static
    {
        for (ARObjectOperationApiType s : EnumSet.allOf(ARObjectOperationApiType.class))
        {
            lookup.put(s.getApiName(), s);
        }
    }

    ARObjectOperationApiType(String apiName, ARObjectType objectType, ActionTypes actionType)
    {
        this.apiName = apiName;
        this.objectType = objectType;
        this.actionType = actionType;
    }

    /**
     * Exact, case-sensitive lookup: getEnum("ARSetFilter") returns UpdateFilter, whose getters
     * give Filter and UPDATE, while an unknown or differently cased name yields null rather than
     * an exception.
     */
    public static ARObjectOperationApiType getEnum(String apiName)
    {
        return lookup.get(apiName);
    }

    public String getApiName()
    {
        return apiName;
    }

    public ARObjectType getObjectType()
    {
        return objectType;
    }

    public ActionTypes getActionType()
    {
        return actionType;
    }
}

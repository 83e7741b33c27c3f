/*
 * Holds one component of a view: its GUID, type string, property map, container flag, localized
 * strings and permissions, plus the id of the view that owns it. The locator is built lazily from
 * the GUID, the overlay group id and that view id, and is then cached. Cloning copies the
 * inherited state through the parent class, then gives the copy its own property map,
 * localized-string map and permission items. Permission checks look for a stored item that matches
 * both the group and the exact level value.
 */
package com.zaldetra.arsys.domain.view.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ComponentLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.view.ViewComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Concrete implementation of ViewComponent object
 */
public class ViewComponentImpl extends MetadataDefImpl implements ViewComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Read only when the locator is first built, to point the component locator at its owning
     * view.
     */
    private int viewMetaDataId;
    private String guid;
    private String componentType;
    /**
     * Constructors and the setter store the caller's map by reference; only clone builds a
     * separate map.
     */
    private Map<String, String> propertiesByName;
    private boolean isContainer;
    private Map<String, String> localizedStringsById;

    private Collection<PermissionItem<ViewComponentPermissionLevel>> permissions;

    public ViewComponentImpl() {
        super();
    }

    public ViewComponentImpl(String guid, String componentType,
            Map<String, String> propertiesByName,
            boolean isContainer) {
        super();
        this.guid = guid;
        this.componentType = componentType;
        this.propertiesByName = propertiesByName;
        this.isContainer = isContainer;
    }

    /**
     * Sets name and help text through the inherited setters before filling in the component
     * fields.
     */
    public ViewComponentImpl(String name, String helpText,
            String guid, String componentType,
            Map<String, String> propertiesByName,
            boolean isContainer) {
        super.setName(name);
        super.setHelpText(helpText);
        this.guid = guid;
        this.componentType = componentType;
        this.propertiesByName = propertiesByName;
        this.isContainer = isContainer;
    }

    public MetadataType getType() {
        return MetadataType.VIEWCOMPONENT;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        // The first locator built is cached, so changes to guid, viewMetaDataId or the overlay
        // group made after that first call are not reflected.
        if (locator == null) {
            locator = new ComponentLocatorImpl(guid, getOverlayGroupId(), new ViewLocatorImpl(viewMetaDataId, getOverlayGroupId()));
        }
        return locator;
    }

    public int getViewMetaDataId() {
        return viewMetaDataId;
    }

    public void setViewMetaDataId(int viewMetaDataId) {
        this.viewMetaDataId = viewMetaDataId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public Map<String, String> getPropertiesByName() {
        return propertiesByName;
    }

    public void setPropertiesByName(Map<String, String> propertiesByName) {
        this.propertiesByName = propertiesByName;
    }

    public boolean isContainer() {
        return isContainer;
    }

    public void setContainer(boolean isContainer) {
        this.isContainer = isContainer;
    }
    
    /**
     * @return the mapping of localized strings keyed by their ids
     */
    public Map<String, String> getLocalizedStrings() {
        return localizedStringsById;
    }

    /**
     * @param localizedStringsById the mapping of localized strings keyed by their ids
     */
    public void setLocalizedStrings(Map<String, String> localizedStringsById) {
        this.localizedStringsById = localizedStringsById;
    }

    @Override
    public ViewComponent clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        ViewComponentImpl clonedObj = (ViewComponentImpl) super.clone(extendMask, inheritMask);
        // A null or empty source map becomes null in the copy, so code using a clone must allow
        // for a null property map.
        clonedObj.propertiesByName = clonepropertiesByName(extendMask,inheritMask);
        // Only a non-null map is copied; the copy gets its own HashMap with the same entries, so
        // later edits on either side stay separate.
        if (localizedStringsById != null) {
            Map<String,String> clonedLocalizedStringsById = new HashMap<String,String>();
            clonedLocalizedStringsById.putAll(localizedStringsById);
            clonedObj.localizedStringsById = clonedLocalizedStringsById;
        }
        // Each permission item is cloned one by one, so editing permissions on the copy does not
        // change this component's items.
        clonedObj.setPermissions(clonePermissions());
        return clonedObj;
    }

    /**
     * Returns null for a null collection, otherwise an ArrayList with one clone per item in
     * iteration order; a failing item clone propagates CloneNotSupportedException.
     */
    private Collection<PermissionItem<ViewComponentPermissionLevel>> clonePermissions() throws CloneNotSupportedException {
        Collection<PermissionItem<ViewComponentPermissionLevel>> clonedPermissionList = null;
        if (permissions != null) {
            clonedPermissionList = new ArrayList<PermissionItem<ViewComponentPermissionLevel>>();
            for (PermissionItem<ViewComponentPermissionLevel> permissionItem : permissions) {
                clonedPermissionList.add(permissionItem.clone());
            }
        }
        return clonedPermissionList;
    }

    private Map<String, String> clonepropertiesByName(Long extendMask,Long inheritMask) throws CloneNotSupportedException {
        // An empty map is treated like a null one: for example a map with zero entries gives null,
        // while one with two entries gives a new two-entry HashMap.
        if (propertiesByName == null || propertiesByName.size() == 0)
            return null;
        Map<String, String> clonepropertiesByName = new HashMap<String, String>();
        clonepropertiesByName.putAll(propertiesByName);
        return clonepropertiesByName;
    }

    /**
     * getPermissions, getFullPermissions and getCompletePermissions all return the same stored
     * collection itself, not a copy.
     */
    @Override
    public Collection<PermissionItem<ViewComponentPermissionLevel>> getPermissions() {
        return permissions;
    }

    @Override
    public Collection<PermissionItem<ViewComponentPermissionLevel>> getFullPermissions() {
        return permissions;
    }

    @Override
    public Collection<PermissionItem<ViewComponentPermissionLevel>> getCompletePermissions() {
        return permissions;
    }

    @Override
    public void setPermissions(Collection<PermissionItem<ViewComponentPermissionLevel>> permissions) {
        this.permissions = permissions;
    }

    @Override
    public void setInheritedPermissions(Collection<PermissionItem<ViewComponentPermissionLevel>> viewPermissions) {
        // Inherited permissions are refused outright and getInheritedPermissions returns null, so
        // only permissions set directly take part in checks.
        throw new UnsupportedOperationException("setting inherited permissions is not supported for viewcomponents.");
    }

    @Override
    public Collection<PermissionItem<ViewComponentPermissionLevel>> getInheritedPermissions() {
        return null;
    }

    @Override
    public boolean isGroupAllowedPermission(int groupId, ViewComponentPermissionLevel level) {
        if (permissions != null) {
            for (PermissionItem<ViewComponentPermissionLevel> permission : permissions) {
                // Requires an exact type-value match, unlike ViewImpl, which accepts any higher
                // level: a held value of 3 does not satisfy a request for 2. The level argument
                // must be non-null whenever items exist.
                if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() == level.getTypeValue())
                    return true;
            }
        }
        return false;
    }



}

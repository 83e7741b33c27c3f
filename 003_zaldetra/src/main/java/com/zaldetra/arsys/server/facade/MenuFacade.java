/*
 * Declares the server contract for menus: fetch one by name or locator, create, update, delete
 * with DeleteOptions, list names or locators, resolve a Menu subclass, bulk fetch, and read menus
 * out of raw byte definitions. Every method takes a CallContext first and declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;
import java.util.Map;

public interface MenuFacade {
    /**
     * Keyed by String; the next overload does the same lookup through a MetadataDefLocator.
     */
    Menu getMenu(CallContext context, String parameter, MenuGetCriteria criteria) throws ARException;

    Menu getMenu(CallContext callContext, MetadataDefLocator metadataDefLocator, MenuGetCriteria menuCriteria) throws ARException;

    void createMenu(CallContext context, Menu menus, String objectName, String objectType) throws ARException;

    /**
     * Deletion behaviour is selected by a DeleteOptions value rather than a flag.
     */
    void deleteMenu(CallContext context, String nameOrSignature, DeleteOptions suppressLibrary, String objRefName, String componentVendorName) throws ARException;

    void setMenu(CallContext context, Menu menu, MenuSetCriteria setCriteria, String propName, String processArch) throws ARException;

    List<String> getMenuNames(CallContext context, int menuProps, ObjectPropertyMap objectPropertyMap, List<String> types, List<String> vendorTags) throws ARException;

    List<MetadataDefLocator> getMenuLocators(CallContext userTag, int buildVsp, ObjectPropertyMap objectPropertyMap, List<String> beans, List<String> componentArch) throws ARException;

    /**
     * Returns a Class bounded to Menu subtypes, so callers can compare or instantiate without an
     * unchecked cast.
     */
    Class<? extends Menu> getMenuClass(CallContext callContext, String ownerName) throws ARException;

    List<Menu> getMenus(CallContext callContext, int objectType, List<String> objectTypes, MenuGetMultiCriteria menuGetMultiCriteria) throws ARException;

    /**
     * The wildcard accepts lists of any MetadataDefLocator subtype.
     */
    List<Menu> getMenusByLocators(CallContext callContext, int propertyType, List<? extends MetadataDefLocator> metadataDefLocators, MenuGetMultiCriteria menuGetMultiCriteria)
            throws ARException;

    /**
     * Parses menus from a raw byte array and returns them grouped under String keys.
     */
    Map<String, List<Menu>> getMenusFromDef(CallContext context, byte[] metadata, List<String> references, int processPort, boolean isOverlayPort) throws ARException;

}

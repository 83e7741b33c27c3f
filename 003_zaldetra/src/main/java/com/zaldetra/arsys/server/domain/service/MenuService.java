/*
 * Declares the metadata service for menus. It covers fetching a menu by name or by
 * MetadataDefLocator, creating, updating and deleting menus, listing names or locators through
 * overloads that add a navigation Qualification and then a set of object types, bulk fetches by
 * scope or locator list, rewriting references when text or a form name changes, cache
 * invalidation, reading menus from export bytes, and converting between name, numeric id, guid and
 * ScopeLocator. Like ImageService, it extends MetadataService.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MenuService extends MetadataService {

    Menu getMenu(
            CallContext context,
            String name) throws ARException;

    Menu getMenu(
            CallContext context,
            String name,
            MenuGetCriteria getCriteria) throws ARException;

    Menu getMenu(
            CallContext context,
            MetadataDefLocator metadataDefLocator,
            MenuGetCriteria getCriteria) throws ARException;

    void createMenu(
            CallContext context,
            Menu menu) throws ARException;

    /**
     * Deletion takes a String locator and a DeleteOptions value, where ImageService.deleteImage
     * takes an int scope instead.
     */
    void deleteMenu(
            CallContext context,
            String locator,
            DeleteOptions deleteOptions) throws ARException;

    void setMenu(
            CallContext context,
			Menu menu,
			MenuSetCriteria setCriteria) throws ARException;

    /**
     * Adds ignoreMetadataVersion to the previous overload; the shorter form leaves the version
     * handling to the implementation.
     */
    void setMenu(
            CallContext context,
	        Menu menu,
            MenuSetCriteria setCriteria,
            boolean ignoreMetadataVersion) throws ARException;

    /**
     * First of three name overloads; each later one adds one more filter, first a navigation
     * Qualification and then a set of object classes.
     */
    List<String> getMenuNames(
            CallContext context, long metadataVersion,
            ObjectPropertyMap properties, List<String> namePatterns, List<String> modifiedBy) throws ARException;

    List<String> getMenuNames(
            CallContext context,
            long metadataVersion,
            ObjectPropertyMap properties,
            List<String> namePatterns,
            List<String> modifiedBy,
            Qualification navigation) throws ARException;

    /**
     * objTypes is a Set of Class objects, so types are filtered by runtime class rather than by a
     * name or code.
     */
    List<String> getMenuNames(
            CallContext context, long metadataVersion,
            ObjectPropertyMap properties, List<String> namePatterns,
            List<String> modifiedBy, Qualification navigation,
            Set<Class<?>> objTypes) throws ARException;

    /**
     * Same filter ladder as getMenuNames, but the results are locators rather than names.
     */
    List<MetadataDefLocator> getMenuLocators(
            CallContext context,
            long metadataVersion,
            ObjectPropertyMap properties,
            List<String> namePatterns,
            List<String> modifiedBy) throws ARException;

    List<MetadataDefLocator> getMenuLocators(
            CallContext context,
            long metadataVersion,
            ObjectPropertyMap properties,
            List<String> namePatterns,
            List<String> modifiedBy,
            Qualification navigation) throws ARException;

    List<MetadataDefLocator> getMenuLocators(
            CallContext context,
            long metadataVersion,
            ObjectPropertyMap properties,
            List<String> namePatterns,
            List<String> modifiedBy,
            Qualification navigation,
            Set<Class<?>> objTypes) throws ARException;

    /**
     * The int filter is called locType here and in getMenusByLocators, while deleteAll names the
     * same kind of value scopeType.
     */
    List<Menu> getMenus(
            CallContext context,
            int locType,
            List<String> metaTypes) throws ARException;

    List<Menu> getMenus(
            CallContext context,
            int locType,
            List<String> metaTypes,
            MenuGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * The wildcard List<? extends MetadataDefLocator> accepts lists typed to any locator subtype.
     */
    List<Menu> getMenusByLocators(
            CallContext context,
            int locType,
            List<? extends MetadataDefLocator> locators,
            MenuGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * Replaces oldText with newText in menu references; unlike ImageService.updateImageReferences,
     * this declares ARException.
     */
    void updateMenuReferences(
            CallContext context,
            String oldText,
            String newText) throws ARException;

    /**
     * Declares no ARException and returns a Collection rather than a List, so the caller can rely
     * on no particular order.
     */
    Collection<String> getAssociatedMenuNamesForForm(
            CallContext context,
            String formName);

    /**
     * Takes no CallContext and returns a List of Strings for the rename from oldFormName to
     * newFormName.
     */
    List<String> renameFormInCharMenuQueryAndDD(
            String oldFormName,
            String newFormName) throws ARException;

    /**
     * Drops the entries for the given keys from the cache; an empty keyList names no entries.
     */
    void invalidateInCache(
            CallContext context,
            List<String> keyList) throws ARException;

    /**
     * Unlike the other locator lookups, this one takes only a menu name, with no CallContext or
     * filters.
     */
    List<MetadataDefLocator> getMenuLocators(String menuName) throws ARException;

    void deleteAll(
            CallContext context,
            int scopeType) throws ARException;

    /**
     * Reads menus out of exported definition bytes and returns them grouped in a Map of String to
     * List of Menu.
     */
    Map<String, List<Menu>> getMenusFromDef(
            CallContext context,
            byte[] exportDef,
            List<String> localeFilter,
            int dumpOption,
            boolean includeTags) throws ARException;

    /**
     * The four lookups below convert between name, int id and guid without a CallContext; each
     * declares ARException.
     */
    String getNameById(int id) throws ARException;

    int getIdByName(String name) throws ARException;

    String getNameByGuid(String guid) throws ARException;

    String getGuidByName(String name) throws ARException;

    /**
     * Returns the ScopeLocator for a menu name, again without a CallContext.
     */
    ScopeLocator getScopeLocatorByName(String name) throws ARException;
}

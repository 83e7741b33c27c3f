/*
 * Extends MetadataRepository for Menu definitions with MetadataInfo summaries. A name listing and
 * several locator listings filter by a timestamp, an ObjectPropertyMap and a list of names, and
 * the wider locator overloads add a Qualification and then a set of classes. Other members return
 * names from renameFormInCharMenuQueryAndDD, invalidate named menus in cache, list menu names
 * linked to forms and fields, look up locators for one menu name, and update or delete menu
 * references for a MetadataDef.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;
import java.util.Set;

/**
 * Menu repository interface.
 *
 */
public interface MenuRepository extends MetadataRepository<Menu, MetadataInfo> {
    List<String> getObjectNames(long ts, ObjectPropertyMap resources, List<String> changeSets) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long ts, ObjectPropertyMap resources, List<String> changeSets) throws ARException;

    List<MetadataDefLocator> getObjectLocators(long ts, ObjectPropertyMap resources, List<String> changeSets,
            Qualification qualification) throws ARException;

	/**
	 * Widest locator overload: the list argument is named qualNames here rather than changeSets,
	 * and a Set<Class<?>> follows the Qualification.
	 */
	List<MetadataDefLocator> getObjectLocators(long since, ObjectPropertyMap menuProperties, List<String> qualNames,
			Qualification restrictions, Set<Class<?>>commandListLessEntrieslist) throws ARException;

	List<String> renameFormInCharMenuQueryAndDD(String target, String realName) 
			throws ARException;

	void invalideInCache(List<String> names) throws ARException;

	List<String> getAssociatedMenuNames(CallContext ctxt, List<String> formSchemaNames, List<String> fieldIdInChar) throws ARException;

	List<MetadataDefLocator> getMenuLocators(String name) throws ARException;

	void updateMenuReferences(CallContext ctxt, MetadataDef metadataDef) throws ARException;

	void deleteMenuReferences(CallContext ctxt, MetadataDef newDef) throws ARException;
}

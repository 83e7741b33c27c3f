/*
 * Specialises the metadata repository for View objects with MetadataInfo summaries, adding an
 * update driven by ViewSetCriteria, listings that return locators, a lookup of view names by a
 * type string, and conversion between view component int ids and GUID strings.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.view.View;

import java.util.List;

public interface ViewRepository extends MetadataRepository<View, MetadataInfo> {

	@Override
	String getNameByGuid(String guid) throws ARException;

	@Override
	int getIdByGuid(String guid) throws ARException;

	void update(View view, ViewSetCriteria definition) throws ARException;

	@Override
	List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp) throws ARException;

	List<MetadataDefLocator> getObjectLocators(long lastChanged, ObjectPropertyMap userOwnerProp) throws ARException;

	/**
	 * The Qualification parameter is named targetForm as it stands.
	 */
	List<MetadataDefLocator> getObjectLocators(long lastChanged, ObjectPropertyMap userOwnerProp, Qualification targetForm) throws ARException;

	List<String> getViewsForType(String type) throws ARException;

	/**
	 * Pairs with getViewComponentIdByGuid below: one maps an int id to a GUID String, the other
	 * maps a GUID back to an int.
	 */
	String getViewComponentGuidById(int fieldId) throws ARException;

	int  getViewComponentIdByGuid(String fieldGuid) throws ARException;


}

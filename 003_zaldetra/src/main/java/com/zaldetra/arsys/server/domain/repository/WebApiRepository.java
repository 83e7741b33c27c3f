/*
 * Specialises the metadata repository for WebApi objects, adding two listings that return locators
 * instead of names, the second narrowed by a Qualification.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.webapi.WebApi;

import java.util.List;

public interface WebApiRepository extends MetadataRepository<WebApi, MetadataInfo> {

	/**
	 * The leading long parameter is named unused here, where sibling repositories call it
	 * lastChanged.
	 */
	List<MetadataDefLocator> getObjectLocators(long unused, ObjectPropertyMap userOwnerProp) throws ARException;

	List<MetadataDefLocator> getObjectLocators(long unused, ObjectPropertyMap userOwnerProp, Qualification targetWebApi) throws ARException;

}

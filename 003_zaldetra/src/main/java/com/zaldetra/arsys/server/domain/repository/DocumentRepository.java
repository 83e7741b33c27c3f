/*
 * Document definitions, built on the generic MetadataRepository with MetadataInfo as the info
 * type. It lists locators by object properties, optionally filtered by a name qualification.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface DocumentRepository extends MetadataRepository<Document, MetadataInfo>
{
	/**
	 * The overload below also takes a name Qualification.
	 */
	List<MetadataDefLocator> getObjectLocators(final long correlationId, final ObjectPropertyMap properties) throws ARException;

	List<MetadataDefLocator> getObjectLocators(long correlationId, ObjectPropertyMap properties, Qualification nameQualifier) throws ARException;
	
	/**
	 * Redeclared from a supertype; getIdByGuid below is redeclared the same way.
	 */
	@Override
	String getNameByGuid(String guid) throws ARException;
	
	@Override
	int getIdByGuid(String guid) throws ARException;
	
}

/*
 * Declares document operations: existence checks, single and multi reads, name and locator
 * listings, create, modify and delete, plus guid and name lookups. Most listing reads come in
 * pairs, and the second overload of each pair adds a Qualification. The interface extends
 * ARService and carries the ServerGroupComponent annotation.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;

import java.util.List;

@ServerGroupComponent
public interface DocumentService extends ARService
{

	/**
	 * Unlike the other calls here it declares no ARException and returns a boolean.
	 */
	boolean isDocumentExist(CallContext callContext, String docName);
	Document getDocument(CallContext callContext, String docName, DocumentGetCriteria aDocCriteria) throws ARException;
	/**
	 * The second overload also takes a guid alongside the name.
	 */
	Document getDocumentNoCopy(CallContext callContext, String docName) throws ARException;
	Document getDocumentNoCopy(CallContext callContext, String docName, String guid) throws ARException;
	List<String> getDocumentNames(CallContext callContext,long mask, ObjectPropertyMap prop) throws ARException;
	List<String> getDocumentNames(CallContext callContext,long mask, ObjectPropertyMap prop,Qualification qual) throws ARException;
	void createDocument(CallContext callContext, Document document) throws ARException;
	void deleteDocument(CallContext callContext, String name) throws ARException;
	void setDocument(CallContext callContext, Document document, DocumentSetCriteria docSetCriteria) throws ARException;
	/**
	 * Adds ignoreUnknownObject to the three-argument overload above.
	 */
	void setDocument(CallContext callContext, Document document, DocumentSetCriteria docSetCriteria,
			boolean ignoreUnknownObject) throws ARException;
	/**
	 * start is a boxed Integer, so callers may pass null; the following overload is identical
	 * apart from a trailing Qualification.
	 */
	List<Document> getDocuments(CallContext callContext, long mask, String docType, boolean inheritProperty,
			List<String> activeLinkRefex, DocumentGetMultiCriteria options, ObjectPropertyMap prop,
			List<MetadataSortInfo> sortOptions, Integer start) throws ARException;
	List<Document> getDocuments(CallContext callContext, long mask, String docType, boolean inheritProperty,
			List<String> activeLinkRefex, DocumentGetMultiCriteria options, ObjectPropertyMap prop,
			List<MetadataSortInfo> sortOptions, Integer start, Qualification qual) throws ARException;
	List<MetadataDefLocator> getDocumentLocators(CallContext callContext,long mask, ObjectPropertyMap prop) throws ARException;
	List<MetadataDefLocator> getDocumentLocators(CallContext callContext,long mask, ObjectPropertyMap prop,Qualification qual) throws ARException;
	List<Document> getDocumentsByLocators(CallContext callContext, long mask, List<? extends MetadataDefLocator> docLocatorList,
			DocumentGetMultiCriteria options) throws ARException;
	
	/**
	 * These three lookups take no CallContext, unlike the rest of the interface; getNameByGuid and
	 * getGuidByName map in opposite directions between the two identifiers.
	 */
	String getNameByGuid(String guid) throws ARException;
	String getGuidByName(String name) throws ARException;
	ScopeLocator getScopeLocatorByName(String compoundName) throws ARException;

}

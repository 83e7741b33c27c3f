/*
 * Declares the checks run on the inputs of each document operation before it proceeds: create,
 * delete, set, filtered listing, locator listing, fetch by locators and fetch by name. Every
 * method returns nothing and rejects a request only by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface DocumentValidator
{
  void validateCreateDocument(CallContext context, Document Document) throws ARException;

  void validateDeleteDocument(CallContext context, String documentName) throws ARException;

  void validateSetDocument(CallContext context, Document document, DocumentSetCriteria criteria) throws ARException;

  /**
   * Receives both a property-name list and an ObjectPropertyMap for filtering, plus a sort list;
   * which of these are inspected is up to the implementation.
   */
  void validateGetDocuments(CallContext context, long changedSince, String owner, List<String> objectPropertiesToSearch, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortByList)  throws ARException;

  void validateGetDocumentLocators(CallContext context, long changedSince) throws ARException;

  void validateGetDocumentsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria) throws ARException;

  void validateGetDocument(CallContext callContext, String name, DocumentGetCriteria criteria) throws ARException;
}

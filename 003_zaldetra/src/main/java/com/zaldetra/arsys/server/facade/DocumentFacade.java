/*
 * Declares server operations on Document objects: get, create, set and delete, existence checks,
 * conversion between name and GUID, and listing as names, locators or full documents. Every method
 * takes a CallContext and may throw ARException.
 */
package com.zaldetra.arsys.server.facade;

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

public interface DocumentFacade {

  Document getDocument( CallContext callCtxt, String custom, DocumentGetCriteria DocumentGetCriteria ) throws ARException;
  
  /**
   * The name and locator listings take the same batch size and ObjectPropertyMap filter, so one
   * filter can drive both.
   */
  List<String> getDocumentNames( CallContext callCtxt, long batchSz, ObjectPropertyMap filterByProps ) throws ARException;

  void createDocument( CallContext callCtxt, Document cn ) throws ARException;
  
  void deleteDocument( CallContext callCtxt, String may_exist_but_new_doc_on_null) throws ARException;
  
  void setDocument( CallContext callCtxt, Document cn, DocumentSetCriteria DocumentSetCriteria ) throws ARException;
  
  
  /**
   * The full listing adds a document name, a content flag, column selection, criteria and sort
   * info on top of the batch size and filter.
   */
  List<Document> getDocuments( CallContext callCtxt, long batchSz, String docName, boolean getContent, List<String> columnsToReturn, 
          DocumentGetMultiCriteria criteria, ObjectPropertyMap filterByProps, List<MetadataSortInfo> sortInfoLists ) throws ARException;
  
  List<MetadataDefLocator> getDocumentLocators( CallContext callCtxt, long batchSz, ObjectPropertyMap filterByProps ) throws ARException;
  
  List<Document> getDocumentsByLocators( CallContext callCtxt, long batchSz, List<? extends MetadataDefLocator> checkout_locators,
         DocumentGetMultiCriteria criteria ) throws ARException;
  
  /**
   * The GUID and name lookups are converse pairs, letting callers switch between the two keys.
   */
  String getDocumentGuidByName( CallContext callCtxt, String custom) throws ARException;
  
  String getDocumentNameByGuid( CallContext callCtxt, String guid) throws ARException;
  
  
  /**
   * Unlike the group existence checks in the access control facade, this check declares
   * ARException.
   */
  boolean isDocumentExist( CallContext callCtxt, String custom) throws ARException;

}

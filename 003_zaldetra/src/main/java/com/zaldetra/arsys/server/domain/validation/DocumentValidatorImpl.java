/*
 * Checks document requests before the repository is read or changed, throwing ARException at the
 * first broken rule. Create and set consult DocumentRepository for existing names, GUIDs and the
 * stored copy, then delegate name, server-managed-property, object-property and overlay rules to
 * helpers inherited from MetadataDefValidatorImpl. Some checks also adjust their input: a null
 * server-managed map becomes an empty one, a blank owner becomes the calling user, and a rename
 * that changes nothing clears the NAME flag in the set criteria. Read and delete checks only
 * reject missing names, missing locators or unsupported sort properties.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Document validator.
 */
public class DocumentValidatorImpl extends MetadataDefValidatorImpl implements DocumentValidator
{

  /**
   * Source of existing names, GUIDs and stored copies; only create and set consult it.
   */
  private final DocumentRepository documentRepository;

  /**
   * Exact, case-sensitive list of sortable property names, so "Name" or a null property name is
   * rejected.
   */
  private static final List<String> DOCUMENTDEF_SORTBY_PROPERTIES_LIST = Arrays.asList(
      "name", "lastUpdateTime", "owner");

  public DocumentValidatorImpl(FormRepository formRepository,
                               ContainerRepository containerRepository,
                               KeywordEvaluator keywordEvaluator,
                               DocumentRepository documentRepository,
                               SQLHelper sqlHelper,
                               Configurator configurator)
  {
    super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
    this.documentRepository = documentRepository;
  }

  @Override
  public void validateCreateDocument(CallContext context, Document Document) throws ARException
  {
    final String name = Document.getName();
    // The name is tested before the GUID, so a request clashing on both reports the name.
    if (documentRepository.isExist(name)) {
      throw new ARException(2, 1801, name);
    }
    // A GUID clash gets its own code and a message naming the document that already holds it, e.g.
    // "name: Invoices, guid: G1".
    if (documentRepository.isExistGUID(Document.getGuid())) {
      throw new ARException(2, 1803,
          new StringBuilder("name: ").append(documentRepository.getNameByGuid(Document.getGuid()))
              .append(", guid: ").append(Document.getGuid()).toString());
    }
    verifyReservedStringInName(name);
    // Filling in an empty map keeps the create helper from receiving null; this change to the
    // caller's object remains even if a later check throws.
    if (Document.getServerManagedProperties() == null) {
      Document.setServerManagedProperties(new SMObjectPropertyMap());
    }
    verifySMOPropertiesOnCreate(context, Document.getServerManagedProperties(),
                                Document.getName());
    verifyObjectProperties(context, Document, null);

    // Runs last, so only a create that passed every check gets the calling user as default owner.
    if (isEmptyString(Document.getOwner())) {
      Document.setOwner(context.getUser());
    }
  }

  @Override
  public void validateDeleteDocument(CallContext callContext, String documentName) throws ARException
  {
    // Only null and zero-length names are rejected; a name made of spaces passes.
    if (documentName == null || documentName.isEmpty()) {
      throw new ARException(2, 442, "name");
    }
  }

  @Override
  public void validateSetDocument(CallContext context, Document document, DocumentSetCriteria criteria)
      throws ARException
  {
    final String documentName = document.getName();
    if (!documentRepository.isExist(documentName)) {
      throw new ARException(2, 1800, documentName);
    }

    // The stored copy is the baseline for the overlay-group, server-managed-property and
    // property-list checks that follow.
    Document cacheDoc = documentRepository.get(documentName);
    verifyExistingObjectOverlayGroup(context, cacheDoc, 1800);
    if (document.getServerManagedProperties() == null) {
      document.setServerManagedProperties(new SMObjectPropertyMap());
    }
    verifySMOPropertiesOnSet(context, document, cacheDoc);
    // Object properties are verified only when the criteria marks the property list for update.
    if (criteria.shouldSetPropertyList()) {
      verifyObjectProperties(context, document, cacheDoc);
    }
    if (criteria.shouldSetNewName()) {
      final String newDocumentName = document.getNewName();
      // Rename rules apply only to a non-empty new name that differs from the current one; e.g.
      // renaming "Doc1" to "Doc1" or to "" takes the else branch and switches NAME off, so the
      // criteria no longer requests a rename.
      if (newDocumentName != null && newDocumentName.length() > 0 && !newDocumentName.equals(document.getName())) {
        verifyReservedStringInName(newDocumentName);
        verifyNotRenamingOverlay(context, cacheDoc, newDocumentName);
        // A taken target name is rejected with the same code 1801 as a duplicate create.
        if (documentRepository.isExist(newDocumentName)) {
          throw new ARException(2, 1801, newDocumentName);
        }
      } else {
        criteria.setParameter(DocumentSetCriteria.ParameterIndex.NAME, false);
      }
    }
  }

  /**
   * Unpacks the incoming name and map and the stored map, and passes them with a fixed 0 as third
   * argument to the inherited five-argument overload.
   */
  private void verifySMOPropertiesOnSet(ValidationContext validationContext, Document newDocumentObj, Document cachedDocumentObj)
      throws ARException
  {
    final String documentName = newDocumentObj.getName();
    final SMObjectPropertyMap newServerManagedProperties = newDocumentObj.getServerManagedProperties();
    verifySMOPropertiesOnSet(validationContext, documentName, 0, newServerManagedProperties,
                             cachedDocumentObj.getServerManagedProperties());
  }


  @Override
  public void validateGetDocuments(CallContext context, long changedSince, String owner, List<String> objectPropertiesToSearch,
      DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortByList)  throws ARException
  {

    // Null or empty sort lists pass; otherwise the first disallowed property, e.g. "createTime",
    // aborts with code 936. Owner, filters and criteria are not examined.
    if (sortByList != null && !sortByList.isEmpty()) {
      for (MetadataSortInfo sortBy : sortByList) {
        String sortByPropertyName = sortBy.getPropertyName();
        if (!DOCUMENTDEF_SORTBY_PROPERTIES_LIST.contains(sortByPropertyName)) {
          throw new ARException(2, 936, sortByPropertyName);
        }
      }
    }
  }

  /**
   * No condition is checked; every call passes.
   */
  @Override
  public void validateGetDocumentLocators(CallContext context, long changedSince) throws ARException
  {

  }

  @Override
  public void validateGetDocumentsByLocators(CallContext context, long changedSince,
      List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria)
      throws ARException
  {
    // Both null and empty locator lists are rejected.
    if (locators == null || locators.isEmpty()) {
      throw new ARException(2, 442, "locators");
    }
  }

  @Override
  public void validateGetDocument(CallContext callContext, String name, DocumentGetCriteria criteria) throws ARException
  {
    // Same null-or-zero-length rule as delete; whitespace names pass.
    if (name == null || name.isEmpty()) {
      throw new ARException(2, 442, "name");
    }
  }
}

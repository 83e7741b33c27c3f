/*
 * Handles reads, listings, creation, updates and deletion of document definitions, with each
 * request following the same path: the validation handler checks it, the document repository
 * fetches or stores the data, and the criteria handler shapes what is read or written. An optional
 * listener is called before and after each create, update and delete. Overlay-group deletes and
 * versioned lookups also set and clear per-thread state in ThreadLocalStorage around nested calls,
 * so any code run between initialize and cleanUp sees the context of the current call.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DocumentService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DocumentServiceImpl
        implements DocumentService {

    private final DocumentRepository documentRepository;
    private final MetadataValidationHandler validationHandler;
    private final DocumentCriteriaHandler criteriaHandler;
    /**
     * May be null; every use below is guarded, so a service built without a listener still
     * creates, updates and deletes.
     */
    private final MetadataServiceListener metadataServiceListenerRegistrar;
    private TenantService tenantService;
    private ContainerService containerService;


    public DocumentServiceImpl(DocumentRepository documentRepository, MetadataValidationHandler validationHandler,
            DocumentCriteriaHandler criteriaHandler, MetadataServiceListener metadataServiceListenerRegistrar,
            TenantService tenantService) {
        this.documentRepository = documentRepository;
        this.validationHandler = validationHandler;
        this.criteriaHandler = criteriaHandler;
        this.metadataServiceListenerRegistrar = metadataServiceListenerRegistrar;
        this.tenantService = tenantService;
    }

    /**
     * Set after construction rather than through the constructor, so it stays null until this is
     * called.
     */
    public void setContainerService(ContainerService containerService) {
        this.containerService = containerService;
    }


    @Override
    public boolean isDocumentExist(CallContext context, String documentName) {
        // The context is ignored: existence is checked by name alone, with no validation or access
        // check.
        return documentRepository.isExist(documentName);
    }

    @Override
    public Document getDocument(CallContext context, String documentName, DocumentGetCriteria criteria)
            throws ARException {

        // Validation runs first, so an invalid request fails before any repository read; callers
        // get the criteria handler's result, not the fetched document itself.
        validationHandler.validateGetDocument(context, documentName, criteria);
        Document document = documentRepository.getModifiableCopy(documentName);
        return criteriaHandler.applyGetCriteria(context, document, criteria);
    }

    @Override
    public Document getDocumentNoCopy(CallContext context, String documentName)
            throws ARException {

        Document document = null;
        // Admin users get the repository object directly, with no validation and no criteria.
        // Other users go through getDocument with null criteria, so validation still runs.
        if(context.isAdminUser()) {
            document = documentRepository.get(documentName);
        } else {
            document = getDocument(context, documentName, null);
        }

        return document;
    }

    @Override
    public Document getDocumentNoCopy(CallContext context, String documentName, String documentDefinitionVersion)
        throws ARException {

        Document document = null;

        // Only the null-ness of this thread-local value and of the version decides the branch; the
        // version string itself is never passed on.
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");

        // Plain lookup when either value is missing. Otherwise thread-local storage is set up from
        // the context only for the lookup, and the finally clears it even if the lookup throws.
        if((bundleScope == null) || (documentDefinitionVersion == null)) {
            document = getDocumentNoCopy(context, documentName);
        } else {
            ThreadLocalStorage.initialize(context);
            try {
                document = getDocumentNoCopy(context, documentName);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        }

        return document;
    }


    @Override
    public List<String> getDocumentNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        // A null qualification means no extra query filter.
        return getDocumentNames(context, changedSince, propsToSearch, null);
    }


    @Override
    public List<String> getDocumentNames(CallContext context, long changedSince, ObjectPropertyMap propsToSearch,
            Qualification queryQual)
                throws ARException {

        // Names come from the locator query, so this path gets the same validation as
        // getDocumentLocators.
        List<MetadataDefLocator> locators = getDocumentLocators(context, changedSince, propsToSearch, queryQual);
        List<String> outList = MetadataDefLocatorImpl.toNamesList(locators);
        return outList;
    }

    @Override
    public void createDocument(CallContext context, Document document)
            throws ARException {

        // The order is validate, then listener beforeCreate, then stamp user and time, then store,
        // then afterCreate. afterCreate runs only if the store succeeded.
        validationHandler.validateCreateDocument(context, document);

        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.beforeCreate(context, document);
        }

        String changedBy = context.getUser();
        Date currentTime = new Date();
        updateDocumentMetadata(document, changedBy, currentTime);

        try {
            documentRepository.create(document);
        } catch (ARException ex) {
            // A repository failure that contains code 382 is reported as error 1801 carrying the
            // document name. Any other failure is rethrown unchanged.
            if (ExceptionUtil.hasException(ex, 382)) {
                throw new ARException(2, 1801, document.getName());
             } else {
                 throw ex;
             }
         }
        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.afterCreate(context, document);
        }
    }


    /**
     * Stamps the acting user and one shared timestamp on the document. The owner is filled in only
     * when it is missing, so an existing owner is kept.
     */
    private void updateDocumentMetadata(Document document, String changedBy, Date currentTime) {
        document.setLastChangedBy(changedBy);
        document.setLastUpdateTime(currentTime);
        if (document.getOwner() == null) {
            document.setOwner(changedBy);
        }

        // The diary is expanded with the same user and time. The cast fails with
        // ClassCastException if the diary is a different implementation.
        if (document.getDiary() != null) {
            ((DiaryListValueImpl)document.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
    }

    @Override
    public void deleteDocument(CallContext context, String documentName)
            throws ARException {

        // The document is fetched before validation, so a missing document fails at the fetch,
        // before any validation error.
        Document document = documentRepository.getModifiableCopy(documentName);
        validationHandler.validateDeleteDocument(context, documentName);

        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.beforeDelete(context, document);
        }

        // The loop starts at index 1 and skips entry 0. For groups [a, b, c], the recursive calls
        // delete in b and c, then this call deletes in the caller's own group.
        if (document.isOverlayPropertySet(1)) {
            int[] overlayGroups = documentRepository.
                    getObjectOverlayGroups(document.getId());

            // Delete the document in the remaining overlay groups as well
            ThreadLocalStorage.setSkipOverlayRestrictions(true);
            // Saved so that each iteration, and the final delete below, run in the caller's
            // overlay group.
            int originalOverlayGroupInContext = context.getOverlayGroup();
            try {
                for (int i = 1; i < overlayGroups.length; i++) {
                    try {
                        context.setOverlayGroup(overlayGroups[i]);
                        ThreadLocalStorage.initialize(context);
                        deleteDocument(context, documentName);
                    } finally {
                        ThreadLocalStorage.cleanUp();
                        context.setOverlayGroup(originalOverlayGroupInContext);
                    }
                }
            } finally {
                // Reset in a finally so that a failed nested delete cannot leave overlay
                // restrictions switched off for this thread.
                ThreadLocalStorage.setSkipOverlayRestrictions(false);
            }
        }

        // Runs only after every other overlay group has been processed. afterDelete gets the copy
        // fetched at the start, which reflects the state before deletion.
        documentRepository.delete(documentName);
        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.afterDelete(context, document);
        }
    }


    @Override
    public void setDocument(CallContext context, Document document, DocumentSetCriteria criteria)
            throws ARException {
        // The default overwriteIfModified is true.
        setDocument(context, document, criteria, true); 
    }

    @Override
    public void setDocument(CallContext context, Document document, DocumentSetCriteria criteria, boolean overwriteIfModified)
            throws ARException {

        // Fetches the stored version so that validateModifiedDate can compare it with the incoming
        // document.
        Document documentFromRepository = documentRepository.getModifiableCopy(document.getName());
        validationHandler.validateModifiedDate(context, documentFromRepository, document, overwriteIfModified);
        validationHandler.validateSetDocument(context, document, criteria);

        // What gets written is the stored document after the criteria handler has been applied to
        // it, not the incoming object. beforeSet sees the incoming document and afterSet sees the
        // stored one.
        criteriaHandler.applySetCriteria(context, document, documentFromRepository, criteria);

        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.beforeSet(context, document, criteria);
        }

        String changedBy = context.getUser();
        Date currentTime = new Date();
        updateDocumentMetadata(documentFromRepository, changedBy, currentTime);

        documentRepository.update(documentFromRepository);
        if (metadataServiceListenerRegistrar != null) {
            metadataServiceListenerRegistrar.afterSet(context, documentFromRepository, criteria);
        }
    }


    @Override
    public List<Document> getDocuments(CallContext context, long lastUpdateTime, String owner, boolean forDescriptor,
            List<String> documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            List<MetadataSortInfo> sortBy, Integer documentType)
                throws ARException {
        return getDocuments(context, lastUpdateTime, owner, forDescriptor, documentNames, criteria, propsToSearch, sortBy, documentType, null);
    }


    @Override
    public List<Document> getDocuments(CallContext context, long lastUpdateTime, String owner, boolean forDescriptor,
            List<String> documentNames, DocumentGetMultiCriteria criteria, ObjectPropertyMap propsToSearch,
            List<MetadataSortInfo> sortBy, Integer documentType, Qualification queryQual)
                throws ARException {

        // The pipeline is: validate, get matching names, narrow to the requested names, load,
        // filter by owner and type, apply criteria, sort.
        validationHandler.validateGetDocuments(context, lastUpdateTime, owner, documentNames, criteria, propsToSearch,
                sortBy);

        List<String> returnedDocumentNames = documentRepository.getObjectNames(lastUpdateTime, propsToSearch, queryQual);
        // A null or empty list means no name restriction. For repository names [A, B, C] and
        // requested names [B, D], only [B] remains.
        if (documentNames != null && !documentNames.isEmpty()) {
            returnedDocumentNames.retainAll(documentNames);
        }

        List<Document> documents = documentRepository.getObjects(lastUpdateTime, returnedDocumentNames);

        getFilteredDocuments(owner, documentType, documents);
        getDocumentsPostprocess(context, criteria, documents, forDescriptor);

        DocumentSortHelper documentSortHelper = new DocumentSortHelper(documents, sortBy);
        List<Document> sortedDocuments = documentSortHelper.sortDocumentList();

        return sortedDocuments;
    }

    /**
     * Removes entries in place from the list it is given. An empty owner counts as no owner
     * filter. When both filters are present, a document must match both to stay.
     */
    private void getFilteredDocuments(String owner, Integer documentType, List<Document> documents) {
        if ((owner == null || owner.isEmpty()) && documentType == null) {
            return;
        }

        Iterator<Document> itr = documents.iterator();
        while (itr.hasNext()) {
            Document document = itr.next();
            boolean markDocumentForDeleteFromList = false;
            // For example, with owner "x" and type null, only documents whose owner equals "x" are
            // kept; a document with a null owner is removed.
            if ((owner != null && !owner.isEmpty() && !owner.equals(document.getOwner()))
                    || (documentType != null && document.getDocumentType() != documentType)) {
                markDocumentForDeleteFromList = true;
            }

            if (markDocumentForDeleteFromList) {
                itr.remove();
            }
        }
    }

    /**
     * Applies the multi-get criteria to each document in place. With null criteria the documents
     * are left unchanged, and forDescriptor plays no part here.
     */
    private void getDocumentsPostprocess(CallContext context, DocumentGetMultiCriteria criteria, List<Document> documents, boolean forDescriptor) {

        if (documents == null || documents.isEmpty()) {
            return;
        }

        Iterator<Document> itr = documents.iterator();
        while (itr.hasNext()) {
            Document document = itr.next();
            if (criteria != null) {
                criteriaHandler.applyGetMultiCriteria(context, document, criteria);
            }
        }
    }


    @Override
    public List<MetadataDefLocator> getDocumentLocators(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch)
                throws ARException {

        return getDocumentLocators(context, changedSince, propsToSearch, null);
    }


    @Override
    public List<MetadataDefLocator> getDocumentLocators(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch, Qualification queryQual)
                throws ARException {

        // Validation here looks only at the context and the timestamp; the property map and
        // qualification go straight to the repository.
        validationHandler.validateGetDocumentLocators(context, changedSince);
        List<MetadataDefLocator> locators = documentRepository.getObjectLocators(changedSince, propsToSearch, queryQual);

        return locators;
    }

    @Override
    public List<Document> getDocumentsByLocators(CallContext context, long changedSince,
            List<? extends MetadataDefLocator> locators, DocumentGetMultiCriteria criteria)
                throws ARException {

        validationHandler.validateGetDocumentsByLocators(context, changedSince, locators, criteria);
        // Returns the repository result as is, with no criteria applied, unlike getDocuments.
        List<Document> documents = documentRepository.getObjectsByLocators(changedSince, locators);

        return documents;
    }

    @Override
    public String getNameByGuid(String guid)
            throws ARException {

       // No validation and no context; the repository decides what happens for an unknown guid.
       return documentRepository.getNameByGuid(guid);
    }

    @Override
    public String getGuidByName(String name)
            throws ARException {

        try {
            // Any lookup failure is replaced by error 1800, with the original exception kept as
            // the cause.
            Document document = documentRepository.get(name);
            return document.getGuid();
        } catch (ARException e) {
            throw new ARException(2, 1800, e);
        }
    }

    @Override
    public ScopeLocator getScopeLocatorByName(String name)
            throws ARException {

        try {
            Document document = documentRepository.get(name);
            // Combines the stored document's scope and its locator, using the same error mapping
            // as getGuidByName.
            return new ScopeLocatorImpl(document.getScope(), document.getMetadataDefLocator());
        } catch (ARException e) {
            throw new ARException(2, 1800, e);
        }
    }
}

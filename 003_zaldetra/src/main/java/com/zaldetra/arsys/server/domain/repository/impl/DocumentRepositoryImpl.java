/*
 * Serves Document metadata: it supplies fixed error codes and type strings, runs overlay-aware
 * searches for locators and names, and at startup loads every document into the cache.
 * getDocumentObjects and initAddToCache send their work through ARTransactionalManager's
 * cache-only transaction. Each packs this, its arguments and a join point into a closure, and that
 * closure calls back the matching static aroundBody method. The static initializer fills in the
 * join-point static parts these methods need.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.document.Document;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.DocumentDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class DocumentRepositoryImpl extends MetadataRepositoryImpl<Document, MetadataInfo> implements DocumentRepository {
    /**
     * Static join-point descriptions for getDocumentObjects and initAddToCache; they stay null
     * until preClinit runs.
     */
    private static JoinPoint.StaticPart tjp0 = null;
    private static JoinPoint.StaticPart tjp1 = null;

    static {
        // Runs once when the class loads, so tjp0 and tjp1 are set before any makeJP call reads
        // them.
        preClinit();
    }

    public DocumentRepositoryImpl(MetadataRelationshipRepository relationshipRepository,
            MetadataDAOManager<Document> manager, MetadataCache<MetadataInfo> cache, Configurator configurator) {
        super(relationshipRepository, manager, cache, configurator);
    }

    /**
     * Empty override: the infos passed in are returned to the caller untouched, with no extra
     * properties expanded.
     */
    protected void expandMetadataInfoProperties(Collection<MetadataInfo> metadataInfos) throws ARException {
    }

    protected int getDupErrorCode() {
        return 1801;
    }

    protected int getObjectNotExistError() {
        return 1800;
    }

    public int getNoAccessError() {
        return 1802;
    }

    protected String getInfoTypeString() {
        return "DocumentInfo";
    }

    protected String getTypeString() {
        return "Document";
    }

    public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propertyMap)
            throws ARException {
        return getObjectLocators(changedSince, propertyMap, (Qualification) null);
    }

    /**
     * Searches from the current user's overlay group. The DAO query spans that group's family
     * tree. Each locator is then kept once, and only if its overlay version passes for the user's
     * group. When a non-empty property map is given, its info must also hold every listed
     * property. Example: DAO results [A, A, B] with a null map give [A, B], provided both pass the
     * overlay check.
     */
    public List<MetadataDefLocator> getObjectLocators(long changedSince, ObjectPropertyMap propsToSearch,
            Qualification additionalQualification) throws ARException {
        int userOverlayGroup = getCurrentUserOverlayGroup();
        int[] groupFamilyTree = getOverlayGroupsFamilyTree(userOverlayGroup);

        List<MetadataDefLocator> locatorsCollection = getDAOManager().getSearchMetadata(changedSince, groupFamilyTree,
                additionalQualification);
        // A null map and an empty map both turn off the property filter, so no info is fetched.
        boolean isPropertySearch = (null != propsToSearch) && (propsToSearch.size() > 0);
        List<MetadataDefLocator> locatorsToReturn = new ArrayList<>();
        for (MetadataDefLocator locator : locatorsCollection) {
            // The linear contains check keeps the first occurrence and the DAO's order, and it
            // relies on the locator's equals.
            if (locatorsToReturn.contains(locator)) {
                continue;
            }

            boolean isLocatorValid = checkSearchResultOverlayVersion(locator, userOverlayGroup);
            if (isLocatorValid) {
                boolean isLocatorComplyes = true;
                if (isPropertySearch) {
                    // One extra info lookup per locator that passes, made only during a property
                    // search.
                    MetadataInfo info = getInfo(locator.getMetadataDefId(), userOverlayGroup);
                    isLocatorComplyes = containAllProperties(propsToSearch, info);
                }
                if (isLocatorComplyes) {
                    locatorsToReturn.add(locator);
                }
            }
        }
        return locatorsToReturn;
    }

    public List<String> getObjectNames(long changedSince, ObjectPropertyMap propertyMap) throws ARException {
        return getObjectNames(changedSince, propertyMap, (Qualification) null);
    }

    public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch,
            Qualification qual) throws ARException {
        // The names come from the filtered locators, so they follow the same overlay rules,
        // property rules and order.
        List<MetadataDefLocator> allLocators = getObjectLocators(changedSince, propsToSearch, qual);
        List<String> names = MetadataDefLocatorImpl.toNamesList(allLocators);
        return names;
    }

    /**
     * Fetches all documents through the cache-only transaction path, caches each one in a call of
     * its own, then builds the disabled-bundles cache. Any ARException is logged, with its stack
     * trace only at debug level, and rethrown as a RuntimeException, so init stops at the first
     * failure.
     */
    public void init() {
        try {
            List<Document> objects = getDocumentObjects();
            if (STARTUP_LOGGER.isStartupTraceEnabled()) {
                STARTUP_LOGGER.info("Loading all process objects into cache.");
            }
            for (Document document : objects) {
                initAddToCache(document);
            }
            initDisabledBundlesCache();
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to initialize", e);
            } else {
                LOGGER.error("Failed to initialize MetadataRepository");
            }
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @CacheOnlyTransactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    private List<Document> getDocumentObjects() throws ARException {
        // The state array {this, point} is read back by DocumentRepositoryImpl$AjcClosure1 as
        // slots 0 and 1. The manager's result is then cast to the document list.
        try {
            // Runs the body through the cache-only transaction aspect
            JoinPoint point = Factory.makeJP(tjp0, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[] {this, point};
            return (List<Document>) manager.manageCacheOnlyTransaction(
                    new DocumentRepositoryImpl$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow throws by itself, so checked exceptions such as ARException leave unwrapped.
            // The throw keyword here only satisfies Java's rule that the method must return or
            // throw.
            throw rethrow(thrown);
        }
    }

    @CacheOnlyTransactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    private void initAddToCache(Document document) throws ARException {
        // Slots 0 to 2 hold this, the document and the join point, in the order
        // DocumentRepositoryImpl$AjcClosure3 reads them.
        try {
            // Runs the body through the cache-only transaction aspect
            JoinPoint point = Factory.makeJP(tjp1, this, this, document);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[] {this, document, point};
            manager.manageCacheOnlyTransaction(
                    new DocumentRepositoryImpl$AjcClosure3(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    DocumentDAOManager getDAOManager() {
        // The constructor types the manager only as MetadataDAOManager, so a manager that is not a
        // DocumentDAOManager fails here with a ClassCastException.
        return (DocumentDAOManager) this.daoManager;
    }

    /**
     * Body of getDocumentObjects, reached through the closure. It is static so the closure can
     * pass the repository in as self. It asks the DAO manager for its objects with 0L as the
     * argument.
     */
    static final List<Document> getDocumentObjects_aroundBody0(DocumentRepositoryImpl self, JoinPoint point) {
        try {
            return self.daoManager.getObjects(0L);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of initAddToCache, static for the same reason as the body above. It passes the document
     * to addToCache with true.
     */
    static final void initAddToCache_aroundBody2(DocumentRepositoryImpl self, Document document, JoinPoint point) {
        try {
            self.addToCache(document, true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Join point metadata for the transactional methods above
    private static void preClinit() {
        // Both signatures list the modifiers, name, declaring type, parameter types and names,
        // declared exception and return type of the private methods they describe. Renaming or
        // retyping one of those methods means changing its entry here.
        Factory factory = new Factory("DocumentRepositoryImpl.java", DocumentRepositoryImpl.class);
        tjp0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getDocumentObjects",
                "com.zaldetra.arsys.server.domain.repository.impl.DocumentRepositoryImpl", "", "",
                "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 173);
        tjp1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "initAddToCache",
                "com.zaldetra.arsys.server.domain.repository.impl.DocumentRepositoryImpl",
                "com.zaldetra.arsys.domain.document.Document", "document", "com.zaldetra.arsys.domain.etc.ARException", "void"),
                179);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, and the generic cast is erased, so the
        // original throwable leaves as it is. The RuntimeException return type lets callers write
        // throw rethrow(...).
        throw (T) thrown;
    }
}

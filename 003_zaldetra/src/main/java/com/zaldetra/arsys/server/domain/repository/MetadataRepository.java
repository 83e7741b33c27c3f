/*
 * Declares the shared contract for storing and looking up metadata definitions of type T and their
 * summary type V, keyed by name, numeric id, GUID or MetadataDefLocator, with many overloads also
 * taking an int overlay group. Because it extends Initializer, Cachable and
 * ServiceBundleMetadataInitializer, every implementation must also satisfy those interfaces.
 * Collaborators such as the application repository, overlay group service, tenant service and
 * object version service come in through setters rather than constructor arguments, so whoever
 * builds a repository must call them before using it. Reads return T through get and
 * getModifiableCopy, and V through getInfo; writes go through create, update and delete.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.init.ServiceBundleMetadataInitializer;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * T is bound to MetadataDef and V to MetadataInfo; ProcessRepository, ViewRepository and
 * WebApiRepository fix both, while WorkflowRepository keeps them generic but narrows them to
 * workflow types.
 */
public interface MetadataRepository<T extends MetadataDef, V extends MetadataInfo> extends Initializer, Cachable, ServiceBundleMetadataInitializer {
    /**
     * Invalidation comes at three widths: one name, a collection of names, or the whole cache, and
     * each form may throw ARException.
     */
    void invalidateInCache(String name) throws ARException;

    void invalidateInCache(Collection<String> names) throws ARException;

    void invalidateAllInCache() throws ARException;

    void initLocalCacheMode() throws ARException;

    /**
     * None of the isExist or isExistGUID overloads declares a checked exception, unlike get, so
     * callers can probe for an object without handling ARException.
     */
    boolean isExist(String name);

    boolean isExist(String name, int overlayGroup);

    boolean isExist(int id, int overlayGroup);

    boolean isExist(MetadataDefLocator locator);

    boolean isExistGUID(String guid);

    void create(T object) throws ARException;

    /**
     * This form takes an existing T instead of a key; the other five getModifiableCopy overloads
     * take a name, an id or a locator, with or without an overlay group.
     */
    T getModifiableCopyFromObject(T object) throws ARException;

    T getModifiableCopy(String name) throws ARException;

    T getModifiableCopy(String name, int overlayGroup) throws ARException;

    T getModifiableCopy(int id) throws ARException;

    T getModifiableCopy(int id, int overlayGroup) throws ARException;

    T getModifiableCopy(MetadataDefLocator locator) throws ARException;

    T get(String name) throws ARException;

    T get(String name, int overlayGroup) throws ARException;

    /**
     * Overloads with the boolean fromCacheOnly flag exist for name and locator keys only; id
     * lookups have no such flag.
     */
    T get(String name, boolean fromCacheOnly) throws ARException;

    T get(String name, int overlayGroup, boolean fromCacheOnly) throws ARException;

    T get(int id) throws ARException;

    T get(int id, int overlayGroup) throws ARException;

    T get(MetadataDefLocator locator, boolean fromCacheOnly) throws ARException;

    T get(MetadataDefLocator locator) throws ARException;

    /**
     * Overlay group lookups return a plain int array, keyed by id or by object name, optionally
     * narrowed by an overlay group.
     */
    int[] getObjectOverlayGroups(int id) throws ARException;

    int[] getObjectOverlayGroups(int id, int overlayGroup) throws ARException;

    int[] getObjectOverlayGroups(String objectName, int overlayGroup) throws ARException;

    int[] getObjectGUIDOverlayGroups(String objectName, int overlayGroup) throws ARException;

    void update(T object) throws ARException;

    /**
     * Unlike update, which returns nothing, this call takes the object name plus workflow,
     * application state and permitted group ids, a state string and a Date, and returns the
     * resulting T.
     */
    T updateCofo(String name, int workflowId, int appStateId, int permittedGroupId, String stateId, Date modStamp) throws ARException;

    void delete(int id) throws ARException;

    void delete(String name) throws ARException;

    void delete(String name, int overlayGroup) throws ARException;

    /**
     * The OverlayProperty argument is named defaultOnly as it stands.
     */
    List<MetadataDefLocator> getLocators(int overlaidId, OverlayProperty defaultOnly) throws ARException;

    /**
     * Each getObjects form filters by a long modifiedSinceTime, then optionally by property ids or
     * by object names, and optionally by an overlay group.
     */
    List<T> getObjects(long modifiedSinceTime) throws ARException;

    List<T> getObjects(long modifiedSinceTime, Set<Integer> objectPropertyIds) throws ARException;

    List<T> getObjects(long modifiedSinceTime, Set<Integer> objectPropertyIds, int overlayGroup) throws ARException;

    List<T> getObjects(long modifiedSinceTime, List<String> objectNames) throws ARException;

    List<T> getObjects(long modifiedSinceTime, List<String> objectNames, int overlayGroup) throws ARException;

    List<T> getObjectsByLocators(long modifiedSinceTime, List<? extends MetadataDefLocator> objectLocators) throws ARException;

    /**
     * The getInfo family returns the summary type V rather than the full T; the boolean infoOnly
     * flag appears only on the name and locator forms.
     */
    V getInfo(String name) throws ARException;

    V getInfo(String name, boolean infoOnly) throws ARException;

    V getInfo(String name, int overlayGroup) throws ARException;

    V getInfo(String name, int overlayGroup, boolean infoOnly) throws ARException;

    V getInfoByGUID(String guid, int overlayGroup) throws ARException;

    V getInfo(int id) throws ARException;

    V getInfo(int id, int overlayGroup) throws ARException;

    V getInfo(MetadataDefLocator locator, boolean infoOnly) throws ARException;

    V getInfo(MetadataDefLocator locator) throws ARException;

    String getNameById(int id) throws ARException;

    String getNameById(int id, int overlayGroup) throws ARException;

    /**
     * Three ways to resolve an id from a name are declared: this one, a database-only form, and
     * getIdByNameSilent, which still declares ARException.
     */
    int getIdByName(String name) throws ARException;

    int getIdByNameFromDb(String name) throws ARException;

    List<Integer> getIdsByNames(List<String> names) throws ARException;

    /**
     * Declares no checked exception, unlike most members of this interface.
     */
    void expandAppOwnerForCachedMetas();

    /**
     * These four setters inject the collaborators named in their parameter types; only the object
     * version service has a matching getter.
     */
    void setApplicationRepository(ApplicationRepository applicationRepository);

    void setOverlayGroupService(OverlayGroupService overlayGroupService);

    void setTenantService(TenantService tenantService);

    void setObjectVersionService(ObjectVersionService objectVersionService);

    ObjectVersionService getObjectVersionService();

    MetadataRelationshipRepository getRelationshipRepository();

    Collection<V> getAllCached();

    Collection<Integer> getAllIds() throws ARException;

    String getNameByIdFromDB(int id) throws ARException;

    void reAddToCache(String name) throws ARException;

    void refreshObjectInCache(CallContext callContext, int id) throws ARException;

    Collection<MetadataDefLocator> getAll(int id) throws ARException;

    List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp) throws ARException;

    List<String> getObjectNames(long lastChanged, ObjectPropertyMap userOwnerProp, Qualification qual) throws ARException;

    Set<Integer> getObjectIds(List<ServiceBundle> serviceBundles) throws ARException;

    int getIdByGuid(String guid) throws ARException;

    String getNameByGuid(String guid) throws ARException;

    Map<Integer, String> getAllReferencedObjectsForContainer(int overlaidId, int overlayGroup) throws ARException;

    List<T> getObjectsByLocatorsAppVersion(List<? extends MetadataDefLocator> locators) throws ARException;

    T getFromDBOnly(int overlaidId) throws ARException;

    Set<String> getObjectNamesByBundle(String serviceBundleName, String appVersion, boolean filterAppVersionTag) throws ARException;

    void deleteFromDB(String name) throws ARException;

    void setUseDBFallback(boolean inCreate);

    int[] getOverlayGroupsFamilyTree(int overlaidId) throws ARException;

    int[] getOverlayGroupsChildTree(int overlaidId) throws ARException;

    /**
     * The Silent variant drops the ARException that the same-named method above declares, so
     * callers need no try block.
     */
    Map<Integer, String> getAllReferencedObjectsForContainerSilent(int overlaidId, int overlayGroup);

    int getIdByNameSilent(String objectName) throws ARException;
}

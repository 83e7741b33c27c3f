/*
 * Declares the base persistence contract for managed metadata objects. AssociationDAO,
 * ContainerDAO, EventStatisticsDAO, FormDAO and LocalizableStringDAO extend it directly. It covers
 * create, read, set and delete of ManagedObjectEntity values, name-to-id lookups, info reads,
 * locator-search overloads, last-modified, check-out-style cofo and bundle-scope updates, and
 * referenced-object queries per container. Every method here declares ARException except getNewId
 * and getAllReferencedObjectsForContainerSilent.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public interface MetadataDAO {
    
    void create(ManagedObjectEntity managedObject) throws ARException;
    
    /**
     * These get overloads return a SortedSet, so results iterate in the set's sort order. They
     * select by server name, by server name with object types, or by change id.
     */
    SortedSet<ManagedObjectEntity> get(String serverName, boolean forceRead) throws ARException;
    
    SortedSet<ManagedObjectEntity> get(String serverName, int[] objectTypes) throws ARException;
    
    SortedSet<ManagedObjectEntity> get(int changeId, boolean forceRead) throws ARException;
    
    /**
     * Returns a single entity for one object id and type, instead of a set.
     */
    ManagedObjectEntity get(int objectId, int objectType, boolean forceRead) throws ARException;
    
    void set(ManagedObjectEntity managedObject) throws ARException;
    
    /**
     * The delete overloads select by server name alone or with a change id or object types, by
     * change id alone or with an overlay group, or by a given entity.
     */
    void delete(String serverName) throws ARException;

    void delete(String serverName, int changeId) throws ARException;

    void delete(String serverName, int[] objectTypes)  throws ARException;
    
    void delete(int changeId) throws ARException;

    void delete(int changeId, int overlayGroup)  throws ARException;
    
    void delete(ManagedObjectEntity managedObject) throws ARException;
    
    /**
     * The time-based getObjects overloads return a SortedSet. The changeId and objectType overload
     * below returns a plain Collection.
     */
    SortedSet<ManagedObjectEntity> getObjects(long lastChangedTime, boolean updateAccessTime) throws ARException;

    SortedSet<ManagedObjectEntity> getObjects(long lastChangedTime, Set<Integer> objectTypes, boolean readOnlyTransaction) throws ARException;

    /**
     * The one-argument form takes no forceRead flag.
     */
    int getIdByName(String name) throws ARException;
    
    int getIdByName(String name, boolean forceRead) throws ARException;
    
    String getNameById(int id) throws ARException;
    
    SortedSet<MetadataInfoEntity> getInfos() throws ARException;

    SortedSet<MetadataInfoEntity> getInfoById(int infoID, boolean readOnlyTransaction) throws ARException;

    /**
     * Four overloads take change time and excludedConfigs, optionally adding a Qualification, a
     * Qualification with needed entity classes, or a name. Separate overloads search by typeFilter
     * with an OverlayProperty, or by bundle labels with a BundleState.
     */
    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int[] excludedConfigs) throws ARException;

    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int[] excludedConfigs, Qualification qual) throws ARException;

    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int[] excludedConfigs, Qualification qual, Set<Class<?>> neededEntities) throws ARException;

    List<MetadataDefLocator> getSearchMetadata(int typeFilter, OverlayProperty overlayProperty) throws ARException;
    
    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int[] excludedConfigs, String name) throws ARException;
    
    int getNewId();
    
    /**
     * This batch form covers a list of change ids with a boxed Integer overlayType and an
     * overlayName. The single-object overload below takes one changeId and objectType.
     */
    void updateLastModifiedTimeAndUser(List<Integer> changeIdList, int changeType, String modifiedBy, long timeMod, Integer overlayType, String overlayName) throws ARException;
    
    void updateCofo(int changeId, int objectType, int changeIdFrom, int changeIdTo, String cofoUser, long timeOfCofo) throws ARException;
    
    Collection<ManagedObjectEntity> getObjects(int changeId, int objectType, boolean updateAccessTime) throws ARException;
    
    void updateLastModifiedTimeAndUser(int changeId, int objectType, String modifiedBy, long timeMod) throws ARException;
    
    /**
     * Takes a set of ServiceBundle values and a target BundleState.
     */
    void updateBundleScopeState(Set<ServiceBundle> bundles, BundleState target) throws ARException;

    List<BundleScopeAwareMetadataDefLocator> getSearchMetadata(List<String> bundleDefLabelList, BundleState state) throws ARException;

    Map<Integer, String> getAllReferencedObjectsForContainer(int containerType, int objType) throws ARException;
    
    Set<String> getObjectNamesByBundle(String bundleDefLabel, String applicationScopeSpecifier, boolean isBundleScopeActive) throws ARException;
    
    /**
     * The Silent variant declares no ARException and takes objType first, while the variant above
     * takes containerType first.
     */
    Map<Integer, String> getAllReferencedObjectsForContainerSilent(int objType, int contType);
    
    /**
     * excludedConfigs here is a single int, not the int array that the searches take.
     */
    int getLastModifiedTime(int schemaId, int excludedConfigs) throws ARException;

}

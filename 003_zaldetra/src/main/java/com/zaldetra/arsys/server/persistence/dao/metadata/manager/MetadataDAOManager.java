package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.BundleScopeAwareMetadataDefLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.dataaccess.DataAccessBase;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager class for metadata persistence.
 *
 * @param <T> A subclass of {@link MetadataDef}
 */
public interface MetadataDAOManager<T extends MetadataDef> extends DataAccessBase<T> {

  /**
   * Creates new metadata.
   *
   * @param metadataDef {@link MetadataDef}
   */
  void create(T metadataDef) throws ARException;

  /**
   * Gets the objects modified since the given timestamp, taking the overlaid objects into account.
   *
   * @param lastChanged      LastChanged
   * @param overlaidObjectIds ids of all actually overlaid objects
   * @return {List} of {@link MetadataDef}
   */
  List<T> getObjects(long lastChanged, Set<Integer> overlaidObjectIds) throws ARException;

  /**
   * Gets the objects modified since the given timestamp.
   *
   * @param lastChanged LastChanged
   * @return {List} of {@link MetadataDef}
   */
  List<T> getObjects(long lastChanged) throws ARException;

  /**
   * Gets the search metadata.
   *
   * @param lastChanged   the last changed
   * @param overlayGroups the overlay groups
   * @return the search metadata
   */
  List<MetadataDefLocator> getSearchMetadata(long lastChanged, int[] overlayGroups) throws ARException;

  /**
   * Gets the search metadata.
   *
   * @param id              the id
   * @param overlayProperty the overlay property
   * @return the search metadata
   */
  List<MetadataDefLocator> getSearchMetadata(int id, OverlayProperty overlayProperty) throws ARException;

  /**
   * Gets the search metadata.
   *
   * @param lastChanged   the last changed
   * @param overlayGroups the overlay groups
   * @param queryQual     the query qual
   * @return the search metadata
   */
  List<MetadataDefLocator> getSearchMetadata(long lastChanged, int[] overlayGroups, Qualification queryQual) throws ARException;

  /**
   * Gets the search metadata.
   *
   * @param lastChanged   the last changed
   * @param overlayGroups the overlay groups
   * @param queryQual     the query qual
   * @param domainTypes   the domain types for which search is performed
   * @return the search metadata
   */
  List<MetadataDefLocator> getSearchMetadata(long lastChanged, int[] overlayGroups, Qualification queryQual, Set<Class<?>> domainTypes)
      throws ARException;

  /**
   * Gets the infos.
   *
   * @return the getInfos
   */
  Collection<MetadataInfo> getInfos() throws ARException;

  /**
   * Gets the info by id.
   *
   * @param objectId the object id
   * @return the info by id
   */
  MetadataInfo getInfoById(int objectId) throws ARException;

  /**
   * Gets the object.
   *
   * @param objectId     the object id
   * @param overlayGroup the overlay group
   * @return the object
   */
  T get(int objectId, int overlayGroup) throws ARException;

  /**
   * Removes given object ID.
   *
   * @param objectId     the object ID
   * @param overlayGroup the overlay group
   */
  void remove(String objectId, int overlayGroup) throws ARException;

  /**
   * Removes given object.
   *
   * @param objectId      the object ID
   * @param overlayGroups the overlay groups
   */
  void remove(String objectId, int[] overlayGroups) throws ARException;

  /**
   * Update the metadata when the object's change origin is checked out.
   *
   * @param objectId     The object ID
   * @param overlayGroup The overlay group
   * @param propertyMask The overlay property mask
   * @param propertyBits The "new" overlay property.
   * @param username     The user for lastChanged
   * @param lastChanged  The last changed timestamp
   * @return The metadata in question.
   */
  T updateCofo(int objectId, int overlayGroup, int propertyMask, int propertyBits, String username, long lastChanged) throws ARException;

  /**
   * @return The object ID for an object to be created.
   */
  int getNewId();

  /**
   * @param objectId  Object ID
   * @param overlayId Overlay ID
   * @return The objects for the given ID.
   */
  List<T> getObjects(int objectId, int overlayId) throws ARException;

  /**
   * Updates lastChanged and changedBy fields for the given object.
   *
   * @param objectId     Object ID
   * @param overlayGroup The overlay group
   * @param username     The username of the modifier
   * @param lastChanged  The new timestamp of the last modification
   */
  void updateLastModifiedTimeAndUser(int objectId, int overlayGroup, String username, long lastChanged) throws ARException;

  /**
   * Updates the bundle scope state of the given bundles.
   *
   * @param bundles     the bundles
   * @param bundleState the new bundle state
   */
  void updateBundleScopeState(Set<ServiceBundle> bundles, BundleState bundleState) throws ARException;

  /**
   * Gets the bundle scope aware search metadata.
   *
   * @param bundleIds   the bundle identifiers
   * @param bundleState the bundle state
   * @return the search metadata
   */
  List<BundleScopeAwareMetadataDefLocator> getSearchMetadata(List<String> bundleIds, BundleState bundleState)
      throws ARException;

  /**
   * Gets all objects referenced by the given container.
   *
   * @param containerId  the container ID
   * @param overlayGroup the overlay group
   * @return the referenced objects
   */
  Map<Integer, String> getAllReferencedObjectsForContainer(int containerId, int overlayGroup) throws ARException;

  /**
   * Redeclared from DataAccessBase so the result is typed as T. Unlike get(int, int), it takes no
   * overlay group, so a caller that needs one particular overlay layer must use the two-argument
   * form.
   */
  @Override
  T get(int entryId) throws ARException;

  /**
   * Redeclared from DataAccessBase. Unlike remove(String, int) and remove(String, int[]), it names
   * no overlay group.
   */
  @Override
  void remove(String results) throws ARException;

  /**
   * Gets object names for the bundle identified by resource identifiers.
   *
   * @param bundleName          bundle's name
   * @param requestId           bundle's request ID
   * @param bundledObjectsOnly  get objects belonging only to me or get all objects
   * @return object names for the bundle identified by resource identifiers
   */
  Set<String> getObjectNamesByBundle(String bundleName, String requestId, boolean bundledObjectsOnly)
      throws ARException;

  /**
   * Gets all objects referenced by the given container without throwing.
   *
   * @param containerId  the container ID
   * @param overlayGroup the overlay group
   * @return the referenced objects
   */
  Map<Integer, String> getAllReferencedObjectsForContainerSilent(int containerId, int overlayGroup);

  /**
   * Gets last modified time for the given object.
   *
   * @param id           the object ID
   * @param overlayGroup the overlay group
   * @return the last modified timestamp
   */
  int getLastModifiedTime(int id, int overlayGroup) throws ARException;
}

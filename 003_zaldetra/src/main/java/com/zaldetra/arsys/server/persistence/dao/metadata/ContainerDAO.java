/*
 * Declares container persistence on top of MetadataDAO. It covers locator searches by owners,
 * container types and labels, and container entities and locators that refer to a given object id
 * and type. It also covers reference deletion and update, and per-application name listings keyed
 * by application name. The four mapping methods take collections of names and return
 * String-to-String maps, while getApplicationToContainerMapping returns a HashSet per application
 * name. Every method here declares ARException except getLastContainerId.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.ReferenceEntity;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ContainerDAO extends MetadataDAO {
    
    /**
     * Unlike MetadataDAO's searches, this one filters by lists of owners, ContainerType values and
     * labels, and also takes the updateAccessTime flag.
     */
    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, List<String> owners, List<ContainerType> containerTypes, List<String> labels, boolean updateAccessTime, int[] excludedConfigs) throws ARException;
    
    /**
     * Returns a Set, so no entity appears twice by equals in one result.
     */
    Set<ContainerEntity> getContainerEntities(int id, int objectType, int[] excludedConfigs) throws ARException;
    
    /**
     * Takes the same object id, object type and excludedConfigs as getContainerEntities, but
     * returns locators instead of entities.
     */
    Set<MetadataDefLocator> getContainerLocators(int objectId, int objectType, int[] excludedConfigs) throws ARException;
    
    void deleteReference(ReferenceEntity entity) throws ARException;
    
    /**
     * Identifies the reference by id, type and name instead of by a ReferenceEntity, unlike
     * deleteReference above.
     */
    void deleteReferenceOnly(int refId, int refType, String refName) throws ARException;
    
    void updateReference(ReferenceType ref, int entryId, int containerId)  throws ARException;
    
    Map<String, String> getFilterToApplicationMapping(Collection<String> filterNames) throws ARException;

    Map<String, String> getEscalationToApplicationMapping(Collection<String> escalationNames) throws ARException;

    Map<String, String> getMenuToApplicationMapping(Collection<String> menuNames) throws ARException;

    Map<String, String> getActlinkToApplicationMapping(Collection<String> activeLinkNames) throws ARException;

    /**
     * Values are declared as the concrete HashSet type rather than Set, so both implementations
     * and callers are tied to it.
     */
    Map<String, HashSet<String>> getApplicationToContainerMapping(Collection<String> applicationNames) throws ARException;
    
    List<String> getApplicationForms(String appName) throws ARException;

    List<String> getApplicationFilters(String appName) throws ARException;

    List<String> getApplicationEscalations(String appName) throws ARException;

    List<String> getApplicationMenus(String appName) throws ARException;

    List<String> getApplicationActlinks(String appName) throws ARException;

    List<String> getApplicationActlinkGuides(String appName) throws ARException;

    List<String> getApplicationFilterGuides(String appName) throws ARException;

    List<String> getApplicationWebServices(String appName) throws ARException;

    List<String> getApplicationPackingLists(String appName) throws ARException;

    List<String> getApplicationImages(String appName) throws ARException;

    List<String> getApplicationAssociations(String appName) throws ARException;
    
    /**
     * Takes only excludedConfigs, with no name, owner or time filter.
     */
    List<MetadataDefLocator> getEntryPointActlinkGuides(int[] excludedConfigs) throws ARException;
    
    List<Integer> getAllApplicationContainerIds() throws ARException;
    
    int getLastContainerId();
    
    /**
     * Returns a List, unlike MetadataDAO's getObjects overloads, which return a SortedSet or a
     * Collection.
     */
    List<ManagedObjectEntity> getObjects(int typeFilter, int referenceId, ContainerType containerType) throws ARException;

    List<String> getApplicationViews(String appName) throws ARException;

    List<String> getApplicationProcesses(String appName) throws ARException;

    List<String> getApplicationRxMenus(String appName) throws ARException;

    List<String> getApplicationRxAssociations(String appName) throws ARException;
}

/*
 * Extends the Container-typed metadata contract with lookups by reference, reference rewriting and
 * removal, name-to-application maps, per-application name lists, a paged fetch and a held
 * collection of deployable applications. Every method declares ARException except
 * setDeployableApplications, getDeployableApplications and getLastContainerId.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract interface ContainerDAOManager
  extends MetadataDAOManager<Container>
{
  /**
   * The filters combine a last-changed time, owner and reference name lists, container types, an
   * includeHidden flag and overlay groups.
   */
  public abstract List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, List<String> ownerNames, List<ContainerType> containerTypes, List<String> referenceNames, boolean includeHidden, int[] overlayGroups)
    throws ARException;
  
  /**
   * Returns full Container objects as a list. getContainerLocators below returns only locators in
   * a Set, so duplicates collapse there, and it also takes overlay groups.
   */
  public abstract List<Container> getContainers(ReferenceType referenceType, int referenceId)
    throws ARException;
  
  public abstract Set<MetadataDefLocator> getContainerLocators(ReferenceType referenceType, int referenceId, int[] overlayGroups)
    throws ARException;
  
  /**
   * The only member that takes both an old and a new id for one reference type.
   */
  public abstract void updateReference(ReferenceType referenceType, int oldId, int newId)
    throws ARException;
  
  /**
   * Paired with getDeployableApplications; neither declares ARException, so implementations cannot
   * raise that checked exception from them.
   */
  public abstract void setDeployableApplications(Collection<ApplicationContainer> applications);
  
  /**
   * The four …ToApplicationMapping methods share one shape: a collection of names in, a
   * String-to-String map out.
   */
  public abstract Map<String, String> getFilterToApplicationMapping(Collection<String> filterNames)
    throws ARException;
  
  public abstract Map<String, String> getEscalationToApplicationMapping(Collection<String> escalationNames)
    throws ARException;
  
  public abstract Map<String, String> getMenuToApplicationMapping(Collection<String> menuNames)
    throws ARException;
  
  public abstract Map<String, String> getActlinkToApplicationMapping(Collection<String> actlinkNames)
    throws ARException;
  
  /**
   * Unlike the four above, this one maps each name to a HashSet<String>.
   */
  public abstract Map<String, HashSet<String>> getApplicationToContainerMapping(Collection<String> applicationNames)
    throws ARException;
  
  public abstract Collection<ApplicationContainer> getDeployableApplications();
  
  /**
   * Each getApplication… list method takes one application name and returns a List<String>; the
   * four at the end follow the same shape.
   */
  public abstract List<String> getApplicationForms(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationFilters(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationEscalations(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationMenus(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationActlinks(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationActlinkGuides(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationFilterGuides(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationWebServices(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationPackingLists(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationAssociations(String applicationName)
    throws ARException;
  
  public abstract List<String> getApplicationImages(String applicationName)
    throws ARException;
  
  /**
   * Returns locators and takes overlay groups instead of an application name.
   */
  public abstract List<MetadataDefLocator> getEntryPointActlinkGuides(int[] overlayGroups)
    throws ARException;
  
  /**
   * Single and list forms of reference removal: both take the reference type and id plus a Date,
   * and return the same kind they are given.
   */
  public abstract Container deleteRefFromContainer(ReferenceType referenceType, int referenceId, Date timestamp, Container container)
    throws ARException;
  
  public abstract List<Container> deleteRefFromContaienrs(ReferenceType referenceType, int referenceId, Date timestamp, List<Container> containers)
    throws ARException;
  
  /**
   * Returns Integer ids rather than names or locators.
   */
  public abstract List<Integer> getAllApplicationContainerIds()
    throws ARException;
  
  public abstract int getLastContainerId();

  public abstract List<Container> getObjects(int startIndex, int count, ContainerType containerType)
      throws ARException;

  public abstract List<String> getApplicationViews(String applicationName) throws ARException;
  public abstract List<String> getApplicationProcesses(String applicationName) throws ARException;
  public abstract List<String> getApplicationRxMenus(String applicationName) throws ARException;
  public abstract List<String> getApplicationRxAssociations(String applicationName) throws ARException;
}

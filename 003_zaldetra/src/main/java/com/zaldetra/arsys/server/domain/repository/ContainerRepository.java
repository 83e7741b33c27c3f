/*
 * Container definitions, built on the generic MetadataRepository. It lists container infos and
 * containers by name, by locator, by type or by form, and also finds the containers that reference
 * an object of a given ReferenceType and id. Object references can be deleted or renamed.
 * ContainerListener instances are registered per ContainerType and notified through
 * updateListener.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.repository.listener.ContainerListener;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface ContainerRepository extends MetadataRepository<Container, ContainerInfo>
{

  /**
   * Listeners are registered per ContainerType, so one listener can be registered for several
   * types.
   */
  void registerListener(final ContainerType containerType, final ContainerListener listener);

  /**
   * This one takes names and the next takes locators; each also takes restriction types, a
   * property list and an orderByName flag.
   */
  List<ContainerInfo> getContainerInfos(long correlationId, List<String> names, List<ContainerType> types, List<String> properties, boolean orderByName) throws ARException;

  List<ContainerInfo> getContainerInfosByLocators(long correlationId, List<? extends MetadataDefLocator> locators, List<ContainerType> types, List<String> properties, boolean orderByName)
      throws ARException;

  List<ContainerInfo> getContainerInfos(final long correlationId, final List<ContainerType> restrictionTypes, final String formName) throws ARException;

  /**
   * Finds the containers that reference the object with the given ReferenceType and id.
   */
  List<Container> getContainers(final ReferenceType referenceType, final int referenceId) throws ARException;

  List<Container> getContainers(final long correlationId, final List<String> names, final List<ContainerType> restrictionTypes, final List<String> properties, final boolean orderByName)
      throws ARException;

  List<Container> getContainersByLocators(final long correlationId, final List<? extends MetadataDefLocator> locators, final List<ContainerType> restrictionTypes,
      final List<String> properties, final boolean orderByName) throws ARException;

  /**
   * Takes a deletion time and an array of reference type ids with the reference type and id.
   */
  void deleteReference(final ReferenceType referenceType, final int referenceId, final Date timeOfDeletion, final int[] referenceTypeIds) throws ARException;

  void updateReferenceName(final ReferenceType referenceType, final MetadataDef metadataDef) throws ARException;

  /**
   * Carries both the old and the new id and name, so a caller can change the id and the name in
   * one call.
   */
  void updateReferenceNameId(final ReferenceType referenceType, final int oldId, final int newId, final String oldName, final String newName) throws ARException;

  List<Container> getContainers(long correlationId, List<String> names) throws ARException;

  List<Container> getContainers(ContainerType type) throws ARException;

  List<Container> getEntryPointActlinkGuides() throws ARException;

  /**
   * Takes a set of names, as its parameter name shows, and declares no checked exception.
   */
  void addAllToCache(Set<String> collectionMemebers);

  List<String> getObjectNames(long correlationId, List<ContainerType> types, List<String> names, boolean caller) throws ARException;

  /**
   * Takes a single Container whose listeners are to be notified.
   */
  void updateListener(Container container);
}

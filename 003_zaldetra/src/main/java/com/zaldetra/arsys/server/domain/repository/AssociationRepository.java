/*
 * Association definitions, built on the generic MetadataRepository, plus per-form runtime data.
 * Associations can be queried by form id or form name and by FormAssociationDirection, narrowed to
 * enabled ones or to enabled and enforced ones. The interface works out which associations to
 * follow, including for cascade delete, and caches FormAssociationInfo per form, which can be
 * deleted or invalidated when an association changes. An AssociationValidator is supplied through
 * a setter.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationInfo;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo;
import com.zaldetra.arsys.server.domain.validation.AssociationValidator;

import java.util.List;

/**
 * Repository to manage Association definition and runtime maps.
 */
public interface AssociationRepository extends MetadataRepository<Association, AssociationInfo>
{

  /**
   * This overload takes no qualification; the one below adds a Qualification as its last argument
   * and keeps every other parameter the same.
   */
  List<String> getObjectNames(final int formId, final FormAssociationDirection direction, final int qualifierLocation, final int qualifierType, final ObjectPropertyMap properties,
      final long correlationId, final int maxObjects) throws ARException;

  List<String> getObjectNames(final int formId, final FormAssociationDirection direction, final int qualifierLocation, final int qualifierType, final ObjectPropertyMap properties,
      final long correlationId, final int maxObjects, final Qualification qualifier) throws ARException;

  /**
   * Returns locators, not names, and takes level, flags and caller as plain ints.
   */
  List<MetadataDefLocator> getObjectLocators(final long correlationId, final int qualifierLocation, final FormAssociationDirection direction, final int formId,
      final ObjectPropertyMap properties, final int level, final int flags, final int caller) throws ARException;

  /**
   * FormAssociationInfo can be looked up by form id or by form name, while delete takes only the
   * id.
   */
  FormAssociationInfo getFormAssociationInfo(final int formId) throws ARException;

  FormAssociationInfo getFormAssociationInfo(final String formname) throws ARException;

  void deleteFormAssociationInfo(final int formId) throws ARException;

  /**
   * Takes the changed Association itself, not a form id, so the forms affected come from that
   * association.
   */
  void invalidFormAssociationInfosInCache(final Association association) throws ARException;

  List<Association> getAssociationsByFormDirection(final int formId, final FormAssociationDirection direction) throws ARException;

  /**
   * This variant keeps only associations that are both enabled and enforced; the next keeps every
   * enabled one.
   */
  List<Association> getEnabledAndEnforcedAssocByFormDirections(String formName, final FormAssociationDirection direction) throws ARException;
  
  List<Association> getEnabledAssocByFormDirections(String formName, final FormAssociationDirection direction) throws ARException;  

  /**
   * There are two overloads: this one has no direction, and the one below limits the result to one
   * FormAssociationDirection.
   */
  List<Association> calculateAssociationsToFollow(final int formId, final AssociationsToFollow associationsToFollowFlags) throws ARException;

  List<Association> calculateAssociationsToFollow(final int formId, final AssociationsToFollow associationsToFollowFlags, final FormAssociationDirection associationDirection)
      throws ARException;

  /**
   * Takes a source association and returns the matching archive association.
   */
  Association getArchiveAssociationFromSource(final Association sourceAssociation) throws ARException;

  void setAssociationValidator(AssociationValidator associationValiditorValidator);
  
  void updateRuntimeValidity(final MetadataDefLocator association) throws ARException;

  /**
   * Builds an AssociationsToFollow for cascade delete from a form name; getAssociationsToFollow
   * below builds the general one.
   */
  AssociationsToFollow getAssociationsToFollowForCascadeDelete(String formName) throws ARException;

  AssociationsToFollow getAssociationsToFollow(String formName)throws ARException;
  
  /**
   * Redeclared from a supertype with an int id and an int version, and the inherited
   * AssociationInfo type argument is the return type.
   */
  @Override
  AssociationInfo getInfo(final int associationId, final int associationVersion) throws ARException;
}

package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;

import java.util.Collection;
import java.util.List;

/**
 * Manager class for metadata relationships persistence.
 */
public interface MetadataRelationshipDAOManager {

  /**
   * Gets the relationships.
   *
   * @param thisType       This type
   * @param thisId         This id
   * @param relationshipId the relationship id
   * @return the relationships
   */
  List<MetadataRelationship> getRelationships(MetadataType thisType, int thisId, Integer relationshipId)
      throws ARException;

  /**
   * Checks if is indexing.
   *
   * @return true, if is indexing
   */
  boolean isIndexing();

  /**
   * Sets the indexing.
   *
   * @param isIndexing the new indexing
   */
  void setIndexing(boolean isIndexing);

  /**
   * Find max relationshipID.
   *
   * @return the int
   */
  int findMaxRelationshipID() throws ARException;

  /**
   * Creates the relation.
   *
   * @param metadataRelationship the metadata relationship
   */
  void create(MetadataRelationship metadataRelationship) throws ARException;

  /**
   * Creates the all.
   *
   * @param relationships the relations
   */
  void createAll(Collection<MetadataRelationship> relationships) throws ARException;

  /**
   * Removes the relation.
   *
   * @param metadataDef the metadata def
   */
  void removePrimaryRelationships(MetadataDef metadataDef) throws ARException;


  /**
   * Removes the field relation.
   *
   * @param primaryId the primary id
   * @param relatedId the related id
   */
  void removeFieldRelationship(int primaryId, int relatedId) throws ARException;


  /**
   * Removes the CHARMENU and ATTACHMENTPOOL relationships of the given field.
   *
   * @param primaryId     : related form id
   * @param fieldToDelete : field ID which will be deleted
   */
  void removeCharMenuFieldRelationships(int primaryId, int fieldToDelete) throws ARException;

  /**
   * @param primaryId     : Related form id
   * @param fieldToDelete : Field id which will be deleted
   */
  void removeTableFieldRelationships(int primaryId, int fieldToDelete) throws ARException;

  /**
   * Removes IMAGE to FIELD relationship where field or image is referenced.
   *
   * @param formId    Related form ID
   * @param fieldToDelete Field ID
   */
  void removeImageToFieldRelationships(int formId, int fieldToDelete) throws ARException;

  /**
   * Removes IMAGE relationship where the given image is referenced.
   *
   * @param imageId       Image ID
   * @param overlayGroup  The overlay group
   */
  void removeImageRelationships(int imageId, int overlayGroup) throws ARException;

  /**
   * Removes MENU relationships.
   *
   * @param primaryId     The primary ID
   * @param overlayGroup  The overlay group
   */
  void removeMenuRelationships(int primaryId, int overlayGroup) throws ARException;

  /**
   * Removes all relationships where the given image is referenced by a form.
   *
   * @param imageId Image id
   */
  void removeImageReferencedByFormRelationship(int imageId) throws ARException;

  /**
   * Removes FILTER to FORM and ESCALATION to FORM relationship where the given form is referenced.
   *
   * @param formId        Related form ID
   * @param overlayGroup  The overlay group
   */
  void removeFormRelationship(int formId, int overlayGroup) throws ARException;

  /**
   * Removes relationship FILTER to other FILTERs.
   *
   * @param filterId      Related filter ID
   * @param overlayGroup  The overlay group
   */
  void removeFilterRelationship(int filterId, int overlayGroup) throws ARException;

  /**
   * Removes relationship FILTER to ESCALATION and ESCALATION to ESCALATION.
   *
   * @param escalationId  Related escalation ID
   * @param overlayGroup  The overlay group
   */
  void removeEscalationRelationship(int escalationId, int overlayGroup) throws ARException;

  /**
   * Removes all relationships of the given container.
   *
   * @param containerObjId Id of Container
   * @param overlayGroup   Overlay group
   */
  void removeContainerRelationships(int containerObjId, int overlayGroup) throws ARException;

  /**
   * Removes active link relationships.
   *
   * @param activeLinkId  Related active link ID
   * @param overlayGroup  The overlay group
   */
  void removeActiveLinkRelationship(int activeLinkId, int overlayGroup) throws ARException;

  /**
   * Delete all relationship with given unique id
   *
   * @param primaryId Unique id
   */
  void delete(int primaryId) throws ARException;

  /**
   * Removes the menu relationship types.
   *
   * @param menuId            the menu id
   * @param relationshipTypes the relationship types
   */
  void removeMenuRelationshipTypes(int menuId, RelationshipType... relationshipTypes) throws ARException;

  /**
   * Removes all relationships.
   */
  void removeAllRelationships() throws ARException;

  /**
   * Rename form relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameFormRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename field relationships.
   *
   * @param primaryId the primary id
   * @param fieldId   the field id
   * @param newName   the new name
   */
  void renameFieldRelationships(int primaryId, int fieldId, String newName) throws ARException;

  /**
   * Rename image relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameImageRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename filter relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameFilterRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename escalation relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameEscalationRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename active link relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameActiveLinkRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename menu relationships.
   *
   * @param primaryId the primary id
   * @param newName   the new name
   */
  void renameMenuRelationships(int primaryId, String newName) throws ARException;

  /**
   * Rename the relationship which refs the container Id
   *
   * @param containerObjId The object id of container
   * @param containerType  The type of container
   * @param newName        The new name
   */
  void renameContainerRelationships(int containerObjId, MetadataType containerType, String newName) throws ARException;

  /**
   * @param associationId the association id
   * @param associatedObjectId the associated object id
   */
  void removeAssociationRelationship(int associationId, int associatedObjectId) throws ARException;

  /**
   * @param associationId the association id
   * @param newName the new name
   */
  void renameAssociationRelationships(int associationId, String newName) throws ARException;

}

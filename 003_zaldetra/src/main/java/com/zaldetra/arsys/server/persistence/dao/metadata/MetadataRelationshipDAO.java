/*
 * Declares the persistence operations on definition relationship entities. These cover lookups by
 * related-from and related-to ids with an optional type, single and batch creation, and a max id
 * query. The rest are many targeted deletes keyed by object type, id and relationship type,
 * renames of primary and related objects, and an integer indexing state with a getter and setter.
 * Every method except the two indexing state accessors declares ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.DefinitionRelationshipEntity;

import java.util.List;

public interface MetadataRelationshipDAO {

	public int getRelationshipIndexingState();

	/**
	 * relationshipType is a boxed Integer, unlike the int ids, so a caller can pass null; how null
	 * is handled is left to each implementation.
	 */
	public List<DefinitionRelationshipEntity> getDefRelationships(int relatedFrom, int relatedTo, Integer relationshipType) throws ARException;

	public void setRelationshipIndexingState(int state);

	public int findMaxRelationshipID() throws ARException;

	public void create(DefinitionRelationshipEntity rel) throws ARException;

	public void delete(int id) throws ARException;

	public void deletePrimaryRelationships(int primType, int primID, int relType) throws ARException;

	public void deleteRelatedByRelationshipType(int relatedType, int relType) throws ARException;

	public void deleteByRelatedToAndRelated2Relationship(int primType, int my_id, int relType) throws ARException;

	public void deleteByPrimaryTypeAndRelatedAndRelated2Relationship(int primType, int primID, int relType, int relType2) throws ARException;

	public void deleteObjectsOrRelatedObjectsRelationships(final int primType, final int primID, final int relType) throws ARException;

	public void deleteContainerRelationships(int schematype, int parent_id) throws ARException;

	public void deleteAllRelationships() throws ARException;

	public void deleteRelationshipTypes(final int primType, final List<Integer> recognizedRels) throws ARException;

	public void renamePrimaryObjectRelationships(int schematype, int my_id, String newName) throws ARException;

	public void renameRelatedObjectRelationships(int schematype, int my_id, Integer relType, String newName) throws ARException;

	public void renameRelatedObject2Relationships(int my_id, String newName) throws ARException;

	public void createAll(List<DefinitionRelationshipEntity> rels) throws ARException;

}

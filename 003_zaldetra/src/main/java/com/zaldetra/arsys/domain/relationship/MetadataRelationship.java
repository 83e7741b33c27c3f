/*
 * Read-only view of one recorded link between a source metadata object and up to two related
 * objects, typed by RelationshipType and carrying overlay group numbers; only the id and the
 * relationship overlay group can be changed through it.
 */
package com.zaldetra.arsys.domain.relationship;

import com.zaldetra.arsys.domain.metadata.MetadataType;

public interface MetadataRelationship {

	public abstract int getRelId();
	public abstract void setRelId(int id);
	
	public abstract RelationshipType getRelationshipType();
	
	public abstract int getObjectId();	

	public abstract String getObjectName();
	public abstract MetadataType getObjectType();
	
	public abstract Integer getRelationshipOverlayGroup();
	
	public abstract Integer getActionNumber();

	public abstract int getRelatedObjId();
	public abstract String getRelatedObjName();
	
	/**
	 * The second related object's id is boxed, so it can be absent as null, while the first
	 * related object's id is a primitive int.
	 */
	public abstract Integer getRelatedObjId2();
	public abstract String getRelatedObjName2();

	public abstract MetadataType getRelatedObjType();
	
	/**
	 * @return the category
	 */
	public abstract String getCategory();

	public abstract Integer getObjectOverlayGroupId();
	public abstract Integer getRelatedObjOverlayGroupId();
	public abstract Integer getRelatedObjOverlayGroupId2();

	public abstract void setRelationshipOverlayGroup(Integer relationshipOverlayGroup);
}

/*
 * Mutable implementation of MetadataRelationship that holds a source object, up to two related
 * objects and their overlay group ids. It can be built all at once through the long constructors.
 * It can also be built in steps: the three-argument constructor, then setObject, setRelatedObject
 * and optionally setRelatedObject2, each copying id, name and overlay group id from a
 * MetadataInfo. The relationship overlay group is derived from the source object's overlay
 * property. equals and hashCode compare content and ignore relId and the stored overlay group ids.
 */
package com.zaldetra.arsys.domain.relationship.impl;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.RelationshipType;

public class MetadataRelationshipImpl implements MetadataRelationship
{
	protected int relId;
	protected RelationshipType relationshipType;
	
	protected int objectId;
	protected String objectName;
	protected MetadataType objectType;
	protected Integer actionNumber;
	
	protected Integer objectOverlayGroupId;
	protected Integer relationshipOverlayGroup;   //updated Object overlay group

	protected int relatedObjId;
	protected String relatedObjName;
	protected Integer relatedObjOverlayGroupId;
	
	/**
	 * The second related object's fields stay null unless the long constructors or
	 * setRelatedObject2 supply them.
	 */
	protected Integer relatedObjId2;
	protected String relatedObjName2;
	protected Integer relatedObjOverlayGroupId2;
	
	protected MetadataType relatedObjType;

	protected String category;

	/**
	 * Holds the overlay property of the object. A value of 1 maps the relationship overlay group to 0,
	 * 2 or 4 map it to 1, and any other value maps it to -1.
	 */
	private int objectOverlayProperty;
	/**
	 * Leaves every field at its default, ints 0 and references null, so the getters return 0 or
	 * null until the setters run.
	 */
	public MetadataRelationshipImpl()
	{
		
	}
	

	/**
	 * Derives the relationship overlay group from objOverlayProperty; for example, a property of 4
	 * gives group 1 and a property of 3 gives -1.
	 */
	public MetadataRelationshipImpl(int relId, RelationshipType relationshipType, int objectId, String objectName, 
									MetadataType objType,Integer objOverlayGroupId, int objOverlayProperty,Integer actionNumber,
									int relatedObjId, String relatedObjName, MetadataType relatedObjType,
									Integer relatedObjOverlayGroupId, Integer relatedObjId2,
									String relatedObjName2, Integer relatedObjOverlayGroupId2, String category) {
		super();
		this.relId = relId;
		this.relationshipType = relationshipType;
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectType = objType;
		this.objectOverlayGroupId = objOverlayGroupId;
		this.actionNumber = actionNumber;
		this.relatedObjId = relatedObjId;
		this.relatedObjName = relatedObjName;
		this.relatedObjOverlayGroupId = relatedObjOverlayGroupId;
		this.relatedObjId2 = relatedObjId2;
		this.relatedObjName2 = relatedObjName2;
		this.relatedObjOverlayGroupId2 = relatedObjOverlayGroupId2;		
		this.relatedObjType = relatedObjType;
		this.category = category;
		// The field must be assigned before the next line, because that line reads the field and
		// not the parameter.
		this.objectOverlayProperty = objOverlayProperty;
		this.relationshipOverlayGroup =  getRelationGroupId(objectOverlayProperty) ;
	}

	/**
	 * Takes the relationship overlay group as text. A non-null value such as "3" is parsed with
	 * Integer.valueOf, which throws NumberFormatException for non-numeric text. Null falls back to
	 * mapping the objectOverlayProperty field, which this constructor does not assign.
	 */
	public MetadataRelationshipImpl(int relId, RelationshipType relationshipType, int objectId, String objectName, MetadataType objType,Integer objOverlayGroupId,String relationShipOvelayGroup,Integer actionNumber, int relatedObjId, String relatedObjName, MetadataType relatedObjType,Integer relatedObjOverlayGroupId, Integer relatedObjId2, String relatedObjName2, Integer relatedObjOverlayGroupId2, String category) {
		super();
		this.relId = relId;
		this.relationshipType = relationshipType;
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectType = objType;
		this.objectOverlayGroupId = objOverlayGroupId;
		this.actionNumber = actionNumber;
		this.relatedObjId = relatedObjId;
		this.relatedObjName = relatedObjName;
		this.relatedObjOverlayGroupId = relatedObjOverlayGroupId;
		this.relatedObjId2 = relatedObjId2;
		this.relatedObjName2 = relatedObjName2;
		this.relatedObjOverlayGroupId2 = relatedObjOverlayGroupId2;		
		this.relatedObjType = relatedObjType;
		this.category = category;
		this.relationshipOverlayGroup = (relationShipOvelayGroup == null) ? getRelationGroupId(objectOverlayProperty) : Integer.valueOf(relationShipOvelayGroup);
	}

	// Overlay property 2 or 4 maps to 1, anything else (including 1) to -1.
	private int getRelationshipOverlayGroup(int objOverlayProperty)
	{
		if(objOverlayProperty == 1)
			return -1;
		else if(objOverlayProperty == 2 || objOverlayProperty == 4)
			return 1;
		else
			return -1;
	}


	// Overlay property 1 maps to 0, 2 or 4 to 1, anything else to -1.
	protected int getRelationGroupId(int objOverlayProperty)   
	{
		if(objOverlayProperty == 1)
			return 0;
		else if(objOverlayProperty == 2 || objOverlayProperty == 4)
			return 1;
		else
			return -1;
	}
	
	@Override
	public Integer getRelationshipOverlayGroup()
	{
		return this.relationshipOverlayGroup;
	}


	/**
	 * Replaces whatever value the constructor or setObject derived; null is accepted and is then
	 * compared as null in equals.
	 */
	@Override
	public void setRelationshipOverlayGroup(Integer relationshipOverlayGroup) {
		this.relationshipOverlayGroup = relationshipOverlayGroup;
	}
	
	/**
	 * Starting point for building a relationship in steps: the object and related-object fields
	 * stay at their defaults (ids 0, the rest null) until setObject and setRelatedObject fill
	 * them.
	 */
	public MetadataRelationshipImpl(int relId,
			RelationshipType relationshipType,
			String category) {
		super();
		this.relId = relId;
		this.relationshipType = relationshipType;
		this.category = category;
	}

	@Override
	public int getRelId() {
		return relId;
	}
	
	@Override
	public void setRelId(int id) {
		this.relId = id;
	}

	@Override
	public RelationshipType getRelationshipType() {
		return relationshipType;
	}

	@Override
	public int getObjectId() {
		return objectId;
	}


	@Override
	public String getObjectName() {
		return objectName;
	}
	
	@Override
	public MetadataType getObjectType() {
		return objectType;
	}

	@Override
	public Integer getActionNumber() {
		return actionNumber;
	}


	@Override
	public int getRelatedObjId() {
		return relatedObjId;
	}

	@Override
	public String getRelatedObjName() {
		return relatedObjName;
	}
	
	/**
     * @return the relatedObjId2
     */
    @Override
    public Integer getRelatedObjId2()
    {
    
        return relatedObjId2;
    }

    /**
     * @return the relatedObjName2
     */
    @Override
    public String getRelatedObjName2()
    {
    
        return relatedObjName2;
    }

	@Override
	public MetadataType getRelatedObjType() {
		return relatedObjType;
	}

	@Override
	public String getCategory() {
		return category;
	}

	/**
	 * Uses the fields equals compares except relationshipOverlayGroup, so equal objects still
	 * share a hash. Null fields add 0, and each step multiplies the running result by 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (actionNumber == null ? 0 : actionNumber.hashCode());
		result = prime * result + (category == null ? 0 : category.hashCode());
		result = prime * result + objectId;
		result = prime * result + (objectName == null ? 0 : objectName.hashCode());
		result = prime * result + (objectType == null ? 0 : objectType.hashCode());
		result = prime * result + relatedObjId;
		
		result = prime * result + (relatedObjId2 == null ? 0 : relatedObjId2.hashCode());
		result = prime * result + (relatedObjName == null ? 0 : relatedObjName.hashCode());
		result = prime * result + (relatedObjName2 == null ? 0 : relatedObjName2.hashCode());
		result = prime * result + (relatedObjType == null ? 0 : relatedObjType.hashCode());
		result = prime * result + (relationshipType == null ? 0 : relationshipType.hashCode());
		return result;
	}

	/**
	 * Two relationships are equal when every content field matches, including
	 * relationshipOverlayGroup, whatever their relId and stored overlay group ids. The getClass
	 * check means an instance of a subclass never equals a plain MetadataRelationshipImpl.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MetadataRelationshipImpl other = (MetadataRelationshipImpl) obj;
		
		if (actionNumber == null)
		{
			if (other.actionNumber != null)
				return false;
		}
		else
			if (!actionNumber.equals(other.actionNumber))
				return false;
		if (category == null)
		{
			if (other.category != null)
				return false;
		}
		else
			if (!category.equals(other.category))
				return false;
		if (objectId != other.objectId)
			return false;
		if (objectName == null)
		{
			if (other.objectName != null)
				return false;
		}
		else
			if (!objectName.equals(other.objectName))
				return false;
		if (objectType != other.objectType)
			return false;
		
		if (relatedObjId != other.relatedObjId)
			return false;

		if (relatedObjId2 == null)
		{
			if (other.relatedObjId2 != null)
				return false;
		}
		else
			if (!relatedObjId2.equals(other.relatedObjId2))
				return false;

		if (relatedObjName == null)
		{
			if (other.relatedObjName != null)
				return false;
		}
		else
			if (!relatedObjName.equals(other.relatedObjName))
				return false;
		
        if (relatedObjName2 == null)
        {
            if (other.relatedObjName2 != null)
                return false;
        }
        else
            if (!relatedObjName2.equals(other.relatedObjName2))
                return false;
		if (relatedObjType != other.relatedObjType)
			return false;
		// Identity comparison is enough because each enum constant exists once.
		if (relationshipType != other.relationshipType)
			return false;
		// Compared with equals and not ==, because Integer values outside the small cached range
		// are distinct objects even when they are numerically equal.
		if (this.relationshipOverlayGroup == null)
		{
			if (other.relationshipOverlayGroup != null)
				return false;
		}
		else
			if (!relationshipOverlayGroup.equals(other.relationshipOverlayGroup))
				return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Prints every field except objectOverlayProperty, including relId, so two equal objects
		// can still print differently.
		StringBuilder builder = new StringBuilder();
		builder.append("MetadataRelationshipImpl [relId=");
		builder.append(relId);
		builder.append(", relationshipType=");
		builder.append(relationshipType);
		builder.append(", objectId=");
		builder.append(objectId);
		builder.append(", objectName=");
		builder.append(objectName);
		builder.append(", objectType=");
		builder.append(objectType);
		builder.append(", objectOverlayGroupId=");
		builder.append(objectOverlayGroupId);
		builder.append(", actionNumber=");
		builder.append(actionNumber);
		builder.append(", relatedObjId=");
		builder.append(relatedObjId);
		builder.append(", relatedObjName=");
		builder.append(relatedObjName);
		builder.append(", relatedObjOverlayGroupId=");
		builder.append(relatedObjOverlayGroupId);
		builder.append(", relatedObjId2=");
		builder.append(relatedObjId2);
		builder.append(", relatedObjName2=");
		builder.append(relatedObjName2);
		builder.append(", relatedObjOverlayGroupId2=");
		builder.append(relatedObjOverlayGroupId2);
		builder.append(", relatedObjType=");
		builder.append(relatedObjType);
		builder.append(", category=");
		builder.append(category);
		builder.append(", relationshipOverlayGroup=");
		builder.append(relationshipOverlayGroup);
		builder.append("]");
		return builder.toString();
	}


	@Override
	public Integer getObjectOverlayGroupId() 
	{
		return objectOverlayGroupId;
	}


	@Override
	public Integer getRelatedObjOverlayGroupId()
	{
		return relatedObjOverlayGroupId;
	}
	
	@Override
	public Integer getRelatedObjOverlayGroupId2()
	{
	    return relatedObjOverlayGroupId2;
	}

	/**
	 * Fills the source object from a MetadataInfo and recomputes relationshipOverlayGroup with
	 * getRelationshipOverlayGroup, replacing any earlier value. A null objectInfo leaves every
	 * field unchanged, including objectType and actionNumber.
	 */
	public void setObject(MetadataInfo objectInfo, MetadataType objectType, Integer actionNumber) {
		if(objectInfo != null ) {
		  this.objectId = objectInfo.getId();
		  this.objectName = objectInfo.getName();
		  this.objectOverlayGroupId = objectInfo.getOverlayGroupId();
		  this.objectType = objectType;
		  this.actionNumber = actionNumber;
		  this.relationshipOverlayGroup = getRelationshipOverlayGroup(objectInfo.getOverlayProperty());
		}
	}


	/**
	 * Sets the first related object; its type comes from the caller and not from the MetadataInfo,
	 * and a null info also leaves the type unchanged.
	 */
	public void setRelatedObject(MetadataInfo relatedMetadataInfo, MetadataType relatedObjectType) {
		if(relatedMetadataInfo != null ) {
			 this.relatedObjId = relatedMetadataInfo.getId();
			 this.relatedObjName = relatedMetadataInfo.getName();
			 this.relatedObjOverlayGroupId = relatedMetadataInfo.getOverlayGroupId();
			 this.relatedObjType = relatedObjectType;
			}		
	}


    /**
     * Sets the optional second related object, which has no type field of its own; a null argument
     * keeps the existing values.
     */
    public void setRelatedObject2(MetadataInfo relatedMetadataInfo2)
    {
        if (relatedMetadataInfo2 != null)
        {
            this.relatedObjId2 = relatedMetadataInfo2.getId();
            this.relatedObjName2 = relatedMetadataInfo2.getName();
            this.relatedObjOverlayGroupId2 = relatedMetadataInfo2.getOverlayGroupId();
        }
    }
}

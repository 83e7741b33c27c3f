/*
 * Value object keying metadata by schema id, overlay group and field or VUI id, with equals and
 * hashCode over all three so it can serve as a map or set key.
 */
package com.zaldetra.arsys.domain.utils;

import java.util.List;

/**
 * Identifies a metadata object by schema id, overlay group and field or VUI id.
 */
public class MetadataIdentifier{
	int schemaId;
	int fieldOrVuiId;
	String overlayGroup;
	
	/**
	 * The list is read by position: index 0 is the schema id, index 1 the overlay group and index
	 * 2 the field or VUI id, so [12, "1", 40] gives id 40; elements must be Integer, String and
	 * Integer or the casts fail, and a null Integer fails on unboxing.
	 */
	public MetadataIdentifier(List<Object> asList) {
		this.schemaId = (Integer) asList.get(0);
		this.fieldOrVuiId = (Integer) asList.get(2);
		this.overlayGroup = (String) asList.get(1);
	}

	public int getSchemaId() {
		return schemaId;
	}
	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}
	public int getfieldOrVuiIdId() {
		return fieldOrVuiId;
	}
	public void setfieldOrVuiIdId(int fieldId) {
		this.fieldOrVuiId = fieldId;
	}
	public String getOverlayGroup() {
		return overlayGroup;
	}
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fieldOrVuiId;
		result = prime * result + ((overlayGroup == null) ? 0 : overlayGroup.hashCode());
		result = prime * result + schemaId;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using instanceof lets a subclass instance equal a base one with the same three values;
		// overlay groups match when both are null or equal.
		if (!(obj instanceof MetadataIdentifier))
			return false;
		MetadataIdentifier other = (MetadataIdentifier) obj;
		if (fieldOrVuiId != other.fieldOrVuiId)
			return false;
		if (overlayGroup == null) {
			if (other.overlayGroup != null)
				return false;
		} else if (!overlayGroup.equals(other.overlayGroup))
			return false;
		if (schemaId != other.schemaId)
			return false;
		return true;
	}
}

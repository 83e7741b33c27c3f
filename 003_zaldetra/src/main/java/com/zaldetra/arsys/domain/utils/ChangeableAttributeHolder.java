/*
 * Mutable record of change state for one metadata item. It holds flags for whether the item itself
 * and its root changed, the owner and last changer, an int timestamp, and ancestor identifiers
 * grouped by metadata type. The fields have package access, so code in this package can write them
 * without the setters.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.metadata.MetadataType;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Holder class that contains the information on whether a metadata is changed or not.
 */
public class ChangeableAttributeHolder {

	boolean isChanged = false;

	boolean isRootChanged = false;

	/**
	 * LinkedHashMap and LinkedHashSet keep both the types and each type's identifiers in insertion
	 * order.
	 */
	Map<MetadataType, LinkedHashSet<MetadataIdentifier>> ancestors = new LinkedHashMap<MetadataType, LinkedHashSet<MetadataIdentifier>>();

	String owner;

	String lastChangedBy;

	int timestamp;

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLastChangedBy() {
		return lastChangedBy;
	}

	public void setLastChangedBy(String lastChangedBy) {
		this.lastChangedBy = lastChangedBy;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	
	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public boolean isRootChanged() {
		return isRootChanged;
	}

	public void setRootChanged(boolean isParentChanged) {
		this.isRootChanged = isParentChanged;
	}

	/**
	 * Returns the live map, not a copy, and there is no setter, so callers add ancestors by
	 * mutating what this returns.
	 */
	public Map<MetadataType, LinkedHashSet<MetadataIdentifier>> getAncestors() {
		return ancestors;
	}
}

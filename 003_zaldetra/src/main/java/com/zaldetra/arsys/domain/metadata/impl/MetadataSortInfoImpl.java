/*
 * Holds a property name and a sort direction as a mutable pair. Neither the constructor nor the
 * setters check for null, so either value may read back as null.
 */
package com.zaldetra.arsys.domain.metadata.impl;

import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;

public class MetadataSortInfoImpl implements MetadataSortInfo {
	
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly.
     */
    String propertyName;
	MetadataSortOrder order;
	
	public MetadataSortInfoImpl(String propertyName, MetadataSortOrder order) {
		this.propertyName = propertyName;
		this.order = order;
	}
	
	@Override
	public String getPropertyName() {
		return propertyName;
	}

	@Override
	public void setPropertyName(String name) {
		this.propertyName = name;
	}

	@Override
	public MetadataSortOrder getMetadataSortOrder() {
		return order;
	}

	@Override
	public void setMetadataSortOrder(MetadataSortOrder order) {
		this.order = order;
	}	
	
}

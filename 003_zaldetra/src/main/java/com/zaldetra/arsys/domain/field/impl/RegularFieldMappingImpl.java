/*
 * Marks a field mapping as the regular kind and adds no state of its own, so cloning simply builds
 * a fresh instance.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.RegularFieldMapping;

import java.io.Serializable;

/**
 * Implementation of RegularFieldMapping interface.
 * 
 */
public class RegularFieldMappingImpl extends FieldMappingImpl implements RegularFieldMapping, Cloneable, Serializable {

	private static final long serialVersionUID = -8072416796956945788L;

	@Override
	public FieldMapping.MappingType getMappingType() {
		return FieldMapping.MappingType.REGULAR;
	}

	@Override
	public RegularFieldMapping clone() throws CloneNotSupportedException {
		// Builds a new default instance instead of calling Object.clone.
		return new RegularFieldMappingImpl();
	}

}

/*
 * Read-only description of an association: its two forms, type, enforcement, enabled state,
 * cardinality and primary-form modality. Association extends it and adds setters.
 */
package com.zaldetra.arsys.domain.association;

import com.zaldetra.arsys.domain.metadata.MetadataInfo;

public interface AssociationInfo extends MetadataInfo
{

	String getPrimaryForm();

	String getSecondaryForm();

	AssociationType getAssociationType();
	
	AssociationEnforcement getEnfocement();
	
	boolean isEnforced();
	
	boolean isCascadeDelete();
	
	boolean isEnabled();
	
	AssociationCardinality getCardinality();
	
	/**
	 * Returns the modality for the primary form
	 */
	Modality getPrimaryFormModality();
}

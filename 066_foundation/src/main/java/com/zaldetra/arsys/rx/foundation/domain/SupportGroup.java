/*
 * Adds a support group type to what SecondaryOrganization holds; with NON_EMPTY inclusion, a null
 * type is left out of the JSON.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.SupportGroupType;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class SupportGroup extends SecondaryOrganization {

	@AttributeInformation(fieldId = 304410681)
	private SupportGroupType supportGroupType;

	
	// Getters and Setters
	
	public SupportGroupType getSupportGroupType() {
		return this.supportGroupType;
	}
	public void setSupportGroupType(SupportGroupType supportGroupType) {
		this.supportGroupType = supportGroupType;
	}
	
}

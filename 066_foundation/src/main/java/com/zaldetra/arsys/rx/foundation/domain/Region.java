/*
 * Extends Location with a region type and a link to a parent region, so regions can nest into a
 * hierarchy.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.RegionType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Region extends Location {
	
	@AttributeInformation(fieldId = 304410961)
	private RegionType regionType;
	
	/**
	 * Accessible through its getter and setter but left out of JSON, so only the parentRegion
	 * object is serialized.
	 */
	@JsonIgnore
	@AttributeInformation(fieldId = 304410971)
	private String parentRegionId;
	
	/**
	 * Unlike the two fields above, this link carries no field id.
	 */
	private Region parentRegion;
	
	public RegionType getRegionType() {
		return regionType;
	}

	public void setRegionType(RegionType regionType) {
		this.regionType = regionType;
	}

	public String getParentRegionId() {
		return parentRegionId;
	}

	public void setParentRegionId(String parentRegionId) {
		this.parentRegionId = parentRegionId;
	}

	public Region getParentRegion() {
		return parentRegion;
	}

	public void setParentRegion(Region parentRegion) {
		this.parentRegion = parentRegion;
	}
}

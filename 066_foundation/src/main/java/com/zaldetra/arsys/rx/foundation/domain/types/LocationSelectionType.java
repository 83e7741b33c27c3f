/*
 * Identifies which kind of location is chosen (site, region or site area) by ids 100, 200 and 300.
 * Jackson writes each constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum LocationSelectionType {

	Site(100,"Site"),
	Region(200,"Region"),
	Site_Area(300,"Site Area");

	private int id;
	private String value;
	
	LocationSelectionType(int id, String value){
		this.id=id;
		this.value=value;
	}
	
	@JsonProperty("id")
	public int getId(){
		return id;

	}

	@JsonProperty("value")
	public String getValue(){
		return value;
	}

	/**
	 * Returns null when no constant matches, e.g. fromId(250).
	 */
	public static LocationSelectionType fromId(int id) {
		LocationSelectionType type = null;
        for (LocationSelectionType lst : LocationSelectionType.values()) {
			if (lst.getId() == id) {
				type = lst;
			}
		}
		return type;
	}
	
}

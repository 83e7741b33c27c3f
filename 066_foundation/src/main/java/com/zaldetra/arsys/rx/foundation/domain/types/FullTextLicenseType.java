/*
 * Codes the full text license kinds None, Fixed and Floating as ids 0, 1 and 2. Jackson writes
 * each constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum FullTextLicenseType {

	None(0,"None"),
	Fixed(1,"Fixed"),
	Floating(2,"Floating");

	private int id;
	private String value;
	
	FullTextLicenseType(int id, String value){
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
	 * Returns the matching constant, or null for an id outside 0 to 2.
	 */
	public static FullTextLicenseType fromId(int id) {
		FullTextLicenseType type = null;
        for (FullTextLicenseType flt : FullTextLicenseType.values()) {
			if (flt.getId() == id) {
				type = flt;
			}
		}
		return type;
	}
	
}

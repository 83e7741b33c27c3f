/*
 * Codes the license kinds Read, Named and Floating as ids 0, 1 and 2; Jackson writes each as an
 * id/value object.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum LicenseType {

	Read(0,"Read"),
	Named(1,"Named"),
	Floating(2,"Floating");

	private int id;
	private String value;
	
	LicenseType(int id, String value){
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
	 * fromId(1) gives Named; any id without a constant gives null.
	 */
	public static LicenseType fromId(int id) {
		LicenseType type = null;
        for (LicenseType lt : LicenseType.values()) {
			if (lt.getId() == id) {
				type = lt;
			}
		}
		return type;
	}
	
}

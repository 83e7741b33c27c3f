/*
 * Gives each customer kind a display string, which is the only property Jackson writes, e.g.
 * {"value":"Prospect"}; there is no numeric id.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum CustomerType {

	Existing("Existing"),
	Prospect("Prospect"),
	Other("Other");

	private String value;
	
	CustomerType(String val){
		this.value = val;
	}

	@JsonProperty("value")
	public String getValue(){
		return value;
	}

	/**
	 * Matches case-sensitively, so "prospect" or null yields null.
	 */
	public static CustomerType fromValue(String val) {
		CustomerType customerType = null;
        for (CustomerType ct : CustomerType.values()) {
			if (ct.getValue().equals(val)) {
				customerType = ct;
			}
		}
		return customerType;
	}
}

/*
 * Lists business unit kinds with numeric ids and display text. Jackson writes a constant as an
 * object, so RAndD appears as {"id":400,"value":"R&D"}.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum BusinessUnitType {

	Accounting(100,"Accounting"),
	Marketing(200,"Marketing"),
	Production(300,"Production"),
	RAndD(400,"R&D"),
	Sales(500,"Sales"),
	Support(600,"Support"),
	Other(10000,"Other");

	private int id;
	private String value;
	
	BusinessUnitType(int id, String value){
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
	 * Scans all seven constants; the ids jump from 600 to 10000 for Other, so fromId(700) returns
	 * null.
	 */
	public static BusinessUnitType fromId(int id) {
		BusinessUnitType buType = null;
        for (BusinessUnitType bu : BusinessUnitType.values()) {
			if (bu.getId() == id) {
				buType = bu;
			}
		}
		return buType;
	}
	
}

/*
 * Pairs the two department kinds with ids 100 and 200 and display text. Jackson serializes each as
 * an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DepartmentType {

	Business(100,"Business"),
	Support(200,"Support");
	
	private int id;
	private String value;
	
	DepartmentType(int typeCode, String value){
		this.id=typeCode;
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
	 * Searches both constants in turn; an unmatched id such as 300 returns null.
	 */
	public static DepartmentType fromId(int id) {
		DepartmentType orgType = null;
        for (DepartmentType dt : DepartmentType.values()) {
			if (dt.getId() == id) {
				orgType = dt;
			}
		}
		return orgType;
	}
	
}

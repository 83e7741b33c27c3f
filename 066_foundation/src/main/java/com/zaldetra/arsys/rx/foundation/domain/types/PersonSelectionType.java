/*
 * Identifies which kind of person is chosen (agent, customer, employee or vendor) by ids 100 to
 * 400. Jackson writes each constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PersonSelectionType {

	Agent(100,"Agent"),
	Customer(200,"Customer"),
	Employee(300,"Employee"),
	Vendor(400,"Vendor");

	private int id;
	private String value;
	
	PersonSelectionType(int id, String value){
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
	 * Returns null for an unmatched id, e.g. fromId(500).
	 */
	public static PersonSelectionType fromId(int id) {
		PersonSelectionType type = null;
        for (PersonSelectionType pst : PersonSelectionType.values()) {
			if (pst.getId() == id) {
				type = pst;
			}
		}
		return type;
	}
	
}

/*
 * Maps the yes/no assignment availability choice to ids 100 and 200 with display text. Jackson
 * writes each constant as an object such as {"id":100,"value":"Yes"}.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum AssignmentAvailabilityType {

	Yes(100,"Yes"),
	No(200,"No");
	
	private int id;
	private String value;
	
	AssignmentAvailabilityType(int id, String value){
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
	 * Checks every constant and returns the match, or null otherwise; fromId(0) gives null, since
	 * the ids are 100 and 200.
	 */
	public static AssignmentAvailabilityType fromId(int id) {
		AssignmentAvailabilityType assignmentAvailabilityType = null;

        for (AssignmentAvailabilityType aat : AssignmentAvailabilityType.values()) {
			if (aat.getId() == id) {
				assignmentAvailabilityType = aat;
			}
		}
		return assignmentAvailabilityType;
	}
	
}

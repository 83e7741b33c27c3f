/*
 * Lists employment kinds by display text only, which Jackson writes as {"value":...}. Some texts
 * differ from the constant names, such as Fulltime shown as "Full time".
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum EmployeeType {

	Contractor("Contractor"),
	Fulltime("Full time"),
	Parttime("Part time"),
	Retiree("Retiree"),
	PreStarter("Pre-Starter"),
	ExEmployee("Ex-Employee"),
	Other("Other");

	private String value;
	
	EmployeeType(String val){
		this.value = val;
	}

	@JsonProperty("value")
	public String getValue(){
		return value;
	}

	/**
	 * Compares against the display text with equals, so "Full time" finds Fulltime, while
	 * "Fulltime" or null returns null.
	 */
	public static EmployeeType fromValue(String val) {
		EmployeeType employeeType = null;
        for (EmployeeType et : EmployeeType.values()) {
			if (et.getValue().equals(val)) {
				employeeType = et;
			}
		}
		return employeeType;
	}

}

/*
 * Marks an organization grouping as internal or external, with ids 100 and 200. Jackson writes
 * each constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum OrganizationGroupingType {

	Internal(100,"Internal"),
	External(200,"External");

	private int id;
	private String value;
	
	OrganizationGroupingType(int id, String value){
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
	 * A caller gets null rather than an exception for any id other than 100 or 200.
	 */
	public static OrganizationGroupingType fromId(int id) {
		OrganizationGroupingType type = null;
        for (OrganizationGroupingType ogt : OrganizationGroupingType.values()) {
			if (ogt.getId() == id) {
				type = ogt;
			}
		}
		return type;
	}
	
}

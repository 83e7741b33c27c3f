/*
 * Names the four categorization kinds, each with an id and a lower-case label, and converts from
 * either form. Jackson writes a constant as an object of id and value, with the label under value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum CategorizationTypes {

	PRODUCT(200,"product"),
	OPERATIONAL(100, "operational"),
	RESOLUTION(300,"resolution"),
	ROOTCAUSE(400,"rootcause");

	private String categoryType;
	private int id;
	
	CategorizationTypes(int id, String type){
		this.id = id;
		this.categoryType = type;
	}
	
	@JsonProperty("id")
	public int getId(){
		return id;

	}

	@JsonProperty("value")
	public String getValue(){
		return categoryType;
	}

	public static CategorizationTypes fromId(int id) {
		CategorizationTypes catType = null;
		for (CategorizationTypes ct : CategorizationTypes.values()) {
			if (ct.getId() == id) {
				catType = ct;
			}
		}
		return catType;
	}

	/**
	 * Unlike fromId, compares the label while ignoring case and returns at the first hit, so
	 * "RootCause" gives ROOTCAUSE. A null or unknown label gives null.
	 */
	public static CategorizationTypes fromString(String type) {
		for (CategorizationTypes temp : CategorizationTypes.values()) {
			if (temp.categoryType.equalsIgnoreCase(type)) {
				return temp;
			}
		}
		return null;
	}
}

/*
 * Codes operating organization kinds as ids 100, 200 and 300 with display text, e.g.
 * HoldingOrganization shown as "Holding Organization". Jackson writes each as an id/value object.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum OperatingOrganizationType {

	Customer(100,"Customer"),
	Internal(200,"Internal"),
	HoldingOrganization(300,"Holding Organization");

	private int id;
	private String value;
	
	OperatingOrganizationType(int id, String value){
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
	 * Scans all three constants; fromId(300) gives HoldingOrganization, and an unknown id gives
	 * null.
	 */
	public static OperatingOrganizationType fromId(int id) {
		OperatingOrganizationType type = null;
        for (OperatingOrganizationType oot : OperatingOrganizationType.values()) {
			if (oot.getId() == id) {
				type = oot;
			}
		}
		return type;
	}
	
}

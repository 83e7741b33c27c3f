/*
 * Identifies which kind of organization is chosen, each with an id in steps of 100 and display
 * text. Jackson writes each constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum OrganizationSelectionType {

	BusinessUnit(100,"Business Unit"),
	Department(200,"Department"),
	Manufacturer(300,"Manufacturer"),
	OperatingOrg(400,"Operating Organization"),
	ServiceProvider(500,"Service Provider"),
	SupportGroup(600,"Support Group"),
	VendorOrg(700,"Vendor Organization"),
	PrimaryOrg(900,"Primary Organization");

	private int id;
	private String value;
	
	OrganizationSelectionType(int id, String value){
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
	 * The ids skip 800, so fromId(800) returns null, as does any id with no constant; fromId(900)
	 * gives PrimaryOrg.
	 */
	public static OrganizationSelectionType fromId(int id) {
		OrganizationSelectionType type = null;
        for (OrganizationSelectionType ost : OrganizationSelectionType.values()) {
			if (ost.getId() == id) {
				type = ost;
			}
		}
		return type;
	}
	
}

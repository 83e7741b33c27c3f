/*
 * Tags an email address or phone number as business, mobile or home, with ids 1000, 2000 and 3000.
 * Jackson emits each as an id/value object.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum EmailAndPhoneType {

	Business(1000,"Business"),
	Mobile(2000,"Mobile"),
	Home(3000,"Home");

	private int id;
	private String value;
	
	EmailAndPhoneType(int id, String value){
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
	 * Returns null when no constant has the id, e.g. fromId(1).
	 */
	public static EmailAndPhoneType fromId(int id) {
		EmailAndPhoneType type = null;
        for (EmailAndPhoneType et : EmailAndPhoneType.values()) {
			if (et.getId() == id) {
				type = et;
			}
		}
		return type;
	}
	
}

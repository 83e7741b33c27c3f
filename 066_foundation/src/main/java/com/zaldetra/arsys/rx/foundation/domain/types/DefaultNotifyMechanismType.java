/*
 * Codes the default notification choice as ids 0 to 3 with display text. Jackson writes each
 * constant as an object of id and value.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DefaultNotifyMechanismType {

	None(0,"None"),
	Alert(1,"Alert"),
	Email(2,"Email"),
	Alert_And_Email(3,"Alert and Email");

	private int id;
	private String value;
	
	DefaultNotifyMechanismType(int id, String value){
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
	 * Returns the constant whose id equals the argument, e.g. 3 gives Alert_And_Email, and returns
	 * null for any id outside 0 to 3.
	 */
	public static DefaultNotifyMechanismType fromId(int id) {
		DefaultNotifyMechanismType type = null;
        for (DefaultNotifyMechanismType dnmt : DefaultNotifyMechanismType.values()) {
			if (dnmt.getId() == id) {
				type = dnmt;
			}
		}
		return type;
	}
	
}

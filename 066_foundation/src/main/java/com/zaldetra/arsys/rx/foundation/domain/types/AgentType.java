/*
 * Maps the agent flag to ids 0 for Yes and 1 for No, with display text. Because of the OBJECT
 * shape, Jackson writes a constant as an object such as {"id":1,"value":"No"}.
 */
package com.zaldetra.arsys.rx.foundation.domain.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum AgentType {
	
	Yes(0,"Yes"),
	No(1,"No");

	private int id;
	private String value;
	
	AgentType(int id, String value){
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
	 * Scans every constant and keeps the matching one; an id other than 0 or 1, such as 2, gives
	 * null.
	 */
	public static AgentType fromId(int id) {
		AgentType agentType = null;
        for (AgentType at : AgentType.values()) {
			if (at.getId() == id) {
				agentType = at;
			}
		}
		return agentType;
	}
	
}

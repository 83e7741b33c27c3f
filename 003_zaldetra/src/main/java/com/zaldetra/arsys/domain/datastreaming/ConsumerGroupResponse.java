package com.zaldetra.arsys.domain.datastreaming;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the data streaming service answers about a consumer group: its name and the fully
 * qualified name that consumers join it by. Other properties of the answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsumerGroupResponse {

	private String name;
	private String fullyQualifiedName;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}
	public void setFullyQualifiedName(String fullyQualifiedName) {
		this.fullyQualifiedName = fullyQualifiedName;
	}

}

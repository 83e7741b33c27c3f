package com.zaldetra.arsys.domain.datastreaming;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the data streaming service answers about a topic: its name, its description and the fully
 * qualified name that producers and consumers use. Other properties of the answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicResponse {

	private String name;
	private String topicDesc;
	private String fullyQualifiedName;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTopicDesc() {
		return topicDesc;
	}
	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}
	public String getFullyQualifiedName() {
		return fullyQualifiedName;
	}
	public void setFullyQualifiedName(String fullyQualifiedName) {
		this.fullyQualifiedName = fullyQualifiedName;
	}

}

package com.zaldetra.arsys.domain.datastreaming;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A consumer group to create on, or delete from, the data streaming service: its name and
 * description. Both stay null until set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsumerGroup {

	private String groupName;
	private String desc;

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

}

/*
 * Mutable holder for a topic's name, description, replication factor, partition count and the
 * names of applications sharing it. Setters store values without checks, so the int fields read 0
 * and the others null until set.
 */
package com.zaldetra.arsys.domain.datastreaming;

import java.util.List;

public class Topic {
	
	private String topicName;
	private String topicDesc;
	private int replicationFactor;
	private int noOfPartitions;
	private List<String> sharedByApplications;
	
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getTopicDesc() {
		return topicDesc;
	}
	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}
	public int getReplicationFactor() {
		return replicationFactor;
	}
	public void setReplicationFactor(int replicationFactor) {
		this.replicationFactor = replicationFactor;
	}
	public int getNoOfPartitions() {
		return noOfPartitions;
	}
	public void setNoOfPartitions(int noOfPartitions) {
		this.noOfPartitions = noOfPartitions;
	}
	public List<String> getSharedByApplications() {
		return sharedByApplications;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show through
	 * getSharedByApplications.
	 */
	public void setSharedByApplications(List<String> sharedByApplications) {
		this.sharedByApplications = sharedByApplications;
	}


}

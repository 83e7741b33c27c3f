/*
 * JPA entity for the actlink_dde table, adding the DDE service, topic, item, path, command and
 * action code to what ActiveLinkActionEntity holds. Its toString builds on the parent's text, so
 * logged entities show both the shared and the DDE fields in one line.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a DDE active link action: the service, topic, item, path and command of the exchange.
 */
@Entity
@Table(name = "actlink_dde")
public class ActiveLinkActionDdeEntity extends ActiveLinkActionEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * updatable = false keeps this column out of UPDATE statements, so it is written only on
	 * insert and a change made to a loaded entity is not saved.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Column(name = "serviceName")
	protected String serviceName;

	@Column(name = "topic")
	protected String topic;

	@Column(name = "action")
	protected int action;

	@Column(name = "path")
	protected String path;

	@Column(name = "command")
	protected String command;

	@Column(name = "item")
	protected String item;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	@Override
	public String toString() {
		// Starts from the parent's toString and appends each field as ", name=value", so the
		// output continues the parent's text as one comma-separated list; null strings print as
		// "null".
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", recordId=").append(recordId);
		sb.append(", serviceName=").append(serviceName);
		sb.append(", topic=").append(topic);
		sb.append(", action=").append(action);
		sb.append(", path=").append(path);
		sb.append(", command=").append(command);
		sb.append(", item=").append(item);
		return sb.toString();
	}
}

/*
 * Maps one row of hg_pending to a plain object with accessors and a toString. The row is a queued
 * command with a sequence number, a target id, a record type, the command text and a trace id.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A pending hierarchical-group operation, processed in ascending seqNum order.
 */
@Entity
@Table(name = "hg_pending")
public class HGPendingEntity {
	/**
	 * The sequence number is the sole key, so each queued row needs a distinct seqNum; there is no
	 * generator here, so the value comes from the setter or from the loaded row.
	 */
	@Id
	@Column(name = "seqNum")
	protected int seqNum;

	@Column(name = "id")
	protected int id;

	/**
	 * The field is named type but maps to the recordType column, so JPQL queries must use the name
	 * type.
	 */
	@Column(name = "recordType")
	protected String type;

	@Column(name = "command")
	protected String command;

	@Column(name = "traceId")
	protected String traceId;

	public int getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(int seqNum) {
		this.seqNum = seqNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("HGPendingEntity [");
		sb.append("seqNum=").append(seqNum);
		sb.append(", id=").append(id);
		sb.append(", type=").append(type);
		sb.append(", command=").append(command);
		sb.append(", traceId=").append(traceId);
		sb.append("]");
		return sb.toString();
	}
}

/*
 * JPA entity for the actlink_goto table, holding the guide label that a Go to Guide Label action
 * jumps to, alongside what ActiveLinkActionEntity holds.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for a Go to Guide Label active link action: the label to go to.
 */
@Entity
@Table(name = "actlink_goto")
public class ActiveLinkActionGotoEntity extends ActiveLinkActionEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * updatable = false leaves this column out of UPDATE statements, so only its value at insert
	 * is stored.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Column(name = "label")
	protected String label;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// A null label prints as "null", as StringBuilder.append does for null strings.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(", recordId=").append(recordId);
		sb.append(", label=").append(label);
		return sb.toString();
	}
}

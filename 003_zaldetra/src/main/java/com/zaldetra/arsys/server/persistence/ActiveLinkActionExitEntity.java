/*
 * Persists an Exit data entry window active link action in actlink_exit with one closeAll flag on
 * top of the inherited key; it has the same shape as the Close Window action but its own table.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Specifics for an Exit data entry window active link action.
 * 
 */
@Entity
@Table(name = "actlink_exit")
public class ActiveLinkActionExitEntity extends ActiveLinkActionEntity {
	private static final long serialVersionUID = -643025215952796121L;

	@Column(name = "closeAll")
	private char closeAll;

	public char getCloseAll() {
		return closeAll;
	}

	public void setCloseAll(final char closeAll) {
		this.closeAll = closeAll;
	}

	// /{@inheritDoc}
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append(", closeAll=" + closeAll);
		return sb.toString();
	}
}

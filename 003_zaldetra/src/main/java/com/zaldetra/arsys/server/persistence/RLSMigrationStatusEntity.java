/*
 * Maps one row of rls_migrationstatus, which records how far a batch pass over one form's rows has
 * got. It holds the last id handled, the total and processed row counts, and a free-text status.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Progress of the row-level-security migration of one form.
 */
@Entity
@Table(name = "rls_migrationstatus")
public class RLSMigrationStatusEntity {
	/**
	 * The form (schema) id is the only key, so each form has at most one progress row.
	 */
	@Id
	@Column(name = "schemaid")
	protected int schemaId;

	/**
	 * Held as a String, so an id is compared and stored as text.
	 */
	@Column(name = "lastprocessedid")
	protected String lastProcessedId;

	@Column(name = "totalrows")
	protected int totalRows;

	/**
	 * Set by callers; nothing here keeps it at or below totalRows.
	 */
	@Column(name = "rowsprocessed")
	protected int rowsProcessed;

	@Column(name = "status")
	protected String status;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public String getLastProcessedId() {
		return lastProcessedId;
	}

	public void setLastProcessedId(String lastProcessedId) {
		this.lastProcessedId = lastProcessedId;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getRowsProcessed() {
		return rowsProcessed;
	}

	public void setRowsProcessed(int rowsProcessed) {
		this.rowsProcessed = rowsProcessed;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RLSMigrationStatusEntity [");
		sb.append("schemaId=").append(schemaId);
		sb.append(", lastProcessedId=").append(lastProcessedId);
		sb.append(", totalRows=").append(totalRows);
		sb.append(", rowsProcessed=").append(rowsProcessed);
		sb.append(", status=").append(status);
		sb.append("]");
		return sb.toString();
	}
}

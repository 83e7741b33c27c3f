package com.zaldetra.arsys.server.domain.runtime.init.rls;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * The progress of the row-level-security migration of one form: how many rows it has and how
 * many are done, the id of the last row processed, the migration status, the form's dynamic
 * group fields, and when this run started.
 */
public class RLSMigrationStatus {

	private int schemaId;

	private String lastProcessedId;

	private int totalRows;

	private int rowsProcessed;

	private String status;

	private Set<Integer> fieldIds = Collections.emptySet();

	private Date processingStartTime;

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

	/** The form's dynamic group fields, whose values the migration reads. */
	public Set<Integer> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(Set<Integer> fieldIds) {
		this.fieldIds = fieldIds == null ? Collections.<Integer>emptySet() : fieldIds;
	}

	public Date getProcessingStartTime() {
		return processingStartTime;
	}

	public void setProcessingStartTime(Date processingStartTime) {
		this.processingStartTime = processingStartTime;
	}

	@Override
	public String toString() {
		return "RLSMigrationStatus [schemaId=" + schemaId + ", status=" + status + ", rowsProcessed=" + rowsProcessed
				+ "/" + totalRows + ", lastProcessedId=" + lastProcessedId + "]";
	}
}

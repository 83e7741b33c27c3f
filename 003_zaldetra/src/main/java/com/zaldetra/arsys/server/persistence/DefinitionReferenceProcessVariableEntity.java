/*
 * JPA entity for process_variable_ref_mapping, recording the guid and type of the definition a
 * process variable refers to. Its composite key (id, processId, overlayGroup), declared through
 * IdProcessIdOverlayGroupPK, is the same three columns that join it one-to-one to
 * ProcessVariableEntity. Because those join columns are neither insertable nor updatable, the key
 * fields alone set the stored values, and processVariableEntity only reads them.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * The definition (by guid and type) that a process variable refers to; shares the variable's key.
 */
@Entity
@Table(name = "process_variable_ref_mapping")
@IdClass(IdProcessIdOverlayGroupPK.class)
public class DefinitionReferenceProcessVariableEntity {
	@Id
	@Column(name = "id")
	protected int id;

	@Id
	@Column(name = "processId")
	protected int processId;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Column(name = "referenceDefinitionGuid")
	protected String referenceDefinitionGuid;

	@Column(name = "referenceDefinitionType")
	protected int referenceDefinitionType;

	/**
	 * The join reuses the key columns read-only, so assigning a different processVariableEntity
	 * does not change this row's key; set id, processId and overlayGroup directly. With LAZY fetch
	 * the variable may be loaded only on first access, which then needs an open persistence
	 * context.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumns({@JoinColumn(name = "id", referencedColumnName = "id", updatable = false, insertable = false),
		@JoinColumn(name = "processId", referencedColumnName = "processId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected ProcessVariableEntity processVariableEntity;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public String getReferenceDefinitionGuid() {
		return referenceDefinitionGuid;
	}

	public void setReferenceDefinitionGuid(String referenceDefinitionGuid) {
		this.referenceDefinitionGuid = referenceDefinitionGuid;
	}

	public int getReferenceDefinitionType() {
		return referenceDefinitionType;
	}

	public void setReferenceDefinitionType(int referenceDefinitionType) {
		this.referenceDefinitionType = referenceDefinitionType;
	}

	public ProcessVariableEntity getProcessVariableEntity() {
		return processVariableEntity;
	}

	public void setProcessVariableEntity(ProcessVariableEntity processVariableEntity) {
		this.processVariableEntity = processVariableEntity;
	}

	@Override
	public String toString() {
		// Leaves out processVariableEntity, so printing the entity does not trigger a lazy load of
		// the variable.
		StringBuilder sb = new StringBuilder("DefinitionReferenceProcessVariableEntity [");
		sb.append("id=").append(id);
		sb.append(", processId=").append(processId);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", referenceDefinitionGuid=").append(referenceDefinitionGuid);
		sb.append(", referenceDefinitionType=").append(referenceDefinitionType);
		sb.append("]");
		return sb.toString();
	}
}

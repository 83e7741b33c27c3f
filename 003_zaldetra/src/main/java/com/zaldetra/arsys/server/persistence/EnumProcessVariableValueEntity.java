package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One value of an enumerated process variable, at position enumId.
 */
@Entity
@Table(name = "process_variable_enum_value")
public class EnumProcessVariableValueEntity {
	@Id
	@Column(name = "id")
	protected int id;

	@Id
	@Column(name = "processId")
	protected int processId;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Id
	@Column(name = "enumId")
	protected int enumId;

	@Column(name = "value")
	protected String value;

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

	public int getEnumId() {
		return enumId;
	}

	public void setEnumId(int enumId) {
		this.enumId = enumId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("EnumProcessVariableValueEntity [");
		sb.append("id=").append(id);
		sb.append(", processId=").append(processId);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", enumId=").append(enumId);
		sb.append(", value=").append(value);
		sb.append("]");
		return sb.toString();
	}
}

/*
 * JPA entity for process_variable_enum_value, storing one string value of an enumerated process
 * variable. Its key has four @Id fields: the variable's id, processId and overlayGroup, plus
 * enumId, the position of the value within that variable. equals and hashCode use exactly those
 * key fields, so two instances with the same key but different values compare equal.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One value of an enumerated process variable, at position enumId.
 */
@Entity
@Table(name = "process_variable_enum_value")
public class EnumProcessVariableValueEntity implements Serializable {
	private static final long serialVersionUID = 1L;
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
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EnumProcessVariableValueEntity)) {
			return false;
		}
		EnumProcessVariableValueEntity other = (EnumProcessVariableValueEntity) o;
		// overlayGroup is compared with Objects.equals, so a null group matches only another null
		// group instead of throwing.
		return id == other.id && processId == other.processId && enumId == other.enumId
				&& Objects.equals(overlayGroup, other.overlayGroup);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal entities get equal hashes;
		// value is left out, so changing it does not move an entity already held in a HashSet.
		return Objects.hash(id, processId, overlayGroup, enumId);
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

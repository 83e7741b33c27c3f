package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key class of the process variables and their reference mappings: the variable id, the id of
 * its process and the overlay group. Field names and types match the @Id fields of
 * ProcessVariableEntity.
 */
public class IdProcessIdOverlayGroupPK implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int id;
	protected int processId;
	protected String overlayGroup;

	public IdProcessIdOverlayGroupPK() {
	}

	public IdProcessIdOverlayGroupPK(int id, int processId, String overlayGroup) {
		this.id = id;
		this.processId = processId;
		this.overlayGroup = overlayGroup;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProcessId() {
		return this.processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public String getOverlayGroup() {
		return this.overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int hashCode() {
		return Objects.hash(this.id, this.processId, this.overlayGroup);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof IdProcessIdOverlayGroupPK)) {
			return false;
		}
		IdProcessIdOverlayGroupPK other = (IdProcessIdOverlayGroupPK) obj;
		return this.id == other.id && this.processId == other.processId
				&& Objects.equals(this.overlayGroup, other.overlayGroup);
	}

	public String toString() {
		return "[" + this.id + ", " + this.processId + ", " + this.overlayGroup + "]";
	}
}

package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key class of the process flow elements: the element's guid, its overlay group and the id of the
 * process it belongs to. Field names and types match the @Id fields of ProcessFlowElementEntity.
 */
public class GuidOverlayGroupPK implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String guid;
	protected String overlayGroup;
	protected int processId;

	public GuidOverlayGroupPK() {
	}

	public GuidOverlayGroupPK(String guid, String overlayGroup, int processId) {
		this.guid = guid;
		this.overlayGroup = overlayGroup;
		this.processId = processId;
	}

	public String getGuid() {
		return this.guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getOverlayGroup() {
		return this.overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getProcessId() {
		return this.processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int hashCode() {
		return Objects.hash(this.guid, this.overlayGroup, this.processId);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof GuidOverlayGroupPK)) {
			return false;
		}
		GuidOverlayGroupPK other = (GuidOverlayGroupPK) obj;
		return this.processId == other.processId && Objects.equals(this.guid, other.guid)
				&& Objects.equals(this.overlayGroup, other.overlayGroup);
	}

	public String toString() {
		return "[" + this.guid + ", " + this.overlayGroup + ", " + this.processId + "]";
	}
}

package com.zaldetra.arsys.domain.form;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A field that an audit form takes over from an associated form: the field of the associated
 * (source) form, the audit field it is written to, its name, the association node it comes
 * through and when it was last changed.
 */
public class AssociatedAuditFieldInfo implements Serializable {

	private static final long serialVersionUID = -4541330196264416027L;

	private Integer sourceFieldId;

	private Integer fieldId;

	private String fieldName;

	private String sourceNode;

	private Date lastUpdateTime;

	public AssociatedAuditFieldInfo(Integer sourceFieldId, Integer fieldId, String fieldName, String sourceNode,
			Date lastUpdateTime) {
		this.sourceFieldId = sourceFieldId;
		this.fieldId = fieldId;
		this.fieldName = fieldName;
		this.sourceNode = sourceNode;
		this.lastUpdateTime = lastUpdateTime;
	}

	public Integer getSourceFieldId() {
		return sourceFieldId;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getSourceNode() {
		return sourceNode;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	/** Two infos are equal when they take the same source field through the same node. */
	@Override
	public int hashCode() {
		return Objects.hash(sourceFieldId, sourceNode);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AssociatedAuditFieldInfo)) {
			return false;
		}
		AssociatedAuditFieldInfo other = (AssociatedAuditFieldInfo) obj;
		return Objects.equals(sourceFieldId, other.sourceFieldId) && Objects.equals(sourceNode, other.sourceNode);
	}

	@Override
	public String toString() {
		return "AssociatedAuditFieldInfo [sourceFieldId=" + sourceFieldId + ", fieldId=" + fieldId + ", fieldName="
				+ fieldName + ", sourceNode=" + sourceNode + ", lastUpdateTime=" + lastUpdateTime + "]";
	}
}

/*
 * Maps one escal_mapping row as a WorkflowMappingEntity, storing the inherited workflowObjectId
 * and workflowOverlayGroup attributes in the escalationId and escalationOverlayGroup columns. The
 * same two columns also carry a lazy link to the parent escalation. Before an update of the row is
 * flushed, a lifecycle callback reports the change to MetadataServiceHelper.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name="escal_mapping")
@AttributeOverrides({
	@AttributeOverride(name="workflowObjectId", column=@Column(name="escalationId")),
	@AttributeOverride(name="workflowOverlayGroup", column=@Column(name="escalationOverlayGroup")) })
public class EscalationMappingEntity extends WorkflowMappingEntity {
	
	private static final long serialVersionUID = -5934156704314987546L;

	@ManyToOne( fetch=FetchType.LAZY )
	@JoinColumns({
		// Both join columns are neither inserted nor updated through this link, so the overridden
		// inherited attributes alone supply the stored values, and setEscalation changes no
		// column.
		@JoinColumn(name="escalationId",referencedColumnName="escalationId", updatable=false, insertable=false),
		@JoinColumn(name="escalationOverlayGroup",referencedColumnName="overlayGroup", updatable=false, insertable=false)})
	private EscalationEntity escalation;

	/**
	 * @return the escalation
	 */
	public EscalationEntity getEscalation() {
		return escalation;
	}

	/**
	 * @param escalation the escalation to set
	 */
	public void setEscalation(EscalationEntity escalation) {
		this.escalation = escalation;
	}
	
	// Fires on update only, so inserting or deleting a mapping row sends no notification from
	// here.
	@PreUpdate
	public void setChangeableAttrForUpdateOfActiveLinkMappingEntity(){
		MetadataServiceHelper.onUpdateListenerOfChild();
	}	
}

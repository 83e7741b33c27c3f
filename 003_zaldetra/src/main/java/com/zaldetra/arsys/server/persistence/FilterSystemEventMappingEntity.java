/*
 * JPA entity for one filter_system_event_mapping row, identified by four @Id fields: object id,
 * overlay group, event name and overlayExtended. recordId is a plain column outside that key. A
 * lazy join on filterId and filterOverlayGroup leads back to the owning FilterEntity.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "filter_system_event_mapping")
@AttributeOverrides({
		@AttributeOverride(name = "workflowObjectId", column = @Column(name = "filterId")),
		@AttributeOverride(name = "workflowOverlayGroup", column = @Column(name = "filterOverlayGroup")) })
public class FilterSystemEventMappingEntity implements Serializable {

	private static final long serialVersionUID = -2199075117204527901L;

	// Part of the composite key, together with workflowOverlayGroup, eventName and
	// overlayExtended.
	@Id
	@Column(name = "override_me1")
	private int workflowObjectId;

	@Id
	@Column(name = "override_me2")
	private String workflowOverlayGroup;

	@Id
	@Column(name = "eventName")
	private String eventName;

	// Not part of the key, so changing it updates the existing row instead of identifying a
	// different one.
	@Column(name = "recordId")
	private int recordId;

	@Id
	@Column(name = "overlayExtended")
	private int overlayExtended;

	// Read-only lazy link: the join columns are written through workflowObjectId and
	// workflowOverlayGroup. There is no setter, so this side is not assigned directly in code.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "filterId", referencedColumnName = "filterId", updatable = false, insertable = false),
			@JoinColumn(name = "filterOverlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	private FilterEntity filter;

	public FilterSystemEventMappingEntity() {
		super();
	}

	public FilterEntity getFilter() {
		return filter;
	}

	public int getWorkflowObjectId() {
		return this.workflowObjectId;
	}

	public void setWorkflowObjectId(int workflowObjectId) {
		this.workflowObjectId = workflowObjectId;
	}

	public String getWorkflowOverlayGroup() {
		return this.workflowOverlayGroup;
	}

	public void setWorkflowOverlayGroup(String overlayGroup) {
		this.workflowOverlayGroup = overlayGroup;
	}

	public String getEventName() {
		return this.eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public int getRecordId() {
		return this.recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getOverlayExtended() {
		return this.overlayExtended;
	}

	public void setOverlayExtended(int overlayExtended) {
		this.overlayExtended = overlayExtended;
	}

	// Prints id, event name and record id separated by spaces, for example 7, X and 3 give "7 X
	// 3"; overlay group and overlayExtended are omitted, so rows differing only there print the
	// same.
	@Override
	public String toString() {
		return new StringBuilder().append(workflowObjectId).append(" ").append(eventName).append(" ").append(recordId).toString();
	}
}

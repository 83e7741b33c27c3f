/*
 * Maps one row of arevent_attribute, identified by the three columns eventId, overlayGroup and
 * guid, to an object with plain accessors. The same eventId and overlayGroup columns also join the
 * row to its owning EventEntity, which is fetched lazily. That join is read-only, so the key
 * fields decide what is written, not the event reference. Equality and hashing use only the three
 * key fields, so two instances that differ in name or default value still compare equal.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One attribute of an event definition.
 */
@Entity
@Table(name = "arevent_attribute")
public class EventAttributeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "eventId")
	protected int eventId;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Id
	@Column(name = "guid")
	protected String guid;

	@Column(name = "name")
	protected String name;

	@Column(name = "description")
	protected String desc;

	@Column(name = "dataType")
	protected int dataType;

	@Column(name = "required")
	protected int required;

	@Column(name = "defaultValue")
	protected String defaultValue;

	/**
	 * Both join columns are insertable and updatable false, so calling setEvent does not change
	 * eventId or overlayGroup in the database; set those fields to move the attribute to another
	 * event.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({@JoinColumn(name = "eventId", referencedColumnName = "eventId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected EventEntity event;

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public EventEntity getEvent() {
		return event;
	}

	public void setEvent(EventEntity event) {
		this.event = event;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EventAttributeEntity)) {
			return false;
		}
		EventAttributeEntity other = (EventAttributeEntity) o;
		// eventId is compared with == and the strings with Objects.equals, so two null overlay
		// groups or two null guids count as equal rather than throwing.
		return eventId == other.eventId && Objects.equals(overlayGroup, other.overlayGroup)
				&& Objects.equals(guid, other.guid);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the three fields that equals compares, so equal keys always give equal
		// hash codes.
		return Objects.hash(eventId, overlayGroup, guid);
	}

	@Override
	public String toString() {
		// Lists every column field but leaves out the event reference, so printing never touches
		// the related event.
		StringBuilder sb = new StringBuilder("EventAttributeEntity [");
		sb.append("eventId=").append(eventId);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", guid=").append(guid);
		sb.append(", name=").append(name);
		sb.append(", desc=").append(desc);
		sb.append(", dataType=").append(dataType);
		sb.append(", required=").append(required);
		sb.append(", defaultValue=").append(defaultValue);
		sb.append("]");
		return sb.toString();
	}
}

/*
 * Maps an arevent row as a ManagedObjectEntity whose id is stored in eventId and whose key is the
 * id plus overlay group, as declared by ObjectIdOverlayGroupPK. Beyond the inherited columns it
 * holds an enable value and the event's attribute rows. The attribute rows load eagerly with the
 * event and follow it through every persist, merge and remove.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name="arevent")
@AttributeOverride( name="id", column=@Column(name="eventId") )
@IdClass( ObjectIdOverlayGroupPK.class )
public class EventEntity extends ManagedObjectEntity {
	
	@QueryField(name = "enable")
	@Column(name="enable")
	private int enable;
	
	/**
	 * Joined on both eventId and overlayGroup, so the list holds only attributes of this event in
	 * the same overlay group. It starts empty rather than null, so a new event returns an empty
	 * list.
	 */
	@OneToMany(mappedBy="event", fetch=FetchType.EAGER, targetEntity=EventAttributeEntity.class, cascade=CascadeType.ALL)
	@JoinColumns({
		@JoinColumn(name="eventId",referencedColumnName="eventId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup") })
	private List<EventAttributeEntity> eventAttributeEntities = new ArrayList<EventAttributeEntity>();

	public EventEntity() {
		super();
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public List<EventAttributeEntity> getEventAttributeEntities() {
		return eventAttributeEntities;
	}

	public void setEventAttributeEntities(
			List<EventAttributeEntity> eventAttributeEntities) {
		this.eventAttributeEntities = eventAttributeEntities;
	}
}

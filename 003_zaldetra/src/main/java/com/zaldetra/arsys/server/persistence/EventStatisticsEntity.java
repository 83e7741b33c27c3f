/*
 * Maps an arevent_statistics row as a ManagedObjectEntity keyed by id plus overlay group, with the
 * id stored in eventStatisticsId. It refers to its event by both a numeric id and a guid, and it
 * holds group-by keys, a frequencies value, an enable value and a shouldGetCount value. Its
 * operations load eagerly and cascade on every entity operation, joined on eventStatisticsId and
 * overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.persistence.annotations.QueryField;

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
@Table(name="arevent_statistics")
@AttributeOverride(name="id", column=@Column(name="eventStatisticsId"))
@IdClass( ObjectIdOverlayGroupPK.class )
public class EventStatisticsEntity extends ManagedObjectEntity {
	
	/**
	 * A plain column rather than a relationship, so no event entity is loaded or checked through
	 * it.
	 */
	@Column(name="eventId")
	private int eventId;
	
	@Column(name="eventGuid")
	private String eventGuid;
	
	@Column(name="groupByKeys")
	private String groupByKeys;
	
	@Column(name="frequencies")
	private int frequencies;
	
	@QueryField(name = "enable")
	@Column(name="enable")
	private int enable;
	
	@Column(name="shouldGetCount")
	private int shouldGetCount;

	/**
	 * Unlike the event attribute list, this field has no initial value, so getOperations returns
	 * null on a new instance until a list is set or loaded.
	 */
	@OneToMany(mappedBy="eventStatistics", fetch=FetchType.EAGER, targetEntity=EventStatisticsOperationEntity.class, cascade=CascadeType.ALL)
	@JoinColumns({
		@JoinColumn(name="eventStatisticsId",referencedColumnName="eventStatisticsId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup") })
	private List<EventStatisticsOperationEntity> operations;

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getGroupByKeys() {
		return groupByKeys;
	}

	public void setGroupByKeys(String groupByKeys) {
		this.groupByKeys = groupByKeys;
	}

	public int getFrequencies() {
		return frequencies;
	}

	public void setFrequencies(int frequencies) {
		this.frequencies = frequencies;
	}

	public int getShouldGetCount() {
		return shouldGetCount;
	}

	public void setShouldGetCount(int shouldGetCount) {
		this.shouldGetCount = shouldGetCount;
	}

	public List<EventStatisticsOperationEntity> getOperations() {
		return operations;
	}

	public void setOperations(List<EventStatisticsOperationEntity> operations) {
		this.operations = operations;
	}

	public String getEventGuid() {
		return eventGuid;
	}

	public void setEventGuid(String eventGuid) {
		this.eventGuid = eventGuid;
	}
	
	/**
	 * Prints only the inherited guid. For example, a guid of g1 gives "EventStatisticsEntity
	 * [guid=g1]", with no other column and no operation shown.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("EventStatisticsEntity [");
		sb.append("guid=").append(guid).append("]");
		return sb.toString();
	}
}

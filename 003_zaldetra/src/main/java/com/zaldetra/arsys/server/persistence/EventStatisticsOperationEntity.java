/*
 * Maps one arevent_statistics_operation row: a named operation with a description, a types value
 * and an operand expression, belonging to one event statistics entity. Its key is guid plus
 * overlayGroup, declared through ComponentIdOverlayGroupPK. The eventStatisticsId and overlayGroup
 * columns hold both the stored values and the join to the parent, which loads lazily and is never
 * written through.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "arevent_statistics_operation")
@IdClass( ComponentIdOverlayGroupPK.class )
public class EventStatisticsOperationEntity {

	/**
	 * This field, not the eventStatistics link, is what gets written to the join column, so it
	 * decides which parent the row belongs to.
	 */
	@Column(name = "eventStatisticsId")
	protected int eventStatisticsId;

	@Column(name = "name")
	protected String name;
	
	@Id
	@Column(name = "guid")
	protected String guid;
	
	@Column(name = "description")
	protected String description;

	/**
	 * The Java name operationTypes maps to the column named types.
	 */
	@Column(name = "types")
	protected int operationTypes;

	@Column(name = "operandExpression")
	protected String operandExpression;

	/**
	 * Part of the key and also of the parent join, so the parent found is the one with the same
	 * overlay group.
	 */
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * The parent's mappedBy names this attribute; insertable and updatable are off, so the scalar
	 * fields above supply the column values.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name="eventStatisticsId",referencedColumnName="eventStatisticsId", updatable=false, insertable=false),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup", updatable=false, insertable=false)})
	private EventStatisticsEntity eventStatistics;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEventStatisticsId() {
		return eventStatisticsId;
	}

	public void setEventStatisticsId(int eventStatisticsId) {
		this.eventStatisticsId = eventStatisticsId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getOperationTypes() {
		return operationTypes;
	}

	public void setOperationTypes(int operationTypes) {
		this.operationTypes = operationTypes;
	}

	public String getOperandExpression() {
		return operandExpression;
	}

	public void setOperandExpression(String operandExpression) {
		this.operandExpression = operandExpression;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Lighter JPA view of the same filter table, with the id in filterId, carrying only enable, order
 * and opset, the mapping rows and the system event mapping on top of the WorkflowInfoEntity
 * fields.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "filter")
@AttributeOverride(name="id", column=@Column(name="filterId"))
public class FilterInfoEntity  extends WorkflowInfoEntity {
	
	@Column(name = "enable")
	private int enabled;

	@Column(name = "fOrder")
	private int order;

	@Column(name = "opSet")
	private int opset;

	/**
	 * Cascades all operations but has no orphanRemoval, unlike FilterEntity, so dropping an
	 * element from this list does not by itself delete its row.
	 */
	@OneToMany(mappedBy = "filter",
			fetch = FetchType.EAGER,
			cascade = CascadeType.ALL)
	@OrderBy("objIndex")
	private List<FilterMappingEntity> mappingEntities = new ArrayList<FilterMappingEntity>();

	@OneToOne(mappedBy = "filter",
			fetch = FetchType.EAGER,
			targetEntity = FilterSystemEventMappingEntity.class,
			cascade=CascadeType.ALL,
			orphanRemoval = true)
	@JoinColumns ({
		@JoinColumn(name="filterId", referencedColumnName="filterId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="filterOverlayGroup")})
	private FilterSystemEventMappingEntity systemEventMappingEntity;

	public FilterInfoEntity() {
	}

	/**
	 * Passes the shared fields to WorkflowInfoEntity and keeps enabled as the raw column value,
	 * not a boolean.
	 */
	public FilterInfoEntity(int id, String name, int lastUpdateTime,
			String version, String smObjProp, String objPorp , int enabled, int order, int opset, int overlayProp, String overlayGroup){
		super(id, name, lastUpdateTime, version, smObjProp, objPorp, overlayProp, overlayGroup);
		this.enabled = enabled;
		this.order = order;
		this.opset = opset;
	}

	/**
	 * Any nonzero value counts as enabled, so -1 gives true here while FilterEntity.isEnable gives
	 * false for the same row.
	 */
	public boolean isEnabled() {
		return (enabled != 0) ? true : false;
	}
	
	/**
	 * Writes 1 for true and 0 for false.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled ? 1:0;
	}

	public int getOrder() {
		return order;
	}
	public void setOrder(int forder) {
		this.order = forder;
	}
	public int getOpset() {
		return opset;
	}
	public void setOpset(int opset) {
		this.opset = opset;
	}
	/**
	 * Returns the live list field; changes to it act on the mapped collection.
	 */
	public List<FilterMappingEntity> getMapping() {
		return mappingEntities;
	}

	public void setMapping(List<FilterMappingEntity> mapping) {
		this.mappingEntities = mapping;
	}
	
	public FilterSystemEventMappingEntity getSystemEventMappingEntity() {
		return this.systemEventMappingEntity;
	}

	public void setSystemEventMappingEntities(FilterSystemEventMappingEntity systemEventMappingEntity) {
		this.systemEventMappingEntity = systemEventMappingEntity;
	}

}

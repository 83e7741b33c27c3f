/*
 * JPA entity for the escalation table, extending WorkflowInfoEntity, with the inherited id
 * attribute stored in the escalationId column. The only state it adds is the list of escalation
 * mapping rows. The eight-argument constructor passes every value unchanged to the superclass
 * constructor.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * Escalation entity carrying only the information columns, built through
 * 		the reduced data constructor
 */
@Entity
@Table(name="escalation")
@AttributeOverride(name="id", column=@Column(name="escalationId"))
public class EscalationInfoEntity extends WorkflowInfoEntity {
	/**
	 * Loaded eagerly with the escalation and sorted by objIndex; every entity operation on the
	 * escalation cascades to each row in the list, so removing it removes them too.
	 */
	@OneToMany(mappedBy="escalation", fetch=FetchType.EAGER, cascade=CascadeType.ALL)
	@OrderBy("objIndex")
	private List<EscalationMappingEntity> mappingEntities = new ArrayList<EscalationMappingEntity>();
	
	public EscalationInfoEntity() {
		super();		
	}
	
	public EscalationInfoEntity(int id, String name, int lastUpdateTime, String version, String smObjProp, String objProp, int overlayProp, String overlayGroup) {
		super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
	}
	
	public List<EscalationMappingEntity> getMapping() {
		return mappingEntities;
	}
	/**
	 * Keeps the given list object itself, so later changes the caller makes to that list are seen
	 * here.
	 */
	public void setMapping(List<EscalationMappingEntity> mappingEntities) {
		this.mappingEntities = mappingEntities;
	}	
}

/*
 * Abstract base for flow nodes that can own one multi-instance row. That row is loaded eagerly
 * with the node and is saved, merged or deleted along with it. ProcessFlowNodeCallEntity inherits
 * this link unchanged.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;

@Entity
public abstract class ProcessActivityEntity extends ProcessFlowNodeEntity{

	
	/**
	 * The multi-instance entity holds the join through its processFlowElementEntity field, so this
	 * side only reads it. Because of orphanRemoval, setting this field to null or to another
	 * object deletes the old row when the change is flushed.
	 */
	@OneToOne(targetEntity = ProcessActivityMultiInstanceEntity.class, fetch = FetchType.EAGER, 
			mappedBy = "processFlowElementEntity", cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumns({
        @JoinColumn(name="guid", referencedColumnName="guid"),
        @JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
	})
	protected ProcessActivityMultiInstanceEntity processActivityMultiInstanceEntity;
	
	public ProcessActivityMultiInstanceEntity getProcessActivityMultiInstanceEntity() {
		return processActivityMultiInstanceEntity;
	}

	public void setProcessActivityMultiInstanceEntity(
			ProcessActivityMultiInstanceEntity processActivityMultiInstanceEntity) {
		this.processActivityMultiInstanceEntity = processActivityMultiInstanceEntity;
	}
}

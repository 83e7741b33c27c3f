/*
 * Maps process variables stored in the single process_variable table, where the integer dataType
 * column picks the concrete subclass, for example 3 for RealProcessVariableEntity. Rows are keyed
 * by id, processId and overlayGroup through IdProcessIdOverlayGroupPK. A variable has at most one
 * DefinitionReferenceProcessVariableEntity, which is loaded eagerly and saved or removed with it.
 * It points back to its ProcessEntity through the processId and overlayGroup columns it already
 * holds.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@MappedSuperclass
@Table(name = "process_variable")	// id, processId, overlayGroup
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@IdClass(IdProcessIdOverlayGroupPK.class)
@DiscriminatorColumn(name = "dataType", discriminatorType = DiscriminatorType.INTEGER)
public abstract class ProcessVariableEntity {
	
	@Id
	@Column(name = "id")
	protected int id;
	
	@Id
	@Column(name = "processId")
	protected int processId;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
	@Column(name = "name")
	protected String name;
	
	/**
	 * Integer rather than int, so a null maxSize column stays null on load.
	 */
	@Basic
	@Column(name = "maxSize")
	protected Integer maxSize;
	
	@Basic
	@Column(name = "owner")
	protected String owner;
	
	@Basic
	@Column(name = "lastChanged")
	protected String lastChanged;
	
	@Basic
	@Column(name = "timestamp")
	protected int timestamp;
	
	/**
	 * Maps the same column that selects the subclass, so the stored value decides which class the
	 * row loads as.
	 */
	@Column(name = "dataType")
	protected int dataType;
	
	@Column(name = "required")
	protected int required;
	
	@Column(name = "description")
	protected String description;
	
	@Column(name = "defaultValue")
	protected String defaultValue;
	
	@Column(name = "parameterType")
	protected int parameterType;
	
	@Column(name = "smObjProp")
	protected String smObjProp;
	
	/**
	 * mappedBy makes the reference side own the link. Cascade ALL and orphanRemoval mean that
	 * persisting or removing this variable does the same to the reference, and replacing or
	 * nulling it deletes the old reference on flush.
	 */
	@OneToOne(mappedBy = "processVariableEntity", 
            fetch = FetchType.EAGER,
            targetEntity = DefinitionReferenceProcessVariableEntity.class,
            cascade = {CascadeType.ALL},
            orphanRemoval = true
        )
	@JoinColumns({
        @JoinColumn(name = "id", referencedColumnName = "id"),
        @JoinColumn(name = "processId", referencedColumnName = "processId"),
        @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
    })
	protected DefinitionReferenceProcessVariableEntity definitionReferenceProcessVariableEntity;
	
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns ({
	    @JoinColumn(name = "processId", referencedColumnName = "processId", updatable = false, insertable = false),
	    @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
	})
	private ProcessEntity process;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public String getName() {
    	return name;
    }

	public void setName(String name) {
    	this.name = name;
    }

	public String getOwner() {
    	return owner;
    }

	public void setOwner(String owner) {
    	this.owner = owner;
    }

	public String getLastChanged() {
    	return lastChanged;
    }

	public void setLastChanged(String lastChanged) {
    	this.lastChanged = lastChanged;
    }

	public int getTimestamp() {
    	return timestamp;
    }

	public void setTimestamp(int timestamp) {
    	this.timestamp = timestamp;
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

	public String getDescription() {
    	return description;
    }

	public void setDescription(String description) {
    	this.description = description;
    }

	public String getDefaultValue() {
    	return defaultValue;
    }

	public void setDefaultValue(String defaultValue) {
    	this.defaultValue = defaultValue;
    }

	public int getParameterType() {
    	return parameterType;
    }

	public void setParameterType(int parameterType) {
    	this.parameterType = parameterType;
    }

	public String getSmObjProp() {
    	return smObjProp;
    }

	public void setSmObjProp(String smObjProp) {
    	this.smObjProp = smObjProp;
    }

	/**
	 * Fetched lazily on first access rather than together with the variable.
	 */
	public ProcessEntity getProcess() {
		return process;
	}

	public void setProcess(ProcessEntity process) {
		this.process = process;
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}

    public DefinitionReferenceProcessVariableEntity getDefinitionReferenceProcessVariableEntity() {
        return definitionReferenceProcessVariableEntity;
    }

    /**
     * Sets only this side. Because the reference owns the link through mappedBy, its
     * processVariableEntity must also point here for the link to be stored.
     */
    public void setDefinitionReferenceProcessVariableEntity(
            DefinitionReferenceProcessVariableEntity definitionReferenceProcessVariableEntity) {
        this.definitionReferenceProcessVariableEntity = definitionReferenceProcessVariableEntity;
    }

}

/*
 * Persists a process in the process table, with its flow elements, permissions and variables
 * attached as eager child lists joined on processId and overlayGroup. Each child list is cascaded,
 * so persisting or merging the process writes its children too. Only permissions also delete rows
 * that are dropped from the list. Flags such as enable, subProcess and synchronous are ints, and
 * only synchronous has boolean helpers.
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * The inherited id attribute is stored in the processId column, which is also the column every
 * child list joins on.
 */
@Entity
@Table(name="process")
@AttributeOverride(name="id", column=@Column(name="processId"))
public class ProcessEntity extends ManagedObjectEntity {
	
	@QueryField(name="enable")
	@Column(name="enable")
	protected int enable;
	
	@Column(name="subProcess")
	private int subProcess;
	
	@Column(name="numElements")
	protected int numElements;
	
	/**
	 * There is no orphanRemoval here, so removing an element from this list does not by itself
	 * delete its row. The list stays null until it is set or loaded.
	 */
	@OneToMany ( mappedBy="process", fetch = FetchType.EAGER, targetEntity = ProcessFlowElementEntity.class, cascade = CascadeType.ALL)
	@JoinColumns({
		@JoinColumn(name="processId", referencedColumnName="processId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
    })
	protected List<ProcessFlowElementEntity> flowElements;
	
	/**
	 * Orphan removal deletes a permission row once it is removed from this list and the process is
	 * saved.
	 */
	@OneToMany(targetEntity = ProcessPermissionEntity.class,  fetch = FetchType.EAGER, mappedBy = "process", cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({
		@JoinColumn(name="processId", referencedColumnName="processId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
    })
	protected List<ProcessPermissionEntity> processPermission;
	
	@QueryField(name="layout")
	@Column(name="layout")
    protected String layout;
	
	@QueryField(name="artifact")
	@Column(name="artifact")
    private String artifact;
	
	/**
	 * Nothing in this class advances this counter; it changes only through
	 * setNextProcessVariableId.
	 */
	@Column(name="nextProcessVariableId")
	protected int nextProcessVariableId;
	
	/**
	 * Like flowElements, this list has no orphan removal and is null when never set or loaded.
	 */
	@OneToMany ( mappedBy="process", fetch = FetchType.EAGER, targetEntity = ProcessVariableEntity.class, cascade = CascadeType.ALL)
	@JoinColumns({
		@JoinColumn(name="processId", referencedColumnName="processId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
    })
	protected List<ProcessVariableEntity> processVariables;
	
	@QueryField(name="synchronous")
	@Column(name="synchronous")
    private int synchronous;

	public int getSubProcess() {
		return subProcess;
	}

	public void setSubProcess(int isSubProcess) {
		this.subProcess = isSubProcess;
	}

	public int getNumElements() {
		return numElements;
	}

	public void setNumElements(int numElements) {
		this.numElements = numElements;
	}

	public List<ProcessFlowElementEntity> getFlowElements() {
		return flowElements;
	}

	public void setFlowElements(List<ProcessFlowElementEntity> flowElements) {
		this.flowElements = flowElements;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	/**
	 * Creates an empty list on first access when none is present, so callers can add to the
	 * returned list directly. This list has no setter.
	 */
	public List<ProcessPermissionEntity> getProcessPermission() {
		if (processPermission == null){
			processPermission = new ArrayList<>();
		}
		return processPermission;
	}
	
	/**
	 * Prints each flow element through that element's own toString, which leaves out the back link
	 * to the process, so the output does not loop back here.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ProcessEntity ")
				.append("[guid=").append(guid)
				.append(", enable=").append(enable)
				.append(", subProcess=").append(subProcess)
				.append(", numElements=").append(numElements)
				.append(", flowElements=").append(flowElements)
				.append(", processPermission=").append(processPermission)
				.append("]").toString();
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getArtifact() {
		return artifact;
	}

	public void setArtifact(String artifact) {
		this.artifact = artifact;
	}

	/**
	 * Get the next process variable id.
	 * @return			ID of the next variable to be added.
	 */
	public int getNextProcessVariableId() {
		return nextProcessVariableId;
	}

	/**
	 * Update the next process variable id.
	 * @param nextProcessVariableId
	 */
	public void setNextProcessVariableId(int nextProcessVariableId) {
		this.nextProcessVariableId = nextProcessVariableId;
	}

	/**
	 * Get the list of process variables
	 * @return list of ProcessVariableEntity
	 */
	public List<ProcessVariableEntity> getProcessVariables() {
		return processVariables;
	}

	/**
	 * Update the list of process variables
	 * @param processVariables		list of ProcessVariableEntity
	 */
	public void setProcessVariables(List<ProcessVariableEntity> processVariables) {
		this.processVariables = processVariables;
	}

	/**
	 * Get if the process is synchronous.
	 * @return 0/1
	 */
	public int getSynchrous() {
		// Returns the raw stored int unchanged, unlike isSynchronous, which reduces it to a
		// boolean.
		return synchronous;
	}

	/**
	 * Set if the process is synchronous.
	 * @param synchronous 0/1
	 */
	public void setSynchronous(int synchronous) {
		this.synchronous = synchronous;
	}
	
	/**
	 * Get if the process is synchronous.
	 * @return true if synchronous
	 */
	public boolean isSynchronous() {
		// Any positive value counts as synchronous: for example 2 gives true, while 0 or a
		// negative value gives false.
		if(synchronous > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Writes 1 for true and 0 for false through setSynchronous.
	 */
	public void setSynchronousBoolean(boolean synchronous) {
		int synchronousLong = 0;
		if(synchronous) {
			synchronousLong = 1;
		}
		setSynchronous(synchronousLong);
	}

	
}

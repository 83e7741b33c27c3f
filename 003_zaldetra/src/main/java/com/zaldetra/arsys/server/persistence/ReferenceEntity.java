package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * This class is corresponding on the arreference table
 * 
 */
@Entity
@Table(name = "arreference")
public class ReferenceEntity
{
	/**
	 * The record id
	 */
	@Column(name = "recordId", updatable=false)
	protected int recordId;

	/***
	 * The container id
	 */
	@Id
	@Column(name = "containerId")
	protected int containerId;

	/***
	 * The reference id
	 */
	@Id
	@Column(name = "referenceId")
	protected int referenceId;

	/**
	 * The reference type
	 */
	@Column(name = "referenceType")
	protected int referenceType;

	/**
	 * The data type
	 */
	@Column(name = "dataType")
	protected int dataType;

	/**
	 * The reference order
	 */
	@Column(name = "referenceOrder")
	protected int referenceOrder;

	/**
	 * The id for reference object
	 */
	@Column(name = "referenceObjId")
	protected Integer referenceObjId;

	/**
	 * The value short
	 */
	@Column(name = "valueShort")
	protected String valueShort;

	/**
	 * The label 
	 */
	@Column(name = "label")
	protected String label ;
	
	/**
	 * The long value
	 */
	@Column(name = "valueLong")
	protected String valueLong;

	/**
	 * The description
	 */
	@Column(name = "description")
	protected String description;
	
	/**
	 * Overlay group indicate who create the shared
	 * entities
	 */
	@Id
	@Column(name="overlayGroup")
	protected String overlayGroup;
	
	/**
	 * the reference group Id
	 */
	@OneToMany(targetEntity=RefGroupIdEntity.class, 
			fetch = FetchType.EAGER, 
			cascade = CascadeType.ALL, 
			orphanRemoval=true, 
			mappedBy="reference")
	@JoinColumns({
		// Group rows load eagerly with each reference. With cascade ALL and orphanRemoval they are
		// saved and deleted along with it, and a row taken out of the list is deleted on flush.
		// The columns match RefGroupIdEntity's key without groupId.
		@JoinColumn(name="containerId", referencedColumnName="containerId"),
		@JoinColumn(name="referenceId", referencedColumnName="referenceId"),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup")
	})
	protected List<RefGroupIdEntity> refGroupId;
	
	/**
	 * This join is read-only over containerId and overlayGroup. To move a reference, set those id
	 * fields; setting container alone writes nothing.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name="containerId", referencedColumnName="containerId",  updatable=false, insertable=false),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup",  updatable=false, insertable=false), 
	})
	protected ContainerEntity container;
	
	
	/**
	 * Constructor
	 */
	public ReferenceEntity() {
	
    }
	
	/**
	 * Constructor
	 */
	public ReferenceEntity(Integer containerId, Integer refId) {
		// The Integer arguments are unboxed into int fields, so a null argument throws
		// NullPointerException. overlayGroup stays null, so the key is incomplete until
		// setOverlayGroup is called.
		this.containerId = containerId;
		this.referenceId = refId;
	
    }

	/**
	 * Getter for recordId
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * Setter for recordId
	 */
	public void setRecordId(int recordId) {
		// recordId is mapped with updatable=false. A value set on a loaded entity is never written
		// back; it is stored only on insert.
		this.recordId = recordId;
	}

	/**
	 * Getter for containerId 
	 * @return value
	 */
	public int getContainerId() {
		return containerId;
	}

	/**
	 * Setter for containerId 
	 * @param value 
	 */
	public void setContainerId(int value) {
		this.containerId = value;
	}

	/**
	 * Getter for referenceId 
	 * @return value
	 */
	public int getReferenceId() {
		return referenceId;
	}

	/**
	 * Setter for referenceId 
	 * @param value 
	 */
	public void setReferenceId(int value) {
		this.referenceId = value;
	}

	/**
	 * Getter for referenceType 
	 * @return value 
	 */
	public int getReferenceType() {
		return referenceType;
	}

	/**
	 * Setter for referenceType 
	 * @param value 
	 */
	public void setReferenceType(int value) {
		this.referenceType = value;
	}

	/**
	 * Getter for dataType 
	 * @return int
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * Setter for dataType 
	 * @param value 
	 */
	public void setDataType(int value) {
		this.dataType = value;
	}

	/**
	 * Getter for referenceOrder 
	 * @return int
	 */
	public int getReferenceOrder() {
		return referenceOrder;
	}

	/**
	 * Setter for referenceOrder
	 * @param value 
	 */
	public void setReferenceOrder(int value) {
		this.referenceOrder = value;
	}

	/**
	 * Getter for label 
	 * @return String
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Setter for label 
	 * @param value 
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	
	/**
	 * Getter for description 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setter for description 
	 * @param value 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	
	/**
	 * Retrieves the overlay group for this instance.
	 *
	 * @return the overlay group for this instance.
	 */
	public String getOverlayGroup() {
		return overlayGroup;
	}

	/**
	 * Assigns the overlay group to the instance variable.
	 *
	 * @param overlayGroup the overlay group for this instance.
	 */
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}


	/**
	 * Retrieves refGroupIdList list
	 * @return refGroupIdList 
	 */
    public List<RefGroupIdEntity> getRefGroupIdList() {
    	// An empty list is created on first use so callers can add to it directly. The returned
    	// list is the live field, and that field is what cascade persists.
    	if (this.refGroupId == null) {
    		this.refGroupId = new ArrayList<RefGroupIdEntity>();
    	}
		return this.refGroupId;
	}
    
    /**
     * @return  the parent container
     */
	public ContainerEntity getContainer() {
		return container;
	}

	/**
	 * set the hosted container for this reference
	 * @param value
	 */
	public void setContainer(ContainerEntity value) {
		this.container = value;
	}

	/**
	 * get the short value 
	 * @return
	 */
	public String getValueShort() {
		return valueShort;
	}

	/**
	 * set the short value
	 * @param valueShort
	 */
	public void setValueShort(String valueShort) {
		this.valueShort = valueShort;
	}

	/**
	 * Get the long value 
	 * @return
	 */
	public String getValueLong() {
		return valueLong;
	}

	/**
	 * set the long value 
	 * @param valueLong
	 */
	public void setValueLong(String valueLong) {
		this.valueLong = valueLong;
	}

	/**
	 * get the reference object type id
	 * @return
	 */
	public Integer getReferenceObjId() {
		return referenceObjId;
	}

	/**
	 * Set the reference objec type id 
	 * @param referenceObjId
	 */
	public void setReferenceObjId(Integer referenceObjId) {
		this.referenceObjId = referenceObjId;
	}
	
	
	/***
	 * Assigns the refGroupId list to the instance variable.
	 *
	 * @param refGroupId the list to set
	 */
	public void setRefGroupIdList(List<RefGroupIdEntity> refGroupId) {
		// The given list is stored as is. A null list is allowed; a later getRefGroupIdList call
		// replaces it with an empty one.
		this.refGroupId = refGroupId;
	}

	/**
	 * Before a change to this row is flushed, the metadata helper is told that a child changed.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
	}

}

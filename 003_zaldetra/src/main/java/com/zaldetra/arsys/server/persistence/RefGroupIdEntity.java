package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

/**
 * This class is corresponding on the arref_group_ids table
 */
@Entity
@Table(name="arref_group_ids")
public class RefGroupIdEntity 
{
    /**
     * The container id
     */
    @Id    
    @Column(name="containerId")
    protected int containerId;

    /**
     * The reference id
     */
    @Id   
    @Column(name="referenceId")
    protected int referenceId;
    
    /**
     * The group id
     */
    @Id
    @Column(name="groupId")
    protected int groupId;

    /**
	 * Overlay group indicates the overlay/custom version of the shared entities
	 */
	@Id
	@Column(name="overlayGroup")
	protected String overlayGroup;
	
	/**
	 * The join reuses three of the four key columns and is read-only, so the row is stored through
	 * the id fields alone and setting reference changes no column. groupId is not in the join, so
	 * many group rows share one ReferenceEntity.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({
		@JoinColumn(name="containerId", referencedColumnName="containerId",  updatable=false, insertable=false),
		@JoinColumn(name="referenceId", referencedColumnName="referenceId",  updatable=false, insertable=false),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup",  updatable=false, insertable=false)
	})
	protected ReferenceEntity reference;
    
    /**
     * Getter for ContainerId 
     * @return int 
     */
    public int getContainerId() 
    {
        return containerId;
    }

    /**
     * Setter for ContainerId 
     * @param value 
     */ 
    public void setContainerId(int value) 
    {
        // containerId, referenceId, groupId and overlayGroup together form the key. Set them all
        // before the row is persisted, because together they decide which parent reference the row
        // joins to.
        this.containerId = value;
    }

     /**
     * Getter for ReferenceId 
     * @return int 
     */ 
    public int getReferenceId() 
    {
        return referenceId;
    }

    /**
     * Setter for ReferenceId 
     * @param value
     */ 
    public void setReferenceId(int value) 
    {
        this.referenceId = value;
    }


    /**
     * Getter for GroupId 
     * @return int 
     */ 
    public int getGroupId() 
    {
        return groupId;
    }

    /**
     * Setter for GroupId 
     * @param value 
     */ 
    public void setGroupId(int value) 
    {
        this.groupId = value;
    }

    /***
	 * Retrieves the overlay group for this instance.
	 *
	 * @return The overlay group for this instance.
	 */
	public String getOverlayGroup() {
		return overlayGroup;
	}

	/***
	 * Assigns the overlay group to the instance variable.
	 *
	 * @param overlayGroup The overlay group for this instance.
	 */
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

    /**
     * get parent reference object
     * @return reference
     */
    public ReferenceEntity getReference() {
		return reference;
	}


	/**
	 * set parent reference
	 * @param value
	 */
	public void setReference(ReferenceEntity value) {
		this.reference = value;
	}
	
	
	/**
	 * Before a change to this row is flushed, the metadata helper is told that a child changed.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
	}
	
}

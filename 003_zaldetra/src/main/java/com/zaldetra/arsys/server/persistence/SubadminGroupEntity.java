/*
 * Maps rows of subadmin_group linking a group to a form, keyed by schemaId, groupId, overlayGroup
 * and overlayExtended. The form association is many-to-one on schemaId and overlayGroup and
 * read-only, so the scalar fields alone decide which form a row belongs to. recordId sits outside
 * the key and is written on insert only. An update triggers a child-change notification to
 * MetadataServiceHelper before JPA flushes it.
 */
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

@Entity
@Table(name = "subadmin_group")
public class SubadminGroupEntity {

    @Id 
    @Column(name = "schemaId")
    protected int schemaId;

    @Id 
    @Column(name = "groupId")
    protected int groupId;
    
    /**
     * Not part of the key. Because updatable is false, a setRecordId call after insert does not
     * reach the database on update.
     */
    @Column(name = "recordId", updatable = false)
    protected int recordId;

    @Id 
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    
    /**
     * Fourth key column: two rows with the same schemaId, groupId and overlayGroup are distinct
     * when overlayExtended differs.
     */
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Insertable and updatable are false, so setForm does not move the row. Change schemaId or
     * overlayGroup to do that.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false)
    })
    private FormEntity form;

	/**
	 * JPA needs this constructor to build loaded rows. It leaves the ints at 0 and overlayGroup
	 * null.
	 */
	public SubadminGroupEntity() {}
    
    public int getRecordId() {
		return recordId;
	}


	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}


	/**
	 * Sets all four key fields but not recordId, which stays 0 unless setRecordId is called before
	 * insert.
	 */
	public SubadminGroupEntity(int schemaId, int groupId, String overlayGroup, int overlayExtended) {
    	this.schemaId = schemaId;
    	this.groupId = groupId;
    	this.overlayGroup = overlayGroup;
    	this.overlayExtended = overlayExtended;
    }
    
    public int getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(int value) {
        this.schemaId = value;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        this.groupId = value;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    public int getOverlayExtended() {
        return overlayExtended;
    }

    public void setOverlayExtended(int overlayExtended) {
        this.overlayExtended = overlayExtended;
    }

    public FormEntity getForm() {
        return form;
    }

    public void setForm(FormEntity form) {
        this.form = form;
    }
    
    /**
     * Fires only for updates; inserts and deletes send no notification.
     */
    @PreUpdate
    public void actionEntityUpdateListener() {
        // Notify the metadata service of the child update
        MetadataServiceHelper.onUpdateListenerOfChild();
    }

}

/*
 * Maps one row of schema_group_ids, which pairs a group id with a permission value for one form.
 * The key is made of four fields together: schemaId, groupId, overlayGroup and overlayExtended.
 * The row sits in a FormEntity's permission list. Its key columns are written from the scalar
 * fields, while the lazily loaded form reference is read-only, and before any update of the row is
 * flushed a shared metadata helper is called.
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
@Table(name = "schema_group_ids")
public class FormPermissionEntity {

    @Id
    @Column(name = "schemaId")
    private int schemaId;

    @Id
    @Column(name = "groupId")
    private int groupId;

    @Column(name = "permission")
    private int permission;

    /**
     * With updatable=false the value is written only on insert; later setRecordId calls change the
     * object but never the stored column.
     */
    @Column(name = "recordId", updatable=false)
    private int recordId;

    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;

    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Both join columns are insertable=false and updatable=false, so setForm alone writes nothing.
     * The schemaId and overlayGroup fields must be set to match the owning form, or the row links
     * to a different form.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
    private FormEntity form;

    public FormPermissionEntity() {
        super();
    }

    /**
     * recordId stays 0 and form stays null until their setters are called.
     */
    public FormPermissionEntity(int schemaId, int groupId, int permission, String overlayGroup, int overlayExtended) {
        this.schemaId = schemaId;
        this.groupId = groupId;
        this.permission = permission;
        this.overlayGroup = overlayGroup;
        this.overlayExtended = overlayExtended;
    }

    /**
     * @return the schemaId
     */
    public int getSchemaId() {
        return schemaId;
    }

    /**
     * @return the schema recordId
     */
    public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

    /**
     * @param value the schemaId to set
     */
    public void setSchemaId(int value) {
        this.schemaId = value;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int value) {
        this.groupId = value;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int value) {
        this.permission = value;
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

    public void setOverlayExtended(int overlayExtendedProperty) {
        this.overlayExtended = overlayExtendedProperty;
    }

    public FormEntity getForm() {
        return form;
    }

    public void setForm(FormEntity form) {
        this.form = form;
    }
    
    /**
     * Called just before JPA flushes an update of this row, but not on insert or delete.
     */
    @PreUpdate
    public void actionEntityUpdateListener () {
    	MetadataServiceHelper.onUpdateListenerOfChild();
    }
}

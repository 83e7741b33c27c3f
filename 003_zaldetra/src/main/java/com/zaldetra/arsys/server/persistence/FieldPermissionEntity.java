/*
 * Maps one row of field_permissions, which holds a permission value for one field and one group.
 * The row key spans schemaId, fieldId, groupId, overlayGroup and overlayExtended. The schemaId,
 * fieldId and overlayGroup part also links the row back to its FieldEntity, which lists these rows
 * as its permission collection. Before an update, the row reports itself to MetadataServiceHelper
 * as a change to that field.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.List;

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
@Table(name = "field_permissions")
public class FieldPermissionEntity {

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "fieldId")
	protected int fieldId;

	@Id
	@Column(name = "groupId")
	protected int groupId;

	@Column(name = "permission")
	protected int permission;

    /**
     * Written on insert only; it has no getter, and UPDATE statements leave it out.
     */
    @Column(name = "recordId", updatable = false)
    protected int recordId;

    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;

    /**
     * Part of the key, so two rows for the same field and group can differ only in this value.
     */
    @Id
    @Column(name = "overlayExtended")
    private int overlayExtended;

    /**
     * Owning side of FieldEntity.fieldPermission but read-only, so setField writes nothing; the
     * row belongs to a field only when its own schemaId, fieldId and overlayGroup match that
     * field's.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
            @JoinColumn(name = "fieldId", referencedColumnName = "fieldId", insertable = false, updatable = false),
            @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false,
                    updatable = false) })
    private FieldEntity field;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int value) {
		this.fieldId = value;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int value) {
		this.groupId = value;
	}

    public void setRecordId(int recordId) {
        this.recordId = recordId;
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

    public void setOverlayExtended(int overlayExtended) { this.overlayExtended = overlayExtended; }

    public FieldEntity getField() {
        return field;
    }

    public void setField(FieldEntity field) {
        this.field = field;
    }

    public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.FIELD);
	}

	/**
	 * Uses this row's schemaId, overlayGroup and fieldId, so a permission update is reported as a
	 * FIELD change of the field it belongs to.
	 */
	@PreUpdate
	public void actionEntityUpdateListener() {
		MetadataServiceHelper.onUpdateListenerOfChild();
		List<MetadataType> types = this.getMetaDataTypes();
		for (final MetadataType type : types) {
			MetadataServiceHelper.onUpdateListenerOfChildForAncestors(type, this.getSchemaId(),
                    this.getOverlayGroup(), this.getFieldId());
        }
    }
}

/*
 * Supplies the fieldId, schemaId and overlayGroup key columns and an update hook to the entities
 * that extend it; as a mapped superclass it has no table of its own. Before any update of a
 * subclass row, the hook reports that row to MetadataServiceHelper as a change to the field with
 * that key.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PreUpdate;

@MappedSuperclass
public abstract class FieldMappingEntity {

	@Id
	@Column(name = "fieldId")
	protected int fieldId;

	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Id
	@Column(name = "overlayGroup")
    protected String overlayGroup;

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

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

	/**
	 * One FIELD entry, so the listener sends one ancestor notification; a subclass that overrides
	 * this changes that count.
	 */
	public List<MetadataType> getMetaDataTypes() {
		return Arrays.asList(MetadataType.FIELD);
	}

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

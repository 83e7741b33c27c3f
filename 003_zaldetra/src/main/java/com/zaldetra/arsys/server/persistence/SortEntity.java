/*
 * Maps one row of schema_sort: a sort entry keyed by schemaId, listIndex and overlayGroup that
 * stores a fieldId and a sortOrder. The form association is many-to-one over schemaId and
 * overlayGroup, so many sort entries share one FormEntity, and it is read-only because its join
 * columns reuse key fields. Before JPA flushes an update, the callback notifies
 * MetadataServiceHelper of a child change, without the per-type ancestor calls used for VUI
 * display properties.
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
@Table(name = "schema_sort")
public class SortEntity {
	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	/**
	 * Position of the entry in the schema's sort list. Because it is part of the key, two entries
	 * with the same schemaId and overlayGroup need distinct values.
	 */
	@Id
	@Column(name = "listIndex")
	protected int listIndex;

	@Column(name = "fieldId")
	protected int fieldId;

	@Column(name = "sortOrder")
	protected int sortOrder;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * setForm does not change schemaId or overlayGroup in the row. Set those fields to attach the
	 * entry to another form.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ @JoinColumn(name = "schemaId", referencedColumnName = "schemaId", insertable = false, updatable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
	private FormEntity form;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int value) {
		this.schemaId = value;
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int value) {
		this.listIndex = value;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int value) {
		this.fieldId = value;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int value) {
		this.sortOrder = value;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public FormEntity getForm() {
		return form;
	}

	public void setForm(FormEntity form) {
		this.form = form;
	}
	
	@PreUpdate
	public void actionEntityUpdateListener() {
		// Notify the metadata service of the child update
		MetadataServiceHelper.onUpdateListenerOfChild();
	}

}

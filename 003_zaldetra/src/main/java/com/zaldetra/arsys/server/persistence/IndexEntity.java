/*
 * Maps one row of schema_index, keyed by schemaId, listIndex and overlayGroup, to an index
 * definition of a form. The field ids that make up the index are held in an embedded
 * IndexFieldEntity whose columns live in the same row, and numFields is a separate column stored
 * beside them. The owning FormEntity is reached through a lazy, read-only join on schemaId and
 * overlayGroup, so the key fields decide what is written.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One index of a form.
 */
@Entity
@Table(name = "schema_index")
public class IndexEntity implements Serializable {
	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	/**
	 * Position of the index in the form's list; together with schemaId and overlayGroup it tells
	 * one index row from another.
	 */
	@Id
	@Column(name = "listIndex")
	protected int listIndex;

	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	/**
	 * Set on insert only; updatable false keeps later changes out of UPDATE statements.
	 */
	@Column(name = "recordId", updatable = false)
	protected int recordId;

	@Column(name = "indexName")
	protected String indexName;

	@Column(name = "numFields")
	protected int numFields;

	@Column(name = "uniqueFlag")
	protected boolean uniqueFlag;

	@Column(name = "overlayExtended")
	protected int overlayExtended;

	/**
	 * Embedded, so f1 to f16 are columns of schema_index itself; when every embedded column is
	 * NULL the provider may load this field as null rather than as an empty object.
	 */
	@Embedded
	protected IndexFieldEntity indexFields;

	/**
	 * Read-only join: setForm does not change schemaId or overlayGroup in the row, so set those
	 * fields directly.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({@JoinColumn(name = "schemaId", referencedColumnName = "schemaId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected FormEntity form;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public int getNumFields() {
		return numFields;
	}

	public void setNumFields(int numFields) {
		this.numFields = numFields;
	}

	public boolean isUniqueFlag() {
		return uniqueFlag;
	}

	public void setUniqueFlag(boolean uniqueFlag) {
		this.uniqueFlag = uniqueFlag;
	}

	public int getOverlayExtended() {
		return overlayExtended;
	}

	public void setOverlayExtended(int overlayExtended) {
		this.overlayExtended = overlayExtended;
	}

	public IndexFieldEntity getIndexFields() {
		return indexFields;
	}

	public void setIndexFields(IndexFieldEntity indexFields) {
		this.indexFields = indexFields;
	}

	public FormEntity getForm() {
		return form;
	}

	public void setForm(FormEntity form) {
		this.form = form;
	}

	@Override
	public String toString() {
		// Prints the key and scalar columns but not the embedded field list or the form.
		StringBuilder sb = new StringBuilder("IndexEntity [");
		sb.append("schemaId=").append(schemaId);
		sb.append(", listIndex=").append(listIndex);
		sb.append(", overlayGroup=").append(overlayGroup);
		sb.append(", recordId=").append(recordId);
		sb.append(", indexName=").append(indexName);
		sb.append(", numFields=").append(numFields);
		sb.append(", uniqueFlag=").append(uniqueFlag);
		sb.append(", overlayExtended=").append(overlayExtended);
		sb.append("]");
		return sb.toString();
	}
}

/*
 * Maps one row of schema_list_fields, one column of a form's result list, keyed by schema id, list
 * index and overlay group. Each list index holds one field id, along with a column width, a
 * separator and its length, all stored as plain values. The link to the owning form is read-only.
 * Its join columns reuse schemaId and overlayGroup, so those scalar fields decide what is stored,
 * and setForm only sets the in-memory object.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="schema_list_fields")
public class ResultListFieldEntity {
	@Id
    @Column(name = "schemaId")
    protected int schemaId;
    
    /**
     * Not part of the key, so two list indexes in the same form and overlay group may name the
     * same field.
     */
    @Column(name = "fieldId")
    protected int fieldId;
    
    @Id
    @Column(name = "listIndex")
    protected int listIndex;
    
    @Column(name="columnWidth")
    protected int columnWidth;
    
    @Column(name="separatorLen")
    protected int separatorLen;
    
    @Column(name = "separator")
    protected String separator;
    
    /**
	 * Source form record id 
	 */
	@Column(name = "recordId", updatable=false)
	protected int recordId;
	
	
	@Id
	@Column(name="overlayGroup")
	protected String overlayGroup;
	
	@ManyToOne(fetch = FetchType.LAZY, optional=true)
	@JoinColumns({
		// Insert and update are off on these join columns because schemaId and overlayGroup are
		// already written through their own fields.
		@JoinColumn(name="schemaId", referencedColumnName="schemaId", insertable=false, updatable=false),
		@JoinColumn(name="overlayGroup", referencedColumnName="overlayGroup", insertable=false, updatable=false),
	})
	private FormEntity form;


	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int value) {
		schemaId = value;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int value) {
		fieldId = value;
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int value) {
		listIndex = value;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int value) {
		columnWidth = value;
	}
	
	public int getSeparatorLen() {
		return separatorLen;
	}

	public void setSeparatorLen(int value) {
		separatorLen = value;
	}
	
	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String value) {
		separator = value;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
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
}

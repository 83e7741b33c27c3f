/*
 * Maps a character field as the subtype of DataFieldEntity with discriminator value 4. Its extra
 * attributes live in the field_char secondary table, joined to the base row on schemaId, fieldId
 * and overlayGroup. The columns that may be absent are Integer or String, so NULL loads as null.
 * lengthUnits and storageOptionForCLOB are primitive ints and always carry a number.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * 
 * Entity representing Character field.
 * 
 */
@Entity
@SecondaryTable(name = "field_char", pkJoinColumns = { @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("4")
public class CharFieldEntity extends DataFieldEntity {

	// The recordId column of field_char is held as charFieldRecordId; updatable is false, so its
	// value is written only when the row is inserted and later setter calls are not persisted.
	@Basic
	@Column(name = "recordId", table = "field_char", updatable = false)
	protected int charFieldRecordId;

	// maxLength, qbeMatchOp, menuStyle and fullTextOptions are Integer, so a NULL column value
	// reads as null, which callers must check before unboxing.
	@Basic
	@Column(name = "maxLength", table = "field_char")
	protected Integer maxLength;

	@Basic
	@Column(name = "qbeMatchOp", table = "field_char")
	protected Integer qbeMatchOp;

	@Basic
	@Column(name = "menuStyle", table = "field_char")
	protected Integer menuStyle;

	@Basic
	@Column(name = "charMenu", table = "field_char")
	protected String charMenu;

	@Basic
	@Column(name = "pattern", table = "field_char")
	protected String pattern;

	@Basic
	@Column(name = "fullTextOptions", table = "field_char")
	protected Integer fullTextOptions;

	// Primitive int: an unset value is saved as 0, and a NULL stored in this column cannot be
	// represented by the field.
	@Basic
	@Column(name = "lengthUnits", table = "field_char")
	protected int lengthUnits;

	@Basic
	@Column(name = "storageOptionForCLOB", table = "field_char")
	protected int storageOptionForCLOB;

	public int getCharFieldRecordId() {
		return charFieldRecordId;
	}

	public void setCharFieldRecordId(int value) {
		this.charFieldRecordId = value;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer value) {
		this.maxLength = value;
	}

	public Integer getQbeMatchOp() {
		return qbeMatchOp;
	}

	public void setQbeMatchOp(Integer value) {
		this.qbeMatchOp = value;
	}

	public Integer getMenuStyle() {
		return menuStyle;
	}

	public void setMenuStyle(Integer value) {
		this.menuStyle = value;
	}

	public String getCharMenu() {
		return charMenu;
	}

	public void setCharMenu(String value) {
		this.charMenu = value;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String value) {
		this.pattern = value;
	}

	public Integer getFullTextOptions() {
		return fullTextOptions;
	}

	public void setFullTextOptions(Integer value) {
		this.fullTextOptions = value;
	}

	public int getLengthUnits() {
		return lengthUnits;
	}

	public void setLengthUnits(int value) {
		this.lengthUnits = value;
	}

	public int getStorageOptionForCLOB() {
		return storageOptionForCLOB;
	}

	public void setStorageOptionForCLOB(int value) {
		this.storageOptionForCLOB = value;
	}

}

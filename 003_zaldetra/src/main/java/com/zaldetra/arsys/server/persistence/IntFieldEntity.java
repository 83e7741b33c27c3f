package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * Discriminator 2 among DataFieldEntity types; the range columns are in field_int, keyed by schemaId, fieldId. Boxed types, so a null column reads back as null.
 * and overlayGroup.
 */
@Entity
@SecondaryTable(name = "field_int", pkJoinColumns = {
    @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
    @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
    @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("2")
public class IntFieldEntity extends DataFieldEntity {
	@Basic
	@Column(name = "rangeLow", table = "field_int")
	protected Integer rangeLow;

	@Basic
	@Column(name = "rangeHigh", table = "field_int")
	protected Integer rangeHigh;

	public Integer getRangeLow() {
		return rangeLow;
	}

	public void setRangeLow(Integer rangeLow) {
		this.rangeLow = rangeLow;
	}

	public Integer getRangeHigh() {
		return rangeHigh;
	}

	public void setRangeHigh(Integer rangeHigh) {
		this.rangeHigh = rangeHigh;
	}

}

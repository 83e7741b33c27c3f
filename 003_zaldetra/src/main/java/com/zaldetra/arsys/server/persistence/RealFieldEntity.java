/*
 * Maps real-number data fields, discriminator 3, to an extra field_real row joined on schemaId,
 * fieldId and overlayGroup. That row adds a low bound, a high bound and a precision.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

@Entity
@SecondaryTable(name = "field_real", pkJoinColumns = {
    @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
    @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
    @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue("3")
public class RealFieldEntity extends DataFieldEntity {
	
	// Wrapper types let each bound and the precision be null when the column is null, so an unset
	// limit stays distinct from 0.0.
	@Basic
    @Column(name = "rangeLow", table = "field_real")
    protected Double rangeLow;
    
	@Basic
	@Column(name = "rangeHigh", table = "field_real")
    protected Double rangeHigh;
	
	@Basic
    @Column(name = "arprecision", table = "field_real")
    protected Integer arprecision;
    
    // Getters and setters pass values through unchanged, with no check between the low and high
    // bounds.
    public Double getRangeLow() {
		return rangeLow;
	}
	public void setRangeLow(Double value) {
		this.rangeLow = value;
	}
	public Double getRangeHigh() {
		return rangeHigh;
	}
	public void setRangeHigh(Double value) {
		this.rangeHigh = value;
	}
	public Integer getArprecision() {
		return arprecision;
	}
	public void setArprecision(Integer value) {
		this.arprecision = value;
	}
}

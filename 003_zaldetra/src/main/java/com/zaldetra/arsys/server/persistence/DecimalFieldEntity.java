/*
 * A data field subtype chosen by discriminator value 10. Its range and precision live in the
 * secondary table field_dec, joined to the field row on schemaId, fieldId and overlayGroup, and
 * the provider reads and writes both tables as one entity.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * All three key columns join, so each overlayGroup variant of a field has its own field_dec row.
 */
@Entity
@SecondaryTable(name = "field_dec", pkJoinColumns = {
        @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
        @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue(value = "10")
public class DecimalFieldEntity extends DataFieldEntity {
    // The range bounds are strings, so their numeric form is not checked when they are stored.
    @Basic
    @Column(name = "rangeLow", table = "field_dec")
    protected String rangeLow;

    @Basic
    @Column(name = "rangeHigh", table = "field_dec")
    protected String rangeHigh;

    // A nullable Integer: a field without a precision loads as null, not 0.
    @Basic
    @Column(name = "arprecision", table = "field_dec")
    protected Integer arprecision;

    public String getRangeLow() {
        return rangeLow;
    }

    public void setRangeLow(String value) {
        rangeLow = value;

    }

    public String getRangeHigh() {
        return rangeHigh;
    }

    public void setRangeHigh(String value) {
        rangeHigh = value;
    }

    public Integer getArprecision() {
        return arprecision;
    }

    public void setArprecision(Integer value) {
        arprecision = value;
    }
}

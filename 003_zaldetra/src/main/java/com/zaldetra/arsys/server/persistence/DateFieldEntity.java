/*
 * A data field subtype chosen by discriminator value 13. Its minimum and maximum values live in
 * the secondary table field_date, joined to the field row on schemaId, fieldId and overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * The join uses all three key columns, so a date field has one field_date row per overlayGroup.
 */
@Entity
@SecondaryTable(name = "field_date", pkJoinColumns = {
        @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
        @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue(value = "13")
public class DateFieldEntity extends DataFieldEntity {
    // minDate and maxDate are nullable Integer columns; no date conversion happens here, and a
    // missing bound loads as null.
    @Basic
    @Column(name = "minDate", table = "field_date")
    protected Integer minDate;

    @Basic
    @Column(name = "maxDate", table = "field_date")
    protected Integer maxDate;

    public Integer getMinDate() {
        return minDate;
    }

    public void setMinDate(Integer value) {
        minDate = value;
    }

    public Integer getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Integer value) {
        maxDate = value;
    }
}

/*
 * A data field subtype chosen by discriminator value 12. It keeps its extra columns in the
 * secondary table field_curr, joined to the primary field row on schemaId, fieldId and
 * overlayGroup. On persist and load the provider handles both tables together, so each currency
 * field has one field_curr row with the same three key values.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

/**
 * All three join columns must match, so the same fieldId in another overlayGroup links to a
 * different field_curr row.
 */
@Entity
@SecondaryTable(name = "field_curr", pkJoinColumns = {
        @PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
        @PrimaryKeyJoinColumn(name = "fieldId", referencedColumnName = "fieldId"),
        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")
})
@DiscriminatorValue(value = "12")
public class CurrencyFieldEntity extends DataFieldEntity {
    // The recordId column of field_curr, held under the Java name currFieldRecordId. It is not
    // updatable, so it is set only when the row is inserted.
    @Basic
    @Column(name = "recordId", table = "field_curr", updatable = false)
    protected int currFieldRecordId;

    // The range bounds are stored as strings, and nothing here checks that they are numeric or
    // that the low bound is not above the high one.
    @Basic
    @Column(name = "rangeLow", table = "field_curr")
    protected String rangeLow;

    @Basic
    @Column(name = "rangeHigh", table = "field_curr")
    protected String rangeHigh;

    // Nullable, so a field with no precision set loads as null rather than 0.
    @Basic
    @Column(name = "arprecision", table = "field_curr")
    protected Integer arprecision;

    // funcCurr and allowCurr are kept as raw strings; this class does not parse them.
    @Basic
    @Column(name = "funcCurr", table = "field_curr")
    protected String funcCurr;

    @Basic
    @Column(name = "allowCurr", table = "field_curr")
    protected String allowCurr;

    public int getCurrFieldRecordId() {
        return currFieldRecordId;
    }

    public void setCurrFieldRecordId(int value) {
        currFieldRecordId = value;
    }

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

    public String getFuncCurr() {
        return funcCurr;
    }

    public void setFuncCurr(String value) {
        funcCurr = value;
    }

    public String getAllowCurr() {
        return allowCurr;
    }

    public void setAllowCurr(String value) {
        allowCurr = value;
    }
}

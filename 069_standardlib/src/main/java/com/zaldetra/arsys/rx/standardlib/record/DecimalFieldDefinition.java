/*
 * Copies a decimal field's default value, minimum, maximum and precision from a stored
 * DecimalFieldStorageType into the definition. buildStorageType copies them into a new storage
 * type before the superclass call, so a round trip keeps all four. For example, a stored default
 * 2.50 with range 0 to 100 and precision 2 comes back as 2.50, 0, 100 and 2.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.DecimalFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import java.math.BigDecimal;

/**
 * A decimal field with its default value, range and precision.
 */
public class DecimalFieldDefinition extends FieldDefinition<DecimalFieldStorageType> {
    private BigDecimal defaultValue;
    private BigDecimal minValue;
    private BigDecimal maxValue;
    /**
     * Precision is a primitive, so the no-argument constructor gives 0 here while the three
     * BigDecimal values start as null.
     */
    private int precision;

    public DecimalFieldDefinition(DecimalFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
        this.setMinValue(storageType.getMinValue());
        this.setMaxValue(storageType.getMaxValue());
        this.setPrecision(storageType.getPrecision());
    }

    protected DecimalFieldDefinition() {
    }

    @Override
    public DecimalFieldStorageType buildStorageType() {
        DecimalFieldStorageType storageType = new DecimalFieldStorageType();
        // The same BigDecimal objects are handed on, and since BigDecimal is immutable, neither
        // side can change the other's values through them.
        storageType.setDefaultValue(this.getDefaultValue());
        storageType.setMinValue(this.getMinValue());
        storageType.setMaxValue(this.getMaxValue());
        storageType.setPrecision(this.getPrecision());
        super.buildStorageType(storageType);
        return storageType;
    }

    public BigDecimal getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(BigDecimal defaultValue) {
        this.defaultValue = defaultValue;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}

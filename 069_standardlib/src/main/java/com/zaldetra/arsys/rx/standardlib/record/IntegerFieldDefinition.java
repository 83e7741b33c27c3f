/*
 * Moves an integer field's default value and range between a stored IntegerFieldStorageType and
 * its definition. The constructor copies all three out after the superclass constructor, and
 * buildStorageType puts them into a new storage type before the superclass call. A stored default
 * 5 with range 1 to 10 thus rebuilds as 5, 1 and 10.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.IntegerFieldStorageType;

/**
 * An integer field with its default value and range (0 to 0 for no range).
 */
public class IntegerFieldDefinition extends FieldDefinition<IntegerFieldStorageType> {
    private Integer defaultValue;
    /**
     * minValue and maxValue are primitives, so the no-argument constructor leaves both at 0, the
     * 0-to-0 case, while the Integer default stays null.
     */
    private int minValue;
    private int maxValue;

    public IntegerFieldDefinition(IntegerFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
        this.setMinValue(storageType.getMinValue());
        this.setMaxValue(storageType.getMaxValue());
    }

    protected IntegerFieldDefinition() {
    }

    @Override
    public IntegerFieldStorageType buildStorageType() {
        IntegerFieldStorageType storageType = new IntegerFieldStorageType();
        storageType.setDefaultValue(this.getDefaultValue());
        storageType.setMinValue(this.getMinValue());
        storageType.setMaxValue(this.getMaxValue());
        super.buildStorageType(storageType);
        return storageType;
    }

    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}

package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How an integer field is stored: its default value and its range (0 to 0 for no range).
 */
public class IntegerFieldStorageType extends StorageType {
    private Integer defaultValue;
    private int minValue;
    private int maxValue;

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

package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How a real number field is stored: its default value, its range (0 to 0 for no range)
 * and its precision.
 */
public class RealFieldStorageType extends StorageType {
    private Double defaultValue;
    private double minValue;
    private double maxValue;
    private int precision;

    public Double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}

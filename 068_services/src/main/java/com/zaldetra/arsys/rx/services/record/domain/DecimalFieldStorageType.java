package com.zaldetra.arsys.rx.services.record.domain;

import java.math.BigDecimal;

/**
 * How a decimal field is stored: its default value, its range and its precision. A
 * missing bound stands for the widest one, MIN_VALUE or MAX_VALUE.
 */
public class DecimalFieldStorageType extends StorageType {
    private BigDecimal defaultValue;
    private BigDecimal minValue;
    private BigDecimal maxValue;
    private int precision;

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

    public static final BigDecimal MIN_VALUE = new BigDecimal("-99999999999999999999999999.99");
    public static final BigDecimal MAX_VALUE = new BigDecimal("99999999999999999999999999.99");
}

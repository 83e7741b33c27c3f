/*
 * Moves a real field's default, minimum, maximum and precision from a stored RealFieldStorageType
 * into the definition. buildStorageType puts them back into a new storage type before the
 * superclass's buildStorageType(storageType) runs. For example, a stored default 2.5, range 0.0 to
 * 10.0 and precision 2 rebuild as the same four values.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RealFieldStorageType;

/**
 * A real number field with its default value, range (0 to 0 for no range) and precision.
 */
public class RealFieldDefinition extends FieldDefinition<RealFieldStorageType> {
    /**
     * The default is a Double, so a missing one stays null, while the primitive range and
     * precision fields start at 0 under the no-argument constructor.
     */
    private Double defaultValue;
    private double minValue;
    private double maxValue;
    private int precision;

    public RealFieldDefinition(RealFieldStorageType storageType) {
        super(storageType);
        this.setDefaultValue(storageType.getDefaultValue());
        this.setMinValue(storageType.getMinValue());
        this.setMaxValue(storageType.getMaxValue());
        this.setPrecision(storageType.getPrecision());
    }

    protected RealFieldDefinition() {
    }

    @Override
    public RealFieldStorageType buildStorageType() {
        RealFieldStorageType storageType = new RealFieldStorageType();
        // A null default is handed on as null, so the default stays absent in the rebuilt storage
        // type too.
        storageType.setDefaultValue(this.getDefaultValue());
        storageType.setMinValue(this.getMinValue());
        storageType.setMaxValue(this.getMaxValue());
        storageType.setPrecision(this.getPrecision());
        super.buildStorageType(storageType);
        return storageType;
    }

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

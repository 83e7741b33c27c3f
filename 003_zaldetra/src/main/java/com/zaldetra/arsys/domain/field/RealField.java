package com.zaldetra.arsys.domain.field;

/**
 * The real-valued counterpart of IntegerField. Range bounds are doubles, and precision is separate
 * state whose presence is reported by hasPrecision, so a getPrecision result alone does not show
 * whether one was set.
 */
public interface RealField extends DataField {

    /**
     * Get lowest possible value for range limited field.
     * @return Lowest possible value for numeric field.
     */
    public double getLowRange();

    /**
     * Set lowest possible value for range limited field.
     * @param lowRange Lowest possible value for numeric field.
     */
    public void setLowRange(double lowRange);

    /**
     * Get highest possible value for range limited field.
     * @return Highest possible value for numeric field.
     */
    public double getHighRange();

    /**
     * Set highest possible value for range limited field.
     * @param highRange Highest possible value for numeric field.
     */
    public void setHighRange(double highRange);

    /**
     * Get the precision for number values.
     * @return Precision limitation.
     */
    public int getPrecision();

    /**
     * Set the precision for numeric values.
     * @param precision Precision limitation for numeric values.
     */
    public void setPrecision(int precision);

    /**
     * Determine if the precision has been set for this field.
     * @return true if precision is set, false otherwise.
     */
    public boolean hasPrecision();
}

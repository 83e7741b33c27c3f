package com.zaldetra.arsys.domain.field;

/**
 * An integer data field whose values may be limited to the range set through the low and high
 * range accessors.
 */
public interface IntegerField extends DataField {

    /**
     * Get lowest possible value for range limited field.
     * @return Lowest possible value for range limited field.
     */
    public int getLowRange();

    /**
     * Set lowest possible value for range limited field.
     * @param lowRange Lowest possible value for numeric field.
     */
    public void setLowRange(int lowRange);

    /**
     * Get highest possible value for range limited field.
     * @return highest possible value for range limited field.
     */
    public int getHighRange();

    /**
     * Set highest possible value for range limited field.
     * @param highRange Highest possible value for numeric field.
     */
    public void setHighRange(int highRange);

}

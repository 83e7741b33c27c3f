package com.zaldetra.arsys.domain.locators;

/**
 * A qualified locator that also defines how multiple matches are handled.
 * 
 * 
 */
public interface QualifiedEntryValueLocator extends QualifiedEntrySetLocator
{

    /**
     * The mode upon finding multiple values
     * 
     * @return
     */
    public MultiMatchMode getMultipleMatchMode();

    /**
     * Mode when handling multiple matches
     * 
     * 
     */
    public enum MultiMatchMode
    {

        /**
         * Raise an error when multiple matches are found
         */
        RAISE_ERROR(1),

        /**
         * Use the first entry found
         */
        USE_FIRST(2),

        /**
         * Select from a picklist if multiple matches are found
         */
        PICKLIST_SELECTION(3);

        /**
         * The integer value of this type.
         */
        private final int val;

        /**
         * Constructor.
         * 
         * @param val
         *            the internal integer value of this {@link MultiMatchMode}
         */
        MultiMatchMode(final int val)
        {
            // Values run from 1 to 3, so intValue() is always ordinal() + 1. No mode has the value
            // 0.
            this.val = val;
        }

        /**
         * Gets the underlying integer value for this type.
         * 
         * @return the integer value
         */
        public int intValue()
        {
            // Returns 1 for RAISE_ERROR, 2 for USE_FIRST and 3 for PICKLIST_SELECTION. Pass this
            // value, not ordinal(), when a numeric mode is needed.
            return this.val;
        }
    }
}

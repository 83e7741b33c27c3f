package com.zaldetra.arsys.domain.locators;

/**
 * Locates the user or time part of a status history field. (Refer to
 * {@link STATUS_HISTORY_PART} for values.)
 * 
 * 
 */
public interface StatusHistoryPartLocator extends FieldPartLocator
{

    /**
     * Get the enum value of the part
     * 
     * @return
     */
    public int getEnumValue();

    /**
     * For a reference to a particular part of a status history field
     * 
     * 
     */
    public enum STATUS_HISTORY_PART
    {

        /**
         * Values start at 1, so intValue() is ordinal() + 1 and no part has the value 0.
         */
        UserPart(1), TimePart(2);

        private int val;

        STATUS_HISTORY_PART(final int val)
        {
            this.val = val;
        }

        public int intValue()
        {
            return val;
        }
    };
}

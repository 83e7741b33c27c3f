package com.zaldetra.arsys.domain.locators;

/**
 * Locates an individual part of a currency field. Refer to
 * {@link CURRENCY_PART} for values.
 * 
 * 
 */
public interface CurrencyPartLocator extends FieldPartLocator
{

    /**
     * Get the currency code
     * 
     */
    public String getCurrencyCode();

    /**
     * Part of a currency field
     * 
     * 
     */
    public enum CURRENCY_PART
    {

        /**
         * The int values equal the declaration order, 0 to 4. If constants are inserted or
         * reordered, ordinal() changes but intValue() does not.
         */
        FieldPart(0), ValuePart(1), TypePart(2), DatePart(3), FunctionalCurrencyPart(4);

        /**
         * The integer value of this type.
         */
        private int val;

        /**
         * Constructor.
         * 
         * @param val
         *            the internal integer value of this {@link CURRENCY_PART}
         */
        CURRENCY_PART(final int val)
        {
            this.val = val;
        }

        /**
         * Gets the underlying integer value for this type.
         * 
         * @return the integer value
         */
        public int intValue()
        {
            // Use this value, not ordinal(), wherever the numeric part code is needed.
            return this.val;
        }
    };
}

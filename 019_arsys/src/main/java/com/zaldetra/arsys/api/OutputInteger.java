package com.zaldetra.arsys.api;

/**
 * Number wrapper holding an integer <code>Value</code>.
 */
public final class OutputInteger extends Number implements Comparable<OutputInteger> {

    private static final long serialVersionUID = 7200999966838816269L;

    /**
     * Stays null after the no-argument constructor. Every reading method then throws
     * NullPointerException until a value is set.
     */
    private Value value;

    /**
     * Empty class constructor
     */
    public OutputInteger() {
    }

    /**
     * @param value Integer to be set to OutputInteger
     */
    public OutputInteger(int value) {
        setValue(value);
    }

    /**
     * @param value Long to be set to OutputInteger
     */
    public OutputInteger(long value) {
        setValue(value);
    }

    /**
     * @param value Long to be set to OutputInteger
     */
    public void setValue(long value) {
    	this.value = new Value(value);
    }

    /**
     * @param value Integer to be set to OutputInteger
     */
    public void setValue(int value) {
    	this.value = new Value(value);
    }

    /**
     * @param outputInteger the OutputInteger to compare to this instance
     *            <code>OutputInteger</code>
     * @return A negative value if valueA < valueB. Zero if valueA == valueB. A
     *         positive value if valueA > valueB
     */
    public int compareTo(OutputInteger outputInteger) {
        long firstValue = getValue().getLongValue();
        long secondValue = outputInteger.getValue().getLongValue();
        // Uses an explicit three-way compare rather than subtraction. Subtraction would overflow,
        // e.g. Long.MIN_VALUE minus 1.
        return (firstValue < secondValue) ? -1 : ((firstValue == secondValue) ? 0 : 1);
    }

    /**
     * @return the number as a double
     */
    @Override
    public double doubleValue() {
        return getValue().getDoubleValue();
    }

    /**
     * @return the number as a float
     */
    @Override
    public float floatValue() {
        // Parses the decimal string instead of casting the double result.
        return Float.parseFloat(getValue().getDecimalStringValue());
    }

    /**
     * @return the number as an int
     */
    @Override
    public int intValue() {
        return getValue().getIntValue();
    }

    /**
     * @return the number as a long
     */
    @Override
    public long longValue() {
        return getValue().getLongValue();
    }

    /**
     * @return the number as a String
     */
    @Override
    public String toString() {
        return getValue().toString();
    }

    @Override
    public int hashCode() {
        // Both hashCode and equals delegate to Value, which keeps the two consistent.
        return getValue().hashCode();
    }

    /**
     * @return true if the Object is a OutputInteger and is considered equal to
     *         'this' object.
     */
    @Override
    public boolean equals(Object obj) {
        // The class is final, so this instanceof test cannot pass a subclass and symmetry holds.
        if ((obj == null) || !(obj instanceof OutputInteger)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        OutputInteger oi = (OutputInteger) obj;
        return (value.equals(oi.getValue()));
    }

    /**
     * Stores the given reference, null included.
     */
    public void setValue(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }
}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *  This class represents the field limit information for a real field.  
 */

public class RealFieldLimit extends FieldLimit implements Cloneable, Serializable {

    /** The serialization version UID. */
    private static final long serialVersionUID = 118393724270475458L;
    
    
    /** The low range value. */
    private double m_lowRange;
    
    /** The high range value. */
    private double m_highRange;

    /** The precision. The number of digits allowed to the right of the decimal point.*/
    private int m_precision;
    
    /** Default constructor. Creates an empty RealFieldLimit instance. */
    public RealFieldLimit() {
    	super();
    }
    
    /**
     * Constructor.
     *
     * @param lowRange The low range value.
     * @param hignRange The high range value.
     * @param prec The precision. The number of digits allowed to the right of the decimal point.
     */
    public RealFieldLimit(double lowRange, double hignRange, int prec) {
        // No check is made that low <= high or that precision is non-negative. The values are
        // stored exactly as given.
        super();
        
        m_lowRange = lowRange;
        m_highRange = hignRange;
        m_precision = prec;
    }

    /**
     * Returns the low range value.
     * 
     * @return The low range value.
     */
    public double getLowRange() {
        return m_lowRange;
    }

    /**
     * Returns the high range value. 
     * 
     * @return The high range value.
     */
    public double getHighRange() {
        return m_highRange;
    }

    /**
     * Returns the precision. The number of digits allowed to the right of the decimal point.
     * 
     * @return The precision.
     */
    public int getPrecision() {
        return m_precision;
    }
    
    /**
     * Sets the low range value.
     * 
     * @param lowRange The low range value.
     */
    public void setLowRange(double lowRange) {
        m_lowRange = lowRange;
    }
    
    /**
     * Sets the high range value.
     * 
     * @param hignRange The high range value.
     */
    public void setHighRange(double hignRange) {
        m_highRange = hignRange;
    }
    
    /**
     * Sets the precision. The number of digits allowed to the right of the decimal point.
     * 
     * @param precision The precision.
     */
    public void setPrecision(int precision) {
        m_precision = precision;
    }

    /**
     * Clones the RealFieldLimit object.
     * 
     * @return The cloned object.
     * 
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        RealFieldLimit result = null;
        
        // A shallow copy is a full copy for this class's own fields, because they are all
        // primitives.
        result = (RealFieldLimit)super.clone();
        
        return result;
    }
    
    //
    // Internal
    //
    
    void fromVariant(Object[] input, ARServerUser serverinfo) {
        // A null input leaves the current limits and the superclass fields unchanged.
        if (input == null) {
            return;
        }
        
        super.fromVariant(input, serverinfo);
        
        // The real-field limits are read from slot 1 of the input, in the order low range, high
        // range, precision. toVariant must write them in the same order.
        Object[] values = (Object[])ARTypeMgr.GetAt(input, new int[] {1});
        
        m_lowRange = ConversionUtil.getDoubleValue(ARTypeMgr.GetAt(values, 0));
        m_highRange = ConversionUtil.getDoubleValue(ARTypeMgr.GetAt(values, 1));
        m_precision = ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 2));
    }

    Object toVariant(ARServerUser serverInfo) {
        // This relies on the superclass returning an Object[] with at least two slots. Slot 1 is
        // then replaced with this class's values.
        Object[] values = (Object[])super.toVariant(serverInfo);

        // The values are autoboxed to Double, Double and Integer, matching the order that
        // fromVariant reads.
        values[1] = new Object[] {m_lowRange, m_highRange, m_precision};

        return values;
    }
    
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .appendSuper(super.toString())
                .append("Low Range", m_lowRange)
                .append("High Range", m_highRange)
                .append("Precision", m_precision);
        return builder.toString();
    }

    public int hashCode() {
        // HashCodeBuilder hashes the doubles by their bit pattern, which keeps it consistent with
        // equals.
        return new HashCodeBuilder(17, 37)
            .appendSuper(super.hashCode())
            .append(m_lowRange)
            .append(m_highRange)
            .append(m_precision)
            .toHashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof RealFieldLimit))
            return false;
        
        if (this == obj)
            return true;
        
        RealFieldLimit rhs = (RealFieldLimit) obj;
        // EqualsBuilder compares doubles by bit pattern. So NaN equals NaN, but 0.0 and -0.0 are
        // not equal.
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .append(m_lowRange, rhs.m_lowRange)
            .append(m_highRange, rhs.m_highRange)
            .append(m_precision, rhs.m_precision)
            .isEquals();
    }
}

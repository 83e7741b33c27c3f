/*
 * Describes the allowed values of a currency field: low and high bounds as BigDecimal, a
 * precision, and two lists of CurrencyDetail named functional and allowable. It converts to and
 * from a nested Object array in which FieldLimit handles the shared members. Slot 1 of that array
 * holds a five-element array ordered low bound, high bound, precision, functional list, allowable
 * list. clone, equals and hashCode extend those of FieldLimit to cover these members and the
 * contents of both lists.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Field limit for currency fields.
 */
public class CurrencyFieldLimit extends FieldLimit implements Cloneable, Serializable {

    private static final long serialVersionUID = -304428784705749402L;
    
    protected BigDecimal m_lowRange;
    protected BigDecimal m_highRange;
    protected int m_precision;
    /**
     * Both lists may be null. The constructors store the caller's list itself, not a copy.
     */
    protected List<CurrencyDetail> m_functional;
    protected List<CurrencyDetail> m_allowable;
    
    public CurrencyFieldLimit() {
        super();
        m_functional = null;
        m_allowable = null;
        m_lowRange = null;
        m_highRange = null;
        m_precision = 0;
    }
    
    /**
     * Creates a new field limit struct with currency
     * type. 
     * 
     * @param lowRange Low value in the range.
     * @param highRange High value in the range.
     * @param precision Precision of the value.
     */
    public CurrencyFieldLimit(String lowRange, String highRange, int precision) {
        super();
        // new BigDecimal(String) throws NumberFormatException for text that is not a number, such
        // as "abc", and NullPointerException for null.
        m_lowRange = new BigDecimal(lowRange);
        m_highRange = new BigDecimal(highRange);
        m_precision = precision;
        m_functional = null;
        m_allowable = null;
    }

    public CurrencyFieldLimit(BigDecimal lowRange, BigDecimal highRange, int precision) {
        super();
        m_lowRange = lowRange;
        m_highRange = highRange;
        m_precision = precision;
        m_functional = null;
        m_allowable = null;
    }

    /**
     * Same as the constructor with three parameters except 
     * it also takes the functional and allowable currency details.
     * 
     * @param lowRange Low value in the range.
     * @param highRange High value in the range.
     * @param precision Precision of the value.
     * @param functional Functional currencies.
     * @param allowable Allowable currencies.
     */
    public CurrencyFieldLimit(String lowRange, String highRange, int precision, List<CurrencyDetail> functional, List<CurrencyDetail> allowable) {
        super();
        m_lowRange = new BigDecimal(lowRange);
        m_highRange = new BigDecimal(highRange);
        m_precision = precision;
        // The lists are kept by reference, so later changes the caller makes to them show up here.
        m_functional = functional;
        m_allowable = allowable;
    }

    public CurrencyFieldLimit(BigDecimal lowRange, BigDecimal highRange, int precision, List<CurrencyDetail> functional, List<CurrencyDetail> allowable) {
        super();
        m_lowRange = lowRange;
        m_highRange = highRange;
        m_precision = precision;
        m_functional = functional;
        m_allowable = allowable;
    }

    public void setLowRange(BigDecimal m_lowRange) {
        this.m_lowRange = m_lowRange;
    }

    public void setHighRange(BigDecimal m_highRange) {
        this.m_highRange = m_highRange;
    }

    public void setPrecision(int m_precision) {
        this.m_precision = m_precision;
    }

    public BigDecimal getLowRange() {
        return m_lowRange;
    }

    public BigDecimal getHighRange() {
        return m_highRange;
    }

    public int getPrecision() {
        return m_precision;
    }

    public List<CurrencyDetail> getAllowable() {
        return m_allowable;
    }

    public List<CurrencyDetail> getFunctional() {
        return m_functional;
    }

    @Override
    void fromVariant(Object[] currencyLimitsVar, ARServerUser server) {
        // A null array leaves every member as it was, including those of FieldLimit.
        if (currencyLimitsVar == null) {
            return;
        }

        Object[] mv = currencyLimitsVar;
        // The FieldLimit part fills the shared members from the same array; only slot 1 is read
        // here.
        super.fromVariant(mv, server); // This fills the common fields of FieldLimit

        Object fldLimitsVar = ARTypeMgr.GetAt(mv, new int[] {1});
        // Slot 1 must hold an Object[]; any other non-null value fails this cast with
        // ClassCastException.
        Object[] currencyLimitsStructVar = (Object[]) fldLimitsVar;
        
        // The bounds are read as doubles and wrapped with BigDecimal.valueOf, which goes through
        // the double's shortest decimal string. So 12.5 becomes 12.5, and 0.1 becomes 0.1 rather
        // than its long binary expansion.
        m_lowRange = BigDecimal.valueOf(ConversionUtil.getDoubleValue(ARTypeMgr.GetAt(currencyLimitsStructVar, 0)));
        m_highRange = BigDecimal.valueOf(ConversionUtil.getDoubleValue(ARTypeMgr.GetAt(currencyLimitsStructVar, 1)));
        m_precision = ConversionUtil.getIntValue(ARTypeMgr.GetAt(currencyLimitsStructVar, 2));   
        // Slots 3 and 4 are turned into CurrencyDetail lists by ARTypeMgr and replace whatever
        // lists were held before.
        m_functional = ARTypeMgr.getInstance().ObjectListFromVariant(CurrencyDetail.class, ARTypeMgr.GetAt(currencyLimitsStructVar, 3), server);
        m_allowable = ARTypeMgr.getInstance().ObjectListFromVariant(CurrencyDetail.class, ARTypeMgr.GetAt(currencyLimitsStructVar, 4), server);
    }    

    @Override
    Object toVariant(ARServerUser server) {
        // Starts from the array built by FieldLimit and replaces only its slot 1, so the shared
        // members keep the layout the base class chose.
        Object[] currencyLimitsVar = (Object[]) super.toVariant(server);
        
        Object[] currencyLimitsStructVar = new Object[5];
        // The bounds go out through ConversionUtil.getStringValue, and the precision goes out as a
        // boxed int. This order must match the slot indexes that fromVariant reads.
        currencyLimitsStructVar[0] = ConversionUtil.getStringValue(m_lowRange);
        currencyLimitsStructVar[1] = ConversionUtil.getStringValue(m_highRange);
        currencyLimitsStructVar[2] = m_precision;
        currencyLimitsStructVar[3] = ARTypeMgr.getInstance().ObjectListToVariant(m_functional, server);
        currencyLimitsStructVar[4] = ARTypeMgr.getInstance().ObjectListToVariant(m_allowable, server);
        
        currencyLimitsVar[1] = currencyLimitsStructVar;
        
        return currencyLimitsVar;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference. The BigDecimal bounds are immutable, so
        // only the lists are rebuilt.
        CurrencyFieldLimit obj = (CurrencyFieldLimit) super.clone();
        if (m_functional != null) {
            // Each detail is cloned into a new list, so editing the clone's currencies leaves the
            // original untouched. A null list stays null in the clone.
            obj.m_functional = new ArrayList<CurrencyDetail>(m_functional.size());
		    for(int i=0;i<m_functional.size();i++) {
			    obj.m_functional.add((CurrencyDetail) m_functional.get(i).clone());
		    }
        }
        if (m_allowable != null) {
            obj.m_allowable = new ArrayList<CurrencyDetail>(m_allowable.size());
            for(int i=0;i<m_allowable.size();i++) {
                obj.m_allowable.add((CurrencyDetail) m_allowable.get(i).clone());
            }
        }
        return obj;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            appendSuper(super.toString()).
            append("Low Range", m_lowRange).
            append("High Range", m_highRange).
            append("Precision", m_precision).
            append("Functional", m_functional).
            append("Allowable", m_allowable).
            toString();        
    }

    @Override
    public int hashCode() {
        // Folds in the FieldLimit hash first, then each member, with the lists hashed by content
        // in order. This matches the members that equals compares.
        return new HashCodeBuilder(17, 37).
            appendSuper(super.hashCode()).
            append(m_lowRange).
            append(m_highRange).
            append(m_precision).
            append(m_functional).
            append(m_allowable).
            toHashCode();
    }
    
    @Override
    public boolean equals(Object object) {
        // A null argument fails the instanceof test. Otherwise the FieldLimit part and every
        // member must match, with the lists compared element by element in order. BigDecimal
        // equality counts scale, so 1.0 and 1.00 differ.
        if (!(object instanceof CurrencyFieldLimit)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        
        CurrencyFieldLimit rhs = (CurrencyFieldLimit) object;
        return 
        new EqualsBuilder().
            appendSuper(super.equals(rhs)).
            append(m_lowRange, rhs.m_lowRange).
            append(m_highRange, rhs.m_highRange).
            append(m_precision, rhs.m_precision).
            append(m_functional, rhs.m_functional).
            append(m_allowable, rhs.m_allowable).
            isEquals();
    }
    
}

/*
 * Pairs a BigDecimal amount with a currency code string, and either may be null. The String
 * constructor normalizes its input before parsing. Equals, hashCode and clear all work on the same
 * two fields, and equality accepts any FuncCurrencyInfo implementation by reading it through its
 * getters.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class FuncCurrencyInfoImpl implements Cloneable, Serializable,
        FuncCurrencyInfo {
    private static final long serialVersionUID = -6003158594992334864L;
    private BigDecimal m_value;

    private String m_currencyCode;

    /**
     * Class constructor
     */
    public FuncCurrencyInfoImpl() {
        m_value = null;
        m_currencyCode = null;
    }

    /**
     * Class constructor
     */
    public FuncCurrencyInfoImpl(BigDecimal value, String currencyCode) {
        m_value = value;
        m_currencyCode = currencyCode;
    }

    /**
     * Class constructor
     */
    public FuncCurrencyInfoImpl(String value, String currencyCode) {
        if (value == null) {
            m_value = null;
        } else {
            // Trimming lets input such as " 12.50 " parse, and a string that is empty after
            // trimming leaves the amount null instead of failing.
            value = value.trim();

            if (value.length() == 0) {
                m_value = null;
            } else {
                // BigDecimal rejects a lone decimal point, so it is read as zero; any other text
                // that is not a number still makes this constructor throw NumberFormatException.
                if (".".equals(value)) {
                    value = "0";
                }

                m_value = new BigDecimal(value);
            }
        }
        m_currencyCode = currencyCode;
    }

    public BigDecimal getValue() {
        return m_value;
    }
 public String getValueString() {
        if(m_value==null) return null;
        // BigDecimal.toString may use exponent notation, for example "1E+3" for a value parsed
        // from that string.
        return m_value.toString();
    }
    public void setValue(BigDecimal value) {
        m_value = value;
    }

    public String getCurrencyCode() {
        return m_currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        m_currencyCode = currencyCode;
    }

    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
            .append("Value", m_value)
            .append("Currency Code", m_currencyCode)
            .toString();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof FuncCurrencyInfo))
            return false;
        if (this == obj)
            return true;

        FuncCurrencyInfo rhs = (FuncCurrencyInfo) obj;
        // BigDecimal equality includes scale, so 1.0 and 1.00 are not equal here even though they
        // are numerically the same; hashCode follows the same rule.
        return new EqualsBuilder()
            .append(this.m_value, rhs.getValue())
            .append(this.m_currencyCode, rhs.getCurrencyCode())
            .isEquals();
    }

    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough because BigDecimal and String are immutable.
        return super.clone();
    }

    /**
     * Implements cleanup of data.
     */
    public void clear() {
        m_value = null;
        m_currencyCode = null;
    }

    /**
     * Finalizes this object. Invokes clear to cleanup references to heap
     * resources. Invokes super.finalize().
     */
    protected void finalize() throws Throwable {
        // clear runs first, and the finally block makes sure the superclass finalizer still runs
        // if it throws.
        try {
            clear();
        } finally {
            super.finalize();
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .append(this.m_value)
            .append(this.m_currencyCode)
            .toHashCode();
    }
}

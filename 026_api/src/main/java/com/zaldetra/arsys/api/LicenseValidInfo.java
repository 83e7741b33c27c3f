package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.sql.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Provides information about the validity of a license.
 * 
 */
public class LicenseValidInfo implements Serializable
{
    private static final long serialVersionUID = 1317246872915779409L;

    private int    m_numLicenses;
    private boolean m_isDemo;
    private Date   m_expireDate;
    private String m_tokenList;

    /**
     * Creates and initializes an empty LicenseValidInfo object.
     */
    public LicenseValidInfo()
    {   
    }

    /**
     * Creates and initializes the LicenseValidInfo object with the specified license validity information.
     * 
     * @param numLicenses   The number of licenses.
     * @param demo          Whether this license is a demo license.
     * @param expireDate    The date when the license will expire.
     * @param tokens        The token list.
     */
    public LicenseValidInfo(int numLicenses, boolean demo, Date expireDate, String tokens)
    {
        m_numLicenses = numLicenses;
        m_isDemo = demo;
        // The expiry date is copied, so the caller's Date can change afterwards without affecting
        // this object; null stays null.
        setExpireDate(expireDate);
        m_tokenList = tokens;
    }

    /**
     * Sets the date that the license will expire.
     * @param date The expiration date.
     */
    private void setExpireDate(Date date)
    {
        if( date == null )
        {
            this.m_expireDate = null;
        }
        else
        {
            this.m_expireDate = new Date(date.getTime());
        }
    }
    
    /**
     * Returns the date that the license will expire.
     * @return The expiration date.
     */
    public Date getExpireDate()
    {
        return m_expireDate;
    }

    /**
     * Returns the maximum number of licenses available.
     * @return The number of licenses.
     */
    public int getNumLicenses()
    {
        return m_numLicenses;
    }

    /**
     * Returns true if this license is a demo license.
     * @return True if this is a demo license.
     */
    public boolean isDemo()
    {
        return m_isDemo;
    }

    /**
     * Returns the token list associated with this license.
     * @return The token list.
     */
    public String getTokenList()
    {
        return m_tokenList;
    }

    /**
     * A null array leaves all fields as they were. Slots 0 to 3 hold the count, demo flag, expiry
     * date and token list.
     */
    void fromVariant(final Object[] par, ARServerUser context)
    {
        if (par == null)
        {
            return;
        }

        m_numLicenses = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 0));
        // The flag is read through getBooleanValue, but toVariant writes it back as the integer 1
        // or 0.
        m_isDemo      = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(par, 1));
        m_expireDate  = ConversionUtil.getSqlDateValue(ARTypeMgr.GetAt(par, 2));
        m_tokenList   = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 3));
    }

    Object toVariant(ARServerUser context)
    {
        // The element order must match fromVariant, slot for slot.
        return new Object[] {
                new Integer(m_numLicenses),
                new Integer(m_isDemo ? 1 : 0),
                ConversionUtil.getARTimestamp(m_expireDate),
                m_tokenList
        };
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.append("Num Licenses", m_numLicenses);
        b.append("Is Demo", m_isDemo);
        b.append("Expire Date", m_expireDate);
        b.append("Token List", m_tokenList);

        return b.toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        HashCodeBuilder b = new HashCodeBuilder(17, 37);
        
        b.append(m_numLicenses);
        b.append(m_isDemo);
        b.append(m_expireDate);
        b.append(m_tokenList);
        
        return b.toHashCode();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LicenseValidInfo))
            return false;
        if (this == obj)
            return true;

        LicenseValidInfo rhs = (LicenseValidInfo) obj;

        EqualsBuilder e = new EqualsBuilder();

        // These are the same four fields hashCode uses.
        e.append(m_numLicenses, rhs.m_numLicenses);
        e.append(m_isDemo, rhs.m_isDemo);
        e.append(m_expireDate, rhs.m_expireDate);
        e.append(m_tokenList, rhs.m_tokenList);       

        return e.isEquals();
    }
}

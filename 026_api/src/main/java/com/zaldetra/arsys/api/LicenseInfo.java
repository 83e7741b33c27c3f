package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.sql.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A LicenseInfo object represents all of the information about a single product license.
 */
public class LicenseInfo implements Serializable
{
    /**
     * Dates are java.sql.Date, read through getSqlDateValue and written back through
     * getARTimestamp.
     */
    private static final long serialVersionUID = -5705282680459711217L;

    private String m_licKey;
    private String m_licType;
    private String m_licSubtype;
    private Date   m_issuedDate;
    private Date   m_expireDate;
    private String m_siteName;
    private String m_hostId;
    private int    m_numLicenses;
    private String m_tokenList;
    private String m_comment;
    /**
     * The demo flag is set only through setDemo. fromVariant and toVariant never carry it, yet
     * equals, hashCode and toString include it.
     */
    private boolean isDemo;
    
    void setDemo(boolean isDemo)
    {
        this.isDemo = isDemo;
    }
    
    /**
     * Returns true if the license is a demo license.
     * @return True if the license is a demo license.
     */
    public boolean isDemo()
    {
        return this.isDemo;
    }

    /**
     * Creates and initializes an empty LicenseInfo object.
     */
    public LicenseInfo()
    {
        
    }

    /**
     * Creates and initializes a LicenseInfo object with the specified license information.
     * 
     * @param licenseKey    The license key.
     * @param licenseType   The license type.
     * @param licenseSubtype    The license subtype.
     * @param issuedDate    The date the license was issued.
     * @param expireDate    The date the license expires.
     * @param siteName      The name of the site.
     * @param hostId        The id of the host.
     * @param numLicenses   The number of licenses.
     * @param tokenList     The list of tokens.
     * @param comment       The comment.
     */
    public LicenseInfo(String licenseKey, String licenseType, String licenseSubtype, Date issuedDate, Date expireDate,
                String siteName, String hostId, int numLicenses, String tokenList, String comment)
    {
        m_licKey = licenseKey;
        m_licType = licenseType;
        m_licSubtype = licenseSubtype;
        // Both dates are copied on the way in, so later changes to the caller's Date objects do
        // not reach this license.
        setExpireDate(expireDate);
        setIssuedDate(issuedDate);
        m_siteName = siteName;
        m_hostId = hostId;
        m_numLicenses = numLicenses;
        m_tokenList = tokenList;
        m_comment = comment;
    }

    /**
     * Sets the date that the license expires.
     * @param date  The expiration date.
     */
    private void setExpireDate(Date date)
    {
        if( date == null )
        {
            this.m_expireDate = null;
        }
        else
        {
            // The copy keeps the same millisecond value; a null date stays null.
            this.m_expireDate = new Date(date.getTime());
        }
    }
    
    /**
     * Sets the date that the license was issued.
     * @param date  The date the license was issued.
     */
    private void setIssuedDate(Date date)
    {
        if( date == null )
        {
            this.m_issuedDate = null;
        }
        else
        {
            this.m_issuedDate = new Date(date.getTime());
        }
    }
    
    /**
     * Returns the date that the license expires.
     * @return The expiration date.
     */
    public Date getExpireDate()
    {
        return m_expireDate;
    }

    /**
     * Returns the date the license was issued.
     * @return The issue date.
     */
    public Date getIssuedDate()
    {
        return m_issuedDate;
    }

    /**
     * Returns the type of this license.
     * @return The license type.
     */
    public String getlicType()
    {
        return m_licType;
    }

    /**
     * Returns the license key for this license.
     * @return The license key.
     */
    public String getlicKey()
    {
        return m_licKey;
    }
    
    /**
     * Returns the license subtype of this license.
     * @return The license subtype.
     */
    public String getlicSubtype()
    {
        return m_licSubtype;
    }

    /**
     * Returns the site name that is associated with this license.
     * @return The site name.
     */
    public String getSiteName()
    {
        return m_siteName;
    }

    /**
     * Returns the host Id that is associated with this license.
     * @return The host Id.
     */
    public String getHostId()
    {
        return m_hostId;
    }

    /**
     * Returns the number of licenses for this license.
     * @return The number of licenses.
     */
    public int getNumLicenses()
    {
        return m_numLicenses;
    }

    /**
     * Returns the list of tokens associated with this license.
     * @return The list of tokens.
     */
    public String getTokenList()
    {
        return m_tokenList;
    }

    /**
     * Returns the comment for this license.
     * @return The comment.
     */
    public String getComment()
    {
        return m_comment;
    }

    /**
     * A null array leaves every field unchanged. The indexes 0 to 9 must stay in step with the
     * element order in toVariant.
     */
    void fromVariant(final Object[] par, ARServerUser context)
    {
        if (par == null)
        {
            return;
        }

        m_licKey       = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 0));
        m_licType      = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 1));
        m_licSubtype   = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 2));
        // A null or unconvertible slot is handled by ConversionUtil, not checked here.
        m_issuedDate   = ConversionUtil.getSqlDateValue(ARTypeMgr.GetAt(par, 3));
        m_expireDate   = ConversionUtil.getSqlDateValue(ARTypeMgr.GetAt(par, 4));
        m_siteName     = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 5));
        m_hostId       = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 6));
        m_numLicenses  = ConversionUtil.getIntValue(ARTypeMgr.GetAt(par, 7));
        m_tokenList    = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 8));
        m_comment      = ConversionUtil.getStringValue(ARTypeMgr.GetAt(par, 9));
    }

    Object toVariant(ARServerUser context)
    {
        // The element order must match fromVariant. The demo flag is not sent, and the license
        // count is boxed as an Integer.
        return new Object[] {
                m_licKey,
                m_licType,
                m_licSubtype,
                ConversionUtil.getARTimestamp(m_issuedDate),
                ConversionUtil.getARTimestamp(m_expireDate),
                m_siteName,
                m_hostId,
                new Integer(m_numLicenses),
                m_tokenList,
                m_comment
        };
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        ToStringBuilder b = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        
        b.append("Lic Key", m_licKey);
        b.append("Lic Type", m_licType);
        b.append("Lic Subtype", m_licSubtype);
        b.append("Issued Date", m_issuedDate);
        b.append("Expire Date", m_expireDate);
        b.append("Site Name", m_siteName);
        b.append("Host Id", m_hostId);
        b.append("Num Licenses", m_numLicenses);
        b.append("Token List", m_tokenList);
        b.append("Comment", m_comment);
        b.append("Is Demo", isDemo);

        return b.toString();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */    
    public int hashCode()
    {
        HashCodeBuilder b = new HashCodeBuilder(17, 37);
        
        b.append(m_licKey);
        b.append(m_licType);
        b.append(m_licSubtype);
        b.append(m_issuedDate);
        b.append(m_expireDate);
        b.append(m_siteName);
        b.append(m_hostId);
        b.append(m_numLicenses);
        b.append(m_tokenList);
        b.append(m_comment);
        b.append(isDemo);
        
        return b.toHashCode();
    }
    
    /* (Non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LicenseInfo))
            return false;
        if (this == obj)
            return true;

        LicenseInfo rhs = (LicenseInfo) obj;

        EqualsBuilder e = new EqualsBuilder();

        // These are the same eleven fields hashCode uses, so equal licenses always produce equal
        // hashes.
        e.append(m_licKey, rhs.m_licKey);
        e.append(m_licType, rhs.m_licType);
        e.append(m_licSubtype, rhs.m_licSubtype);
        e.append(m_issuedDate, rhs.m_issuedDate);
        e.append(m_expireDate, rhs.m_expireDate);
        e.append(m_siteName, rhs.m_siteName);
        e.append(m_hostId, rhs.m_hostId);
        e.append(m_numLicenses, rhs.m_numLicenses);
        e.append(m_tokenList, rhs.m_tokenList);       
        e.append(m_comment, rhs.m_comment);
        e.append(isDemo, rhs.isDemo);

        return e.isEquals();
    }
}

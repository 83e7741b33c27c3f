package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Type of the form.
 * <p>
 * The <code>ALL</code> type is a special value used to include all form types in a query.
 * The <code>ALL_WITH_DATA</code> type is a special value used to indicate all form types that can have records in them.
 */
public final class FormType implements Serializable
{

	private static final long serialVersionUID = -8167791925067100504L;
	/**
	 * Flag bit marking a hidden form.
	 */
	private static final int flagFormHidden = 1024; 
	/**
	 * Internal form type value.
	 */
	private int m_type;

	/** The "<b>All</b>" type, used when a query to return all types of
	 * forms is made.
	 */
	final static public FormType ALL = new FormType(0);

	/** The "<b>Regular</b>" type. A regular form consists of fields.
	 */
	final static public FormType REGULAR = new FormType(1);

	/** The "<b>Join</b>" type.
	 */
	final static public FormType JOIN = new FormType(2);

	/** The "<b>View</b>" type.
	 */
	final static public FormType VIEW = new FormType(3);

	/** The "<b>Uplink</b>" type.
	 */
	final static public FormType UPLINK = new FormType(4);

	/** The "<b>Downlink</b>" type.
	 */
	final static public FormType DOWNLINK = new FormType(5);

	/**
	 * Dialog type of form.
	 */
	final static public FormType DIALOG = new FormType(6);

	final static public FormType ALL_WITH_DATA = new FormType(7);

	final static public FormType VENDOR = new FormType(8);

	/**
	 * Specifies form type.
	 * @param type  Form type.
	 */
	private FormType(int type)
	{  
		// The constructor is private, so the public constants are the only instances.
		m_type = type;
	}

	/**
	 * Returns the value of <code>FormType</code>.
	 * @return  Value of the form type.
	 */
	public int toInt(){

		return m_type;
	}

	/**
	 * Sets the hidden flag on the form type.
	 */
    public void setHiddenIncrement()
    {
        // ORs in bit 10 (1024), and repeating the call changes nothing. For example, JOIN's 2
        // becomes 1026, which toInt returns and which no longer equals an instance holding 2. The
        // change is made in place, so calling this on a shared constant changes that constant for
        // every holder.
        m_type = m_type | flagFormHidden;     
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Type",
                m_type).toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(m_type).toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
    	if (!(obj instanceof FormType)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		FormType rhs = (FormType) obj;
        // Equality and hash use only m_type, hidden bit included.
        return new EqualsBuilder().append(m_type, rhs.m_type).isEquals();
    }
	
}

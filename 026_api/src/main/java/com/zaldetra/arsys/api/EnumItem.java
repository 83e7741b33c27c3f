package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Container for Enum item attributes<br>
 * Callers should <b>NOT</b> extend this class.
 */
public class EnumItem implements Cloneable, Serializable {

    /**
     * Fixed serial version; changing it stops previously serialized instances from deserializing.
     */
    private static final long                        serialVersionUID = 239371476910760432L;

    private String        m_itemName;

	/**
	 * Stays 0 when the no-argument or name-only constructor is used.
	 */
	private int           m_itemNumber;

	/**
	 * Creates a new empty EnumItem for post-instantiation population by client
	 * code
	 */
    public EnumItem() {
        // Default contstructor
    }

    /**
     * Creates a new EnumItem with the specified enum item name
     * 
     * @param enumItemName
     *            the enum item name
     */
	public EnumItem(String enumItemName) {
        // Leaves the item number at 0.
        m_itemName = enumItemName;
    }

	/**
	 * Creates a new EnumItem with the specified enum item name and enum item
	 * number
	 * 
	 * @param enumItemName
	 *            the enum item name
	 * @param enumItemNumber
	 *            the enum item number
	 */
	public EnumItem(String enumItemName, int enumItemNumber) {
        m_itemName = enumItemName;
		m_itemNumber = enumItemNumber;
    }

	/**
	 * Returns the enum item number for this object
	 */
	public int getEnumItemNumber() {
		return m_itemNumber;
	}

	/**
	 * Sets the enum item number for this object
	 */
	public void setEnumItemNumber(int enumItemNumber) {
		m_itemNumber = enumItemNumber;
	}

	/**
	 * Returns the enum item name for this object
	 */
	public String getEnumItemName() {
		return m_itemName;
	}

	/**
	 * Sets the enum item name for this object
	 */
	public void setEnumItemName(String enumItemName) {
		m_itemName = enumItemName;
	}

    @Override
	public Object clone() throws CloneNotSupportedException {
        EnumItem      result = null;
        // The fields are a String and an int, so the shallow copy from Object.clone shares no
        // mutable state.
        result = (EnumItem)super.clone();
        return result;
    }

    @Override
	public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()) 
            .append("Item Name", m_itemName)
            .append("Item Number", m_itemNumber)
            .toString();
           
    }

    @Override
	public int hashCode() {
        // Uses the same two fields as equals, so equal items hash alike. Changing either one while
        // the item sits in a hash-based collection makes it unfindable there.
        return new HashCodeBuilder(17, 37). 
            append(m_itemName). 
            append(m_itemNumber). 
            toHashCode();
    }

    @Override
	public boolean equals(Object object) {
        // The instanceof test returns false for null. Two items are equal only when both name and
        // number match.
        if (!(object instanceof EnumItem)) {
            return false;
        }
        if (this == object) {
            return true;
        }

        EnumItem      rhs = (EnumItem)object;
        return new EqualsBuilder().
            append(m_itemName, rhs.m_itemName). 
            append(m_itemNumber, rhs.m_itemNumber). 
            isEquals();
    }
}

package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;

/**
 * Abstract base class for derived classes such as {@link FieldDataDictionaryMenu} and
 * {@link FormDataDictionaryMenu}. An object of a subclass of
 * <code>DataDictionaryMenu</code> defines the menu associated with a character
 * field in which the user can query all <i>object lists </i> or <i>field ID lists </i>.
 * 
 * @see FormDataDictionaryMenu
 * @see FieldDataDictionaryMenu
 */
public abstract class DataDictionaryMenu extends ServerInfoMenu implements
		Cloneable, Serializable {
	
	/**
	 * Only int fields are added here, so the superclass clone is enough.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Object ddm = super.clone();
		
		return (DataDictionaryMenu)ddm;
	}

	/**
	 * Default constructor.
	 * 
	 */
	public DataDictionaryMenu() {
		// Server name is empty, and name type and value format are 0.
		super("");
		m_nameType = 0;
		m_valueFormat = 0;
	}
	
	/**
	 *  Constructor.
	 *  Initializes the server name, name type, and value format
	 *  for this object.
	 * <br />
	 * The name type is defined as an object (for object lists), or a field ID (for field ID lists).
	 * 
	 * 
	 * @param serverName - Name of the server containing the object 
	 * @param nameType - Name type
	 * @param valueFormat - Value format
	 */
	public DataDictionaryMenu(String serverName, int nameType, int valueFormat) {
		super (serverName);
		m_nameType = nameType;
		m_valueFormat = valueFormat;
	}
	
	
	/**
	 * Sets or changes the name of the server for this data dictionary menu.
	 * 
	 * @param serverName Name or alias of the new server.
	 */
	@Override
	public void setServer(String serverName) {
		super.setServer(serverName);
	}
	
	/**
	 * Returns the Name Type for this Data Dictionary Menu.
	 * 
	 * @return The name type for this data dictionary menu.
	 */
	public int getNameType() {
		return m_nameType;
	}

	/**
	 * Sets the name type for this data dictionary menu.
	 * 
	 * @param value Name type of this menu item.
	 */
	public void setNameType(int value) {
		m_nameType = value;
		// Name type and value format both set the same change flag, 9.
		m_changeFlags.setParameter(9L, true);
	}

	/**
	 * Returns the Value Format for this Data Dictionary Menu.
	 * 
	 * @return The value format for this data dictionary menu.
	 */
	public int getValueFormat() {
		return m_valueFormat;
	}
	
	/**
	 * Sets the value format for this data dictionary menu.
	 * 
	 * @param value Value format of this menu item.
	 */
	public void setValueFormat(int value) {
		m_valueFormat = value;
		m_changeFlags.setParameter(9L, true);
	}

	/**
	 * 1 for a form menu, 2 for a field menu, and 0 for any other subclass.
	 */
	public int getStructType() {
		if (this instanceof FormDataDictionaryMenu)
			return 1;
		if (this instanceof FieldDataDictionaryMenu)
			return 2;
		return 0;
	}
	
	/**
	 * Tests whether two <code>DataDictionaryMenu</code> are equal to each other.
	 * 
	 * <p>
	 * Two <code>DataDictionaryMenu</code> objects are said to be equal if they are
	 * equal by the rules of the superclass and have the same name type and value format.
	 * </p>
	 * @param o
	 *            the object against which to equate this object
	 * @return <code>true</code> if the specified object is equal to this object; <code>false</code>
	 *         otherwise
	 * @see Object#equals
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DataDictionaryMenu))
			return false;
		if (this == o)
			return true;
		else {
			DataDictionaryMenu rhs = (DataDictionaryMenu) o;
			EqualsBuilder builder = new EqualsBuilder();
			return builder.appendSuper(super.equals(o)).append(m_nameType,
					rhs.m_nameType).append(m_valueFormat, rhs.m_valueFormat)
					.isEquals();
		}
	}

	/**
	 * Get the hash code for this object.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
				.append(m_nameType).append(m_valueFormat).toHashCode();
	}
	
	@Override
	void fromVariant(Object in[], ARServerUser serverUser) {
		// A null array leaves all fields unchanged.
		if (in == null)
			return;
		super.fromVariant(in, serverUser);
		// extract the menu element holding server, name type and value format
		Object menuNames[] = (Object[])ARTypeMgr.GetAt(in, new int[] {5, 1});
		m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(menuNames, 0));
		m_nameType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(menuNames, 1));
		m_valueFormat = ConversionUtil.getIntValue(ARTypeMgr.GetAt(menuNames, 2));
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
				.appendSuper(super.toString()).append("Name Type", m_nameType)
				.append("Value Format", m_valueFormat).toString();
	}

	private int m_nameType;
	private int m_valueFormat;
}

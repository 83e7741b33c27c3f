package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This is an abstraction for the data returned from the server for a generic
 * menu definition.
 */
class ServerSideMenu extends ServerInfoMenu implements Cloneable, Serializable {
	private static final long serialVersionUID = -3761695122956046024L;
	/**
	 * The menu name
	 */
	private String m_menuName;
	/**
	 * List the menu keywords
	 */
	private Entry m_keywordList;
	/**
	 * The internal parameter list
	 */
	private Entry m_parameterList;

	/**
	 * Creates a new <code>ServerSideMenu</code> object with the specified
	 * parameters.
	 * 
	 * @param server <p>Type:  String</p>.
	 * <p>(positional 0) The server for the menu</p> 
	 * @param menuName <p>Type:  String</p>.
	 * <p>(positional 1) The name of the menu</p>. 
	 * @param keywordList <p>Type:  Entry</p>
	 * <p>(positional 2) The keywords of the menu.</p> 
	 * @param parameterList <p>Type:  Entry</p> 
	 * <p>(positional 3) The internal parameters of the menu.</p>.
	 * 
	 */
	public ServerSideMenu(String server, String menuName, Entry keywordList,
			Entry parameterList) {
		// The server goes through the super constructor, which sets no change flag.
		super(server);
		m_menuName = menuName;
		m_keywordList = keywordList;
		m_parameterList = parameterList;
	}

	/**
	 * Creates a new <code>ServerSideMenu</code> object with default values, an
	 * invalid object that does not yet have values set for it as if the values
	 * had yet not been retrieved from the server.
	 */

	public ServerSideMenu() {
		// The implicit super() leaves m_server null, so getContextToUse returns the caller's
		// context unchanged.
		m_menuName = null;
		m_keywordList = null;
		m_parameterList = null;
	}

	/**
	 * The <code>clone</code> method performs a deep copy of this object, the
	 * default implementation only performs a shallow copy.
	 * 
	 * @return the Object copy of this object
	 * @exception CloneNotSupportedException
	 *                For subclasses that cannot be cloned
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ServerSideMenu o = null;

		// super.clone already carries over m_server. The Entry members are then replaced below so
		// the copy shares no Entry with the original.
		o = (ServerSideMenu) super.clone();

		o.m_menuName = m_menuName;
		// A null list is left null in the copy, because the shallow copy already holds null.
		if (m_keywordList != null) {
		    o.m_keywordList = (Entry)m_keywordList.clone();
		}
		
		if (m_parameterList != null) {
		    o.m_parameterList = (Entry)m_parameterList.clone();
		}

		return o;
	}

	/**
	 * Get the menu name
	 * 
	 * @return  The menu name is returned as a string
	 */
	public String getMenuName() {
		return m_menuName;
	}

	/**
	 * Returns the keyword list of type <code>Entry</code>.
	 * 
     * @return The keyword list.
	 */
	public Entry getKeywordList() {
		// This returns the held Entry, not a copy. Changing it alters this menu's equals and
		// hashCode results.
		return m_keywordList;
	}

	/**
	 * Returns the parameter list of type <code>Entry</code>.
	 * 
     * @return The parameter list.
	 */
	public Entry getParameterList() {
		return m_parameterList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof ServerSideMenu)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		final ServerSideMenu serverSideMenu = (ServerSideMenu) obj;

		// Entries are compared through their own equals. Two null members count as equal.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(
				m_menuName, serverSideMenu.m_menuName).append(m_keywordList,
				serverSideMenu.m_keywordList).append(m_parameterList,
				serverSideMenu.m_parameterList).isEquals();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// This must use the same fields as equals above.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(
				m_menuName).append(m_keywordList).append(m_parameterList)
				.toHashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
				.appendSuper(super.toString()).append("Menu Name", m_menuName)
				.append("Keyword List", m_keywordList).append("Parameter List",
						m_parameterList).toString();
	}
}

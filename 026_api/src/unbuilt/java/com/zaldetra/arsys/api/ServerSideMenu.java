package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class encapsulates a server-side menu reference.
 * The class stores the name of the server-side menu on the server.
 *
 */
class ServerSideMenu extends Menu implements Cloneable, Serializable
{

	private static final long serialVersionUID = -3761695122956046024L;
	private String m_server;
	private String m_menuName;
	private Entry m_keywordList;
	private Entry m_parameterList;

	/**
	 * Constructor for the Serverside Menu
	 */
	public ServerSideMenu(String server, String menuName, Entry keywordList, Entry paramList)
	{
		m_server = server;
		m_menuName = menuName;
		m_keywordList = keywordList;
		m_parameterList = paramList;
	}

	/**
	 * Default Constructor for the Serverside Menu
	 */
	public ServerSideMenu()
	{
		// Same as the field defaults. getContextToUse needs m_server to be set before it is
		// called.
		m_server = null;
		m_menuName = null;
		m_keywordList = null;
		m_parameterList = null;
	}

	/**
	 * Override the clone() method to provide deep cloning.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		ServerSideMenu menu = (ServerSideMenu) super.clone();
		// Server and menu names are immutable strings and may be shared.
		menu.m_server = m_server;
		menu.m_menuName = m_menuName;
		// Each Entry is cloned when present. A null list stays null in the copy.
		if (m_keywordList != null)
			menu.m_keywordList = (Entry) m_keywordList.clone();
		if (m_parameterList != null)
			menu.m_parameterList = (Entry) m_parameterList.clone();
		return menu;
	}

	public String getServer()
	{
		return m_server;
	}

	public String getMenuName()
	{
		return m_menuName;
	}

	public Entry getKeywordList()
	{
		return m_keywordList;
	}

	public Entry getParameterList()
	{
		return m_parameterList;
	}

	/**
	 * m_server must be non-null, or this throws NullPointerException. The server name is matched
	 * ignoring case, while "@" must match exactly. Each call for another server builds a new
	 * ARServerUser from the caller's user, password, authentication, locale and time zone. Nothing
	 * is cached between calls.
	 */
	protected ARServerUser getContextToUse(ARServerUser world)
	{
		ARServerUser contextToUse;
		// the given context is reused when the menu lives on its server or on
		// the "@" (current server) placeholder
		if (m_server.equalsIgnoreCase(world.getServer()) || m_server.equals("@"))
		{
			contextToUse = world;
		}
		else
		{
			// build a new context for the remote server
			contextToUse = new ARServerUser(world.getUser(), world.getPassword(),
											world.getAuthentication(), world.getLocale(),
											world.getTimeZone(), "", "",
											m_server);
		}
		return contextToUse;
	}

	/**
	 * This function compares this ServerSideMenu instance with the passed object and tests
	 * them for equality.
	 *
	 * @param obj
	 *            ServerSideMenu obj is the object being compared for equality with this
	 *            ServerSideMenu instance.
	 *
	 * @return true if all the attributes of the serverside menu are same otherwise returns
	 *         false.
	 *
	 */
	@Override
    public boolean equals(Object obj)
	{
		if (!(obj instanceof ServerSideMenu))
			return false;
		if (this == obj)
			return true;
		ServerSideMenu rhs = (ServerSideMenu) obj;
		// Fields held by Menu are compared too, so menus differing only there are unequal.
		EqualsBuilder builder = new EqualsBuilder().appendSuper(super.equals(obj));
		builder.append(this.m_server, rhs.m_server).append(this.m_menuName, rhs.m_menuName)
				.append(this.m_keywordList, rhs.m_keywordList).append(this.m_parameterList,
																	  rhs.m_parameterList);
		return builder.isEquals();
	}

	/**
	 * This function generates the hashcode for this ServerSideMenu instance.
	 *
	 * @return hashcode value for this ServerSideMenu instance
	 */
	@Override
    public int hashCode()
	{
		// Uses the same fields as equals, including the Menu part.
		HashCodeBuilder builder = new HashCodeBuilder(17, 37).appendSuper(super.hashCode());
		builder.append(m_server).append(m_menuName).append(m_keywordList).append(m_parameterList);
		return builder.toHashCode();
	}

	/**
	 * This function builds and returns the String form of this ServerSideMenu instance.
	 *
	 * @return this ServerSideMenu instance in its String representation
	 */
	@Override
	public String toString()
	{
		ToStringBuilder toStrBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString());
		toStrBuilder.append("Server", m_server).append("Menu Name", m_menuName).append(
																					   "Keyword List",
																					   m_keywordList).append(
																											 "Parameter List",
																											 m_parameterList);
		return toStrBuilder.toString();
	}

}

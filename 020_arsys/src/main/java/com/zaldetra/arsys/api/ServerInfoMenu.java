package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;

/**
  * ServerInfoMenu
  * <p>
  * Contains subclass specific data and methods for CORE server-side character menu definitions.
  * The character menu and its dependentents (menu items, etc) can be mapped to a specific AR
  * System server instance to enable retrieval.
 **/



public abstract class ServerInfoMenu extends Menu implements Cloneable, Serializable
{

	/**
	 * m_server == null implies DEFAULT_SERVER
	 */
	protected String m_server;

	/*-----------------------------------------------------------------------------
	 *Constructors/clone
	 *-----------------------------------------------------------------------------*/

	/**
	  * Constructs a new character menu on the given server
	  */
	public ServerInfoMenu(String setId)
	{
		m_server = setId;
	}

	/**
	  * Constructs a new character menu, with server defaulted to DEFAULT_SERVER
	  */
	public ServerInfoMenu()
	{
		m_server = null;
	}
		

	/**
	  * Clones this object
	  */
	@Override
	public Object clone(
	) throws CloneNotSupportedException
	{
		ServerInfoMenu theCopy = null;
			
		theCopy = (ServerInfoMenu)super.clone();
		// Strings are immutable, so the copy can share the same server value.
		theCopy.m_server = m_server;
			
		return theCopy;
	}
		
	/**
	  * @return
	  * 		the server for this menu
	  */
	public String getServer()	{ return m_server;	}

	/**
	  * @param setValue
	  * 		Changed the server for this menu
	  */
	protected void setServer(String setValue) 
	{
		m_server = setValue;
		// Besides storing the value, this sets parameter 9 in m_changeFlags. Writing m_server
		// directly skips that step.
		m_changeFlags.setParameter(9L, true);

	}

	//return the context to use against this menu
	protected ARServerUser getContextToUse(ARServerUser toCopy)
	{
		ARServerUser theContext;
		
		// Null, empty, "@" or a case-insensitive match with the context's server all reuse the
		// supplied context. When m_server is null or empty, toCopy is never dereferenced.
		// Otherwise a new context copies the user, password, authentication, locale and time zone,
		// passes two empty strings, and targets m_server.
		if (	m_server == null
			||	m_server.length() == 0
			||	m_server.equalsIgnoreCase(toCopy.getServer())
			||	m_server.equals("@")
		)
		{
			
			//the supplied context already targets the menu's server
			theContext = toCopy;
			
		}else{
			//this context has been targeted on another server.  make a new context which
			//is set to the server the menu resides on and use that.
			theContext = new ARServerUser(
											toCopy.getUser(),
											toCopy.getPassword(),
											toCopy.getAuthentication(),
											toCopy.getLocale(),
											toCopy.getTimeZone(),
											"",
											"",
											m_server);
	
		}
			
		return theContext;

	}
	

	/**
	  * Compare this object to to the one supplied
	  */
	@Override
	public boolean equals(Object toCompare)
	{
		//see if it even is the right type
		if (!(toCompare instanceof ServerInfoMenu))
		{
			return false;
		}

		//if comparing to self, then I must be the same (by definition)
		if (this == toCompare)
		{
			return true;
		}
			
		ServerInfoMenu myCompare = (ServerInfoMenu)toCompare;

		// m_server is compared case-sensitively here, while getContextToUse matches servers
		// ignoring case.
		return new EqualsBuilder().
						appendSuper(super.equals(toCompare)).
						append(m_server, myCompare.m_server).
						isEquals();

	}
		

	/**
	  * Computes a hash code
	  */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37).
						appendSuper(super.hashCode()).
						append(m_server).
						toHashCode();
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
						appendSuper(super.toString()).
						append("Server", m_server).
						toString();
	}
}

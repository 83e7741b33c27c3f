package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This is the superclass for a menu that has server information as a member
 * variable.
 */
public abstract class ServerInfoMenu extends Menu implements Cloneable,
		Serializable {
	private static final long serialVersionUID = -5071043690636827224L;
	/**
	 * Server name where the menu is defined
	 */
	protected String m_server;

	/**
	 * Creates an object of type ServerInfoMenu.
	 * 
	 * @param server <p>Type:  String</p>.
	 * <p>The name of the server where this object is defined</p>
	 */
	public ServerInfoMenu(String server) {
		m_server = server;
	}

	/**
	 * Creates a new <code>ServerInfoMenu</code> object with default values, an
	 * invalid object that does not yet have values set for it as if the values
	 * had yet not been retrieved from the server.
	 */
	public ServerInfoMenu() {
		m_server = null;
	}

	/**
	 * The <code>clone</code> method returns a copy of this object.
	 * 
	 * @return the Object copy of this object
	 * @exception CloneNotSupportedException
	 *                For subclasses that cannot be cloned
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ServerInfoMenu clonedServerInfoMenu = null;

		clonedServerInfoMenu = (ServerInfoMenu) super.clone();
		// Strings are immutable, so sharing the reference with the original is enough.
		clonedServerInfoMenu.m_server = m_server;
		return clonedServerInfoMenu;
	}

	/**
	 * Returns the server name for the menu
	 * 
	 * @return Returns the server name that is associated with the menu
	 */
	public String getServer() {
		return m_server;
	}

	/**
	 * Set the server name for the menu.
	 * 
	 * @param server
	 *            <p>
	 *            Type String.
	 *          	</p>
	 *          	<ul>
	 *          	<li>server The new server value.
	 *          	</ul>
	 */
	protected void setServer(String server) {
		// Only this setter marks the server as changed. The constructors assign m_server directly
		// and leave the change flags untouched.
		m_server = server;

		// set the change flag for the member
		m_changeFlags.setParameter(9L, true);
	}

	/**
	 * This method returns the context object to use for the server call
	 * parameters. If the server of this menu is null, empty, "@" or matches
	 * the server of the passed in user, the passed in object is used;
	 * otherwise a new context for this menu's server is created from the
	 * user's credentials.
	 * 
	 * @param user <p>Type:  ARServerUser</p>
	 * <p>The user object to get information from</p>
	 * 
	 * @return <p>Type is ARServerUser.</p> <p>The context to use for the
	 *         server call.</p>
	 */
	protected ARServerUser getContextToUse(ARServerUser user) {
		// The caller's own object is returned whenever this menu names no other server. Changes
		// made to the result can then reach the caller.
		ARServerUser context = null;

		// check for a server defined on the object that is not
		// the same as the current server
		if (m_server == null || m_server.length() == 0
				|| m_server.equalsIgnoreCase(user.getServer())
				|| m_server.equals("@")) {
			// A null or empty m_server never dereferences user, so a null user is returned as is.
			// Any other value calls user.getServer() first, even for "@".
			context = user;
		} else {
			// The new context carries the caller's user, password, authentication, locale and time
			// zone, but targets this menu's server.
			context = new ARServerUser(user.getUser(), user.getPassword(), user
					.getAuthentication(), user.getLocale(),
					user.getTimeZone(), "", "", this.m_server);
		}

		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// This check comes before the identity test, so null yields false without reaching the
		// cast.
		if (!(obj instanceof ServerInfoMenu)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		final ServerInfoMenu serverInfoMenu = (ServerInfoMenu) obj;

		return new EqualsBuilder().appendSuper(super.equals(obj)).append(
				m_server, serverInfoMenu.m_server).isEquals();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// This must use the same fields as equals, or equal menus could hash differently.
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
				.append(m_server).toHashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
				.appendSuper(super.toString()).append("Server", m_server)
				.toString();
	}
}

package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The context workflow is read and written in: the servers of one client session, and for the
 * object being processed its type, the current field, the local form (the form the workflow
 * is attached to) and the remote form and server (the form an action reads from or writes to).
 * Field references in assignments and qualifications are resolved against these forms.
 */
public class Session {

	private static final Session defaultSession = new Session();

	private final List<ARServerUser> m_servers = new ArrayList<ARServerUser>();

	private int m_currentObjectType;
	private int m_currentFieldId;
	private String m_currentLocalForm;
	private String m_currentRemoteForm;
	private String m_secondaryServerName;

	public Session() {
	}

	/**
	 * The session servers belong to unless they are given another one.
	 */
	public static Session getDefaultSession() {
		return defaultSession;
	}

	/**
	 * The name a server is known by in a session: its host, with ":port" when a port is set.
	 */
	public static String makeServerName(String server, int port) {
		if (server == null)
			return null;
		return port > 0 ? server + ":" + port : server;
	}

	public synchronized void addServer(ARServerUser server) {
		if (server != null && !m_servers.contains(server))
			m_servers.add(server);
	}

	public synchronized void removeServer(ARServerUser server) {
		m_servers.remove(server);
	}

	/**
	 * The session's server of the given name (as {@link #makeServerName} gives it, or the bare
	 * host). A null or empty name, or "@", is the current server, the first one of the session.
	 * A server the session does not have yet is connected with the credentials of the current
	 * server and added.
	 */
	public synchronized ARServerUser getServer(String name) throws ARException {
		if (m_servers.isEmpty())
			throw new ARException(2, 90, name);
		ARServerUser current = m_servers.get(0);
		if (name == null || name.length() == 0 || "@".equals(name))
			return current;
		for (ARServerUser s : m_servers) {
			if (name.equalsIgnoreCase(makeServerName(s.getServer(), s.getPort())) || name.equalsIgnoreCase(s.getServer()))
				return s;
		}
		String host = name;
		int port = 0;
		int colon = name.lastIndexOf(':');
		if (colon > 0) {
			try {
				port = Integer.parseInt(name.substring(colon + 1));
				host = name.substring(0, colon);
			} catch (NumberFormatException e) {
				host = name;
			}
		}
		ARServerUser server = new ARServerUser(current.getUser(), current.getPassword(), current.getAuthentication(),
				current.getLocale(), host, port);
		server.setSession(this);
		m_servers.add(server);
		return server;
	}

	public int getCurrentObjectType() {
		return m_currentObjectType;
	}

	public void setCurrentObjectType(int objectType) {
		m_currentObjectType = objectType;
	}

	public int getCurrentFieldId() {
		return m_currentFieldId;
	}

	public void setCurrentFieldId(int fieldId) {
		m_currentFieldId = fieldId;
	}

	public String getCurrentLocalForm() {
		return m_currentLocalForm;
	}

	public void setCurrentLocalForm(String form) {
		m_currentLocalForm = form;
	}

	public String getCurrentRemoteForm() {
		return m_currentRemoteForm;
	}

	public void setCurrentRemoteForm(String form) {
		m_currentRemoteForm = form;
	}

	/**
	 * Sets the remote form; a form taken from a field at run time ("$field$") stands for its
	 * sample form.
	 */
	public void setCurrentRemoteForm(String form, String sampleForm) {
		m_currentRemoteForm = isRuntimeName(form) ? sampleForm : form;
	}

	public String getSecondaryServerName() {
		return m_secondaryServerName;
	}

	public void setSecondaryServerName(String serverName) {
		m_secondaryServerName = serverName;
	}

	/**
	 * Sets the remote server; a server taken from a field at run time ("$field$") stands for
	 * its sample server.
	 */
	public void setSecondaryServerName(String serverName, String sampleServer) {
		m_secondaryServerName = isRuntimeName(serverName) ? sampleServer : serverName;
	}

	private static boolean isRuntimeName(String name) {
		return name != null && name.startsWith("$");
	}
}

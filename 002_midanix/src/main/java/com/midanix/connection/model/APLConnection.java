/*
 * Holds one saved server connection's settings and opens an ARServerUser from them only when one
 * is needed. Setters record changes through setEdited, which marks the record as edited and clears
 * the status message. verifyConnection opens the session, applies the TCP, RPC and timeout
 * settings, checks JMX and writes the outcome into message. getConn reuses the open session only
 * after a successful verification and otherwise verifies first, while clearEdited drops the
 * session so the next getConn reconnects. Identity rests on a random key per instance, not on host
 * or user.
 */
package com.midanix.connection.model;

import com.midanix.RemedyToolbox;
import com.midanix.functions.ARSysFunctions;
import com.midanix.functions.JMXFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.model.ConnectionSuccess;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class APLConnection implements Serializable {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private static final long serialVersionUID = -6355699002847397115L;
	private String alias;
	private String hostName;
	private String userName;
	private String password;
	private String message;
	/**
	 * Random per instance and the only input to equals and hashCode, so two connections with
	 * identical settings are still distinct.
	 */
	private String key = ToolboxFunctions.randomString();
	private ARServerUser conn;
	private int tcpPort = 0;
	private int rpcPort = 0;
	private int sortOrder = 0;
	/**
	 * -1 means unset; verifyConnection only applies timeouts above zero.
	 */
	private int timeout = -1;
	private boolean verified = false;
	private boolean tcpVerified = false;
	private boolean jmxVerified = false;
	private boolean defaultRecord = false;
	private boolean edited = false;

	public void clearEdited() {
		edited = false;
		// Dropping the session makes the next getConn reconnect with the current settings, even
		// though verified stays true.
		conn = null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof APLConnection))
			return false;

		APLConnection connection = (APLConnection) o;

		return connection.getKey().equals(getKey());
	}

	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	public String getAlias() {
		return alias;
	}

	public ARServerUser getConn() {
		// The cached session is returned only after a previous verification succeeded; otherwise
		// verifyConnection runs and whatever it stored in conn is returned.
		if (verified && conn != null) {
			return conn;
		}

		verifyConnection();

		return conn;
	}

	public String getHostName() {
		return hostName;
	}

	public String getKey() {
		return key;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		// Alias wins over host name, and an empty alias falls through: alias "" and host "srv1"
		// gives "srv1", and both empty gives null.
		if (alias != null && !alias.isEmpty()) {
			return alias;
		} else if (hostName != null && !hostName.isEmpty()) {
			return hostName;
		} else {
			return null;
		}
	}

	public String getPassword() {
		try {
			// The field holds the PWManager-encrypted form written by setPassword; any decryption
			// failure is logged and yields null.
			return PWManager.decrypt(password);
		} catch (Exception e) {
			logger.error("Error converting PW back to value:" + e.getMessage());
		}

		return null;
	}

	public String getPasswordTable() {
		// Masked text for tables, which shows only whether a password is set and never its value.
		if (password == null || password.isEmpty()) {
			return "";
		} else {
			return "*****";
		}
	}

	public String getRpcPort() {
		return String.valueOf(rpcPort);
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getTcpPort() {
		return String.valueOf(tcpPort);
	}

	public String getTimeout() {
		// Shows 300 when the timeout is unset or not positive, while verifyConnection in that case
		// leaves the server's default timeouts in place.
		if (timeout > 0) {
			return String.valueOf(timeout);
		} else {
			return "300";
		}
	}

	public String getUserName() {
		return userName;
	}

	public boolean isDefaultRecord() {
		return defaultRecord;
	}

	public boolean isEdited() {
		return edited;
	}

	public boolean isJmxVerified() {
		return jmxVerified;
	}

	public boolean isTcpVerified() {
		return tcpVerified;
	}

	public void setAlias(String alias) {
		this.alias = alias;
		setEdited();
	}

	public void setDefaultRecord(boolean defaultRecord) {
		this.defaultRecord = defaultRecord;
		setEdited();
	}

	private void setEdited() {
		edited = true;
		message = "";
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
		setEdited();
	}

	public void setPassword(String password) {
		try {
			// If encryption throws, the old value and the edited flag stay as they were and only a
			// log entry records it.
			this.password = PWManager.encrypt(password);
			setEdited();
		} catch (Exception e) {
			logger.error("Error encrypting password: " + e.getMessage());
		}
	}

	public void setRpcPort(String rpcPort) {
		// Null, empty or non-numeric input is ignored and keeps the previous port, so "abc" leaves
		// 0 in place and does not mark the record edited; setTcpPort and setTimeout follow the
		// same rule.
		if (rpcPort != null && !rpcPort.isEmpty()) {
			try {
				this.rpcPort = Integer.valueOf(rpcPort);
				setEdited();
			} catch (Exception e) {
			}
		}
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
		// Unlike setEdited, this keeps the current message, so reordering does not erase a
		// verification status.
		edited = true;
	}

	public void setTcpPort(String tcpPort) {
		if (tcpPort != null && !tcpPort.isEmpty()) {
			try {
				this.tcpPort = Integer.valueOf(tcpPort);
				setEdited();
			} catch (Exception e) {
			}
		}
	}

	public void setTimeout(String timeout) {
		if (timeout != null && !timeout.isEmpty()) {
			try {
				this.timeout = Integer.valueOf(timeout);
				setEdited();
			} catch (Exception e) {
			}
		}
	}

	public void setJmxVerified(boolean jmxVerified) {
		this.jmxVerified = jmxVerified;
	}

	/**
	 * The message shown beside the connection, e.g. why it must be verified again.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setTcpVerified(boolean tcpVerified) {
		this.tcpVerified = tcpVerified;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		setEdited();
	}

	public void verifyConnection() {
		// TCP and JMX flags are reset first, so a failed attempt shows both as unverified.
		this.tcpVerified = false;
		this.jmxVerified = false;
		ConnectionSuccess check = new ConnectionSuccess(true);
		conn = ARSysFunctions.getConnection(getName(), hostName, userName, getPassword(), tcpPort, check);
		if (check.isConnected()) {
			tcpVerified = true;
			logger.debug("ARServer '" + hostName + "' connection verified");
			if (tcpPort > 0) {
				logger.debug("Using TCP Port " + tcpPort);
			}
			if (rpcPort > 0) {
				try {
					logger.debug("Using RPC Port " + rpcPort);
					// A failure here is only recorded in the message; the connection still counts
					// as verified.
					this.conn.usePrivateRpcQueue(rpcPort);
				} catch (ARException e) {
					check.setMessage("Unable to set RPC Port: " + e.getMessage());
				}
			}
			if (timeout > 0) {
				logger.debug("Using Timeout of " + timeout);
				// The same value is used for both normal and long operations.
				this.conn.setTimeoutNormal(timeout);
				this.conn.setTimeoutLong(timeout);
			} else {
				logger.debug("Using Default Timeouts");
			}
			verified = true;
			// the server's JMX port (its configuration setting JMXPort), for the JMX Verified column
			ConnectionSuccess jmxCheck = new ConnectionSuccess(true);
			// The JMX check runs only after the server connection succeeded, and its result does
			// not affect verified.
			JMXFunctions.getConnection(conn, getPassword(), jmxCheck);
			jmxVerified = jmxCheck.isConnected();
		}
		// A null message from the check becomes "Verified"; otherwise the check's text is shown,
		// including any RPC port error.
		message = check.getMessage();
		if (message == null) {
			message = "Verified";
		}
	}
}

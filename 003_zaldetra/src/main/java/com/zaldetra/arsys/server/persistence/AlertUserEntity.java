/*
 * Maps one row of alert_user, a registration identified by three @Id fields together: username,
 * clientIPAddr and clientPort. The remaining columns are plain @Basic values, each with a getter
 * and setter and no logic: the actual and server IP addresses, regFlags, clientVersion, regTime
 * and clientCodeSet. The class implements Serializable with a fixed serialVersionUID, so
 * serialized instances can be read back by later builds while the fields stay compatible.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "alert_user")
public class AlertUserEntity implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after recompiling; change it only when the
	 * serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1894955183333732133L;

	@Id
	@Column(name = "username")
	private String userName;

	@Id
	@Column(name = "clientIPAddr")
	private String clientIpAddr;

	@Basic
	@Column(name = "actualIPAddr")
	private String actualIpAddr;

	@Basic
	@Column(name = "serverIPAddr")
	private String serverIpAddr;

	/**
	 * Primitive int key part, so a port that is never set is stored as 0 rather than null.
	 */
	@Id
	@Column(name = "clientPort")
	private int clientPort;

	@Basic
	@Column(name = "regFlags")
	private int regFlags;

	@Basic
	@Column(name = "clientVersion")
	private int clientVersion;

	@Basic
	@Column(name = "regTime")
	private int regTime;

	@Basic
	@Column(name = "clientCodeSet")
	private int clientCodeSet;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClientIpAddr() {
		return clientIpAddr;
	}

	public void setClientIpAddr(String clientIpAddr) {
		this.clientIpAddr = clientIpAddr;
	}

	public String getActualIpAddr() {
		return actualIpAddr;
	}

	public void setActualIpAddr(String actualIpAddr) {
		this.actualIpAddr = actualIpAddr;
	}

	public String getServerIpAddr() {
		return serverIpAddr;
	}

	public void setServerIpAddr(String serverIpAddr) {
		this.serverIpAddr = serverIpAddr;
	}

	public int getClientPort() {
		return clientPort;
	}

	public void setClientPort(int clientPort) {
		this.clientPort = clientPort;
	}

	public int getRegFlags() {
		return regFlags;
	}

	public void setRegFlags(int regFlags) {
		this.regFlags = regFlags;
	}

	public int getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(int clientVersion) {
		this.clientVersion = clientVersion;
	}

	public int getRegTime() {
		return regTime;
	}

	public void setRegTime(int regTime) {
		this.regTime = regTime;
	}

	public int getClientCodeSet() {
		return clientCodeSet;
	}

	public void setClientCodeSet(int clientCodeSet) {
		this.clientCodeSet = clientCodeSet;
	}

}

package com.zaldetra.arsys.api.internal;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Identifies the machine the API runs on, for the server's licensing and client tracking: the
 * hardware (MAC) address of the first network interface that is up, is not a loopback and has
 * one, written as twelve hex digits. A machine without such an interface is identified by its
 * host name. The identity is worked out once and kept.
 */
public final class HostIdentity {

	private static final Logger logger = Logger.getLogger(HostIdentity.class);

	private static volatile String hostId;

	private HostIdentity() {
	}

	/**
	 * @return the identity of the local host; never null
	 */
	public static String getHostId() {
		String id = hostId;
		if (id == null) {
			synchronized (HostIdentity.class) {
				id = hostId;
				if (id == null) {
					id = findHardwareAddress();
					if (id == null) {
						id = findHostName();
					}
					hostId = id;
				}
			}
		}
		return id;
	}

	private static String findHardwareAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback() || ni.isVirtual()) {
					continue;
				}
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder(mac.length * 2);
				for (byte b : mac) {
					sb.append(Character.forDigit((b >> 4) & 0xF, 16));
					sb.append(Character.forDigit(b & 0xF, 16));
				}
				return sb.toString().toUpperCase();
			}
		} catch (SocketException e) {
			logger.debug("Could not read the network interfaces", e);
		}
		return null;
	}

	private static String findHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.debug("Could not resolve the local host name", e);
			return "localhost";
		}
	}
}

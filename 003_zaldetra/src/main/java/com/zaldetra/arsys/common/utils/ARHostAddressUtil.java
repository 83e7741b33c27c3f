/*
 * Builds and parses host/port strings, with IPv6 literals in square brackets, and resolves local
 * host names and addresses, falling back to the loopback literal when a lookup fails.
 * combineHostPort and convertHostPort produce "host:port" text, while parseConfigLine splits a
 * colon-separated config line into the host, port and password slots of an array the caller
 * supplies. getInetAddress resolves a given name or, failing that, scans network interfaces for an
 * address with a real reverse-resolved name. Reverse lookups go through getCannonicalName, which
 * caches them in a map shared by all callers.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class ARHostAddressUtil {
	private static final Logger logger = PlatformLogFactory.getLogger(ARHostAddressUtil.class);
	private static final String WORST_CASE_ADDRESS = "127.0.0.1";
	private static final String HOST_PORT_SEPARATOR = ":";
	private static final String BEGIN_HOSTADDRESS = "[";
	private static final String END_HOSTADDRESS = "]";

	private static final int MAX_MAC_LENGTH = 6;
	private static final int MIN_MAC_LENGTH = 3;
	/**
	 * Matches dot-separated labels of letters and digits with hyphens only inside a label, so any
	 * IPv6 literal fails because of its colons.
	 */
	private static Pattern hostNamePattern = Pattern
			.compile("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$");

	/**
	 * Concurrent so threads can share it; entries are never removed, so it grows with each
	 * distinct address looked up.
	 */
	private static final Map<InetAddress, String> cannonicalNameByInetAddress;

	static {
		cannonicalNameByInetAddress = new ConcurrentHashMap<InetAddress, String>();
	}

	public static StringBuilder combineHostPort(String host, int port, StringBuilder sb) {
		// Brackets are added only with a positive port and an unbracketed colon host, e.g.
		// "fe80::1", 443 gives "[fe80::1]:443"; with port 0 the host is appended bare and no port
		// follows.
		if (host.contains(":") && !host.contains("]") && port > 0) {
			sb.append(BEGIN_HOSTADDRESS).append(host).append(END_HOSTADDRESS);
		} else {
			sb.append(host);
		}
		if (port > 0) {
			sb.append(HOST_PORT_SEPARATOR).append(port);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("address_port=" + sb.toString());
		}
		return sb;
	}

	public static String convertHostPort(String host, int port) {
		StringBuilder sb = new StringBuilder();
		sb = combineHostPort(host, port, sb);
		return sb.toString();
	}

	public static String[] parseConfigLine(String line, String[] parameters) {
		StringTokenizer serverTokenizer = new StringTokenizer(line, ":");
		String host = null;
		String port = null;
		String password = null;
		String portPassword = null;
		// The bracketed branch needs at least two colon tokens and a ']' past index 1; an
		// unbracketed line with more tokens than slots is taken as a bare IPv6 address and is only
		// logged, leaving parameters untouched.
		if ((serverTokenizer.countTokens() >= 2 && line.indexOf(END_HOSTADDRESS) > 1)
				|| (serverTokenizer.countTokens() > parameters.length && line.indexOf(END_HOSTADDRESS) < 0)) {
			int i = line.indexOf(END_HOSTADDRESS);
			if (serverTokenizer.countTokens() > parameters.length && i < 0) {
				logger.error("Wrong format for Server-Plugin-Alias with IPv6 address" + line
						+ ", It should be configured in the format of [2001:500:100::fa1f]:9999");
			} else {
				// Assumes the line starts with '['; for "[2001:500:100::fa1f]:9999" this gives the
				// host "2001:500:100::fa1f", and i + 2 skips "]:".
				host = line.substring(1, i);
				parameters[0] = host;
				// At least two characters must follow ']' before any port or password is read.
				if (i < line.length() - 2) {
					portPassword = line.substring(i + 2);
					if (portPassword != null && portPassword.length() > 1) {
						StringTokenizer portPasswdTokenizer = new StringTokenizer(portPassword, ":");
						if (portPasswdTokenizer.hasMoreTokens() && parameters.length > 1) {
							port = portPasswdTokenizer.nextToken();
							if (port != null && port.length() > 0) {
								parameters[1] = port.trim();
								if (portPasswdTokenizer.hasMoreTokens() && parameters.length > 2) {
									password = portPasswdTokenizer.nextToken();
									parameters[2] = password;
								}
							}
						}
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("Plugin Alias IPv6 address host - " + host);
					logger.debug("Plugin Alias port - " + port);
					if (password != null)
						logger.debug("Plugin Alias passwd - ******");
				}
			}
		} else {
			// Plain form, e.g. "host:1234:pw" fills slots 0 to 2; tokens beyond the array length
			// are dropped and surrounding quotes are stripped from the port. An empty line has no
			// token, so nextToken throws NoSuchElementException.
			host = serverTokenizer.nextToken();
			parameters[0] = host;
			if (serverTokenizer.hasMoreTokens() && parameters.length > 1) {
				port = serverTokenizer.nextToken();
				if (port != null && port.length() > 0) {
					parameters[1] = port.trim().replaceAll("^\"|\"$", "");
					if (serverTokenizer.hasMoreTokens() && parameters.length > 2) {
						password = serverTokenizer.nextToken();
						if (password != null && password.length() > 0) {
							parameters[2] = password;
						}
					}
				}
			}
		}
		return parameters;
	}

	public static String getLocalHostName() {
		String hostToCheck = null;
		try {
			hostToCheck = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostToCheck = WORST_CASE_ADDRESS;
		}
		return hostToCheck;
	}

	public static InetAddress getARMonitorSocketAddress() {
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
			// An IPv6 local address is replaced by the IPv4 loopback literal.
			if (addr instanceof Inet6Address) {
				addr = InetAddress.getByName(getAddressIfHostNameNotResolvable());
			}
		} catch (UnknownHostException e) {
			addr = null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("ARMonitor - " + addr);
		}
		return addr;
	}

	public static String getFormatedHostIPAddress(String hostName) {
		String hostIpAddress = null;
		Boolean isIPv6 = false;
		if (hostName != null && hostName.length() > 0) {
			try {
				InetAddress inetToCheck = InetAddress.getByName(hostName);
				if (inetToCheck instanceof Inet6Address)
					isIPv6 = true;
				hostIpAddress = inetToCheck.getHostAddress();
			} catch (UnknownHostException e) {
				// On a failed lookup the name is returned as given, and isIPv6 stays false, so no
				// brackets are added.
				hostIpAddress = hostName;
			}
			if (isIPv6 && hostIpAddress.contains(":")) {
				hostIpAddress = "[" + hostIpAddress + "]";
			}
		}
		return hostIpAddress;
	}

	/**
	 * Examples: ("srv", null, "box.corp.example") gives "srv.corp.example"; (null, "d", "box")
	 * gives "box.d". fullHostName is dereferenced unless both serverName and domainName are
	 * non-null.
	 */
	public static String getFullyQualifiedServerName(String serverName, String domainName, String fullHostName) {
		StringBuilder sb = new StringBuilder();
		if (serverName != null) {
			sb.append(serverName);
			if (domainName != null) {
				sb.append(".").append(domainName);
			} else {
				int dot = fullHostName.indexOf(".");
				if (dot > 0) {
					sb.append(fullHostName.substring(dot));
				}
			}
		} else {
			if (domainName != null) {
				int dot = fullHostName.indexOf(".");
				if (dot > 0) {
					sb.append(fullHostName.substring(0, dot + 1));
				} else {
					sb.append(fullHostName).append(".");
				}
				sb.append(domainName);
			} else {
				sb.append(fullHostName);
			}
		}
		return sb.toString();
	}

	public static AbstractMap.SimpleEntry<InetAddress, String> getInetAddress(String hostName) {

		AbstractMap.SimpleEntry<InetAddress, String> cannonicalNameByInetAddressEntry = null;
		InetAddress ia = null;
		if (hostName != null && hostName.length() != 0) {
			try {
				ia = (InetAddress.getByName(hostName));
				String cannonicalName = getCannonicalName(ia);
				cannonicalNameByInetAddressEntry = new AbstractMap.SimpleEntry<InetAddress, String>(ia, cannonicalName);
			} catch (UnknownHostException e) {
				// ignore.
			}
		}
		// Reached when hostName is empty or unresolvable.
		if (ia == null) {

			try {
				// look for the first address of a physical interface that has a resolvable host name
				Enumeration<NetworkInterface> nics = NetworkInterface.getNetworkInterfaces();
				while (nics.hasMoreElements()) {
					NetworkInterface networkInterface = nics.nextElement();
					if (networkInterface == null) {
						continue;
					}

					byte[] macBytes = networkInterface.getHardwareAddress();
					String cannonicalName = null;

					// Skips interfaces with no hardware address or one outside 3 to 6 bytes;
					// loopback interfaces normally have none.
					if (macBytes == null || macBytes.length < MIN_MAC_LENGTH || macBytes.length > MAX_MAC_LENGTH) {
						continue;
					}
					Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
					macAddresses: while (inetAddresses != null && inetAddresses.hasMoreElements()) {
						InetAddress inetAddress = inetAddresses.nextElement();
						cannonicalName = getCannonicalName(inetAddress);
						Matcher matcher = hostNamePattern.matcher(cannonicalName);
						if (matcher.matches()) {
							// A canonical name equal to the numeric address means reverse lookup
							// failed; a dotted IPv4 string would otherwise pass the hostname
							// pattern.
							if (inetAddress.getHostAddress().equals(cannonicalName)) {
								continue macAddresses;
							}
							ia = inetAddress;
							// Leaves only the inner loop; the ia check below ends the interface
							// scan.
							break;
						} else {
							continue macAddresses;
						}
					}

					if (ia != null) {
						cannonicalNameByInetAddressEntry = new AbstractMap.SimpleEntry<InetAddress, String>(ia,
								cannonicalName);
						break;
					}
				}
			} catch (SocketException e) {
				// Any interface enumeration error discards the scan and yields null.
				return null;
			}
		}
		return cannonicalNameByInetAddressEntry;
	}

	private static String getCannonicalName(InetAddress inetAddress) {
		String cannonicalName;
		// Check-then-put is not atomic, so two threads may both resolve the same address; the
		// later put simply overwrites with an equivalent name.
		if (cannonicalNameByInetAddress.containsKey(inetAddress)) {
			cannonicalName = cannonicalNameByInetAddress.get(inetAddress);
		} else {
			cannonicalName = inetAddress.getCanonicalHostName();
			cannonicalNameByInetAddress.put(inetAddress, cannonicalName);
		}
		return cannonicalName;
	}

	public static String getAddressIfHostNameNotResolvable() {
		return WORST_CASE_ADDRESS;
	}
}

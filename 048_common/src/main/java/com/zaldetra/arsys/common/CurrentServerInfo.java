/*
 * Works out the local host's short name, DNS domain (kept with a leading dot) and fully qualified
 * name, either from name lookups on InetAddress.getLocalHost or from configured values. The domain
 * is taken from the canonical name only when that name starts with the short name and a dot,
 * ignoring case. The full name is then the short name plus the domain. An exception in a
 * constructor is printed and leaves the fields set so far, which may be null.
 */
package com.zaldetra.arsys.common;

import java.net.InetAddress;

public class CurrentServerInfo {

	private InetAddress localHostAddr = null;
	private String hostShortName = null;
	private String hostFQHN = null;
	private String dnsDomain = null;
	public static final String DOT_SEPERATOR = ".";

	public CurrentServerInfo() {
		try {
			this.localHostAddr = InetAddress.getLocalHost();
			this.hostShortName = getCorrectHostShortName(this.localHostAddr
					.getHostName());
			// Here the full name is the canonical name as resolved, not rebuilt from parts. If the
			// canonical name lacks the short-name prefix, the domain stays null.
			this.hostFQHN = localHostAddr.getCanonicalHostName();
			if ((this.hostShortName != null) && (this.hostFQHN != null)
					&& isNameInDomain(this.hostFQHN, this.hostShortName)) {
				// For example, short name web and canonical name web.lab.local give the domain
				// .lab.local.
				this.dnsDomain = this.hostFQHN.substring(this.hostShortName
						.length());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public CurrentServerInfo(String cfgDnsDomain) {
		try {
			this.localHostAddr = InetAddress.getLocalHost();
			this.hostShortName = getCorrectHostShortName(this.localHostAddr
					.getHostName());
			if (cfgDnsDomain != null) {
				// A configured domain is given a leading dot, so lab and .lab both become .lab.
				if (cfgDnsDomain.startsWith(DOT_SEPERATOR)) {
					this.dnsDomain = cfgDnsDomain;
				} else {
					this.dnsDomain = DOT_SEPERATOR + cfgDnsDomain;
				}
			} else {
				String localHostCanonicalName = this.localHostAddr.getCanonicalHostName();
				if (isNameInDomain(localHostCanonicalName, this.hostShortName))
					this.dnsDomain = localHostCanonicalName.substring(this.hostShortName.length());
			}
			if (this.dnsDomain != null)
				this.hostFQHN = this.hostShortName + this.dnsDomain;
			else
				this.hostFQHN = this.hostShortName;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public CurrentServerInfo(String cfgHostShortName, String cfgDnsDomain) {
		try {
			this.localHostAddr = InetAddress.getLocalHost();
			if (cfgHostShortName != null) {
				this.hostShortName = cfgHostShortName;
			} else {
				this.hostShortName = getCorrectHostShortName(localHostAddr.getHostName());
			}
			if (cfgDnsDomain != null) {
				if (cfgDnsDomain.startsWith(DOT_SEPERATOR)) {
					this.dnsDomain = cfgDnsDomain;
				} else {
					this.dnsDomain = DOT_SEPERATOR + cfgDnsDomain;
				}
			} else {
				String actualHostShortName = null;
				// When the short name is overridden, the domain must still be cut from the
				// canonical name using the machine's own short name, since only that one prefixes
				// it.
				if (cfgHostShortName != null) {
					actualHostShortName = getCorrectHostShortName(localHostAddr.getHostName());
				} else {
					actualHostShortName = this.hostShortName;
				}
				String localHostCanonicalName = this.localHostAddr.getCanonicalHostName();
				// If the canonical name does not start with the real short name and a dot, the
				// domain stays null and the full name is the short name alone.
				if (isNameInDomain(localHostCanonicalName, actualHostShortName))
					this.dnsDomain = localHostCanonicalName.substring(actualHostShortName.length());
			}
			if (this.dnsDomain != null)
				this.hostFQHN = this.hostShortName + this.dnsDomain;
			else
				this.hostFQHN = this.hostShortName;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getHostShortName() {
		return hostShortName;
	}

	public String getHostFQHN() {
		return hostFQHN;
	}

	public String getDnsDomain() {
		return dnsDomain;
	}

	/**
	 * Unlike the constructors, a null domain leaves the full name as it was.
	 */
	public void setDnsDomain(String dnsDomain) {
		this.dnsDomain = dnsDomain;
		if (dnsDomain != null)
			this.hostFQHN = this.hostShortName + this.dnsDomain;
	}

	/**
	 * Tells whether the full name is the short name, ignoring case, followed by a domain.
	 */
	private static boolean isNameInDomain(String fullName, String shortName) {
		// Compares shortName.length()+1 characters. For example, web.lab with WEB matches "web."
		// case-insensitively, while webserver.lab fails because its fourth character is not a dot.
		return fullName.regionMatches(true, 0, shortName + DOT_SEPERATOR, 0, shortName.length() + 1);
	}

	private String getCorrectHostShortName(String hostName) {
		if ((hostName != null) && (hostName.contains(DOT_SEPERATOR))) {
			// Cuts at the first dot, so web.lab.local gives web; a name without a dot, or null, is
			// returned unchanged.
			return hostName.substring(0, hostName.indexOf(DOT_SEPERATOR));
		}
		return hostName;
	}
}

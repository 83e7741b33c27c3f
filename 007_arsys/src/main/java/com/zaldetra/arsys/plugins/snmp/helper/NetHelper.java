package com.zaldetra.arsys.plugins.snmp.helper;

/**
 * Tells IPv4 and IPv6 address literals apart for {@link SNMPConfFileCreate}, which writes the
 * snmp agent's trap sinks in a different form for each. Only the text is checked; no name is
 * resolved.
 */
public final class NetHelper {

    private NetHelper() {
    }

    /**
     * True when address is a dotted-quad IPv4 literal: four decimal parts 0-255, each of one to
     * three digits, such as "10.0.0.1".
     */
    public static boolean isValidIP(String address) {
        if (address == null) {
            return false;
        }
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (part.charAt(i) < '0' || part.charAt(i) > '9') {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when address is an IPv6 literal: up to eight groups of one to four hex digits split
     * by colons, at most one "::" standing for the missing groups, optionally ending in an
     * embedded IPv4 dotted quad (counting as two groups) and a "%" zone (such as "%eth0" from
     * InetAddress.getHostAddress()). Square brackets are not accepted.
     */
    public static boolean isIPv6LiteralAddress(String address) {
        if (address == null || address.indexOf(':') < 0) {
            return false;
        }
        String addr = address;
        int zone = addr.indexOf('%');
        if (zone >= 0) {
            if (zone == addr.length() - 1) {
                return false;
            }
            addr = addr.substring(0, zone);
        }
        int doubleColon = addr.indexOf("::");
        if (doubleColon >= 0 && addr.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        int groups = 0;
        String[] halves = doubleColon >= 0
                ? new String[] {addr.substring(0, doubleColon), addr.substring(doubleColon + 2)}
                : new String[] {addr};
        for (int h = 0; h < halves.length; h++) {
            String half = halves[h];
            if (half.length() == 0) {
                continue;
            }
            String[] parts = half.split(":", -1);
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                boolean last = (h == halves.length - 1) && (i == parts.length - 1);
                if (last && part.indexOf('.') >= 0) {
                    if (!isValidIP(part)) {
                        return false;
                    }
                    groups += 2;
                    continue;
                }
                if (part.length() == 0 || part.length() > 4) {
                    return false;
                }
                for (int k = 0; k < part.length(); k++) {
                    if (Character.digit(part.charAt(k), 16) < 0) {
                        return false;
                    }
                }
                groups++;
            }
        }
        return doubleColon >= 0 ? groups < 8 : groups == 8;
    }
}

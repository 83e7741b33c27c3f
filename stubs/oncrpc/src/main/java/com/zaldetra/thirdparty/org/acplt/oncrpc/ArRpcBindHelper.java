/*
 * Stands in for the class ArRpcBindHelper of the Remote Tea build this project's code was written
 * against (package org.acplt.oncrpc, relocated to com.zaldetra.thirdparty.org.acplt.oncrpc):
 * Remote Tea 1.1.3 has no such class. Only the members this project's code calls.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Settings for registering server programs with the portmapper (rpcbind) of a host.
 */
public final class ArRpcBindHelper {

    /** Trace registrations on System.out; set by the system property oncrpc.rpcbind.debug. */
    public static boolean rpcbind_client_debug = Boolean.getBoolean("oncrpc.rpcbind.debug");

    /**
     * Lowest program version registered with a portmapper reached over IPv4 (system property
     * oncrpc.rpcbind.minVersion.ipv4) and over IPv6 (oncrpc.rpcbind.minVersion.ipv6). Older
     * versions of a program are then left out of that portmapper, e.g. because their clients
     * cannot reach the server over that address family.
     */
    private static volatile int minVersionIPv4 = Integer.getInteger("oncrpc.rpcbind.minVersion.ipv4", 0);
    private static volatile int minVersionIPv6 = Integer.getInteger("oncrpc.rpcbind.minVersion.ipv6", 0);

    private ArRpcBindHelper() {
    }

    /**
     * The lowest plugin server program version to register with the portmapper at host: the
     * minimum set for the host's address family.
     */
    public static int getPluginSvrMinVersionToRegisger(InetAddress host) {
        int min = (host instanceof Inet6Address) ? minVersionIPv6 : minVersionIPv4;
        if (rpcbind_client_debug) {
            System.out.println("rpcbind at " + host + ": registering program versions from " + min);
        }
        return min;
    }

    /** Sets the lowest program version registered with portmappers of the given address family. */
    public static void setPluginSvrMinVersionToRegister(boolean ipv6, int minVersion) {
        if (ipv6) {
            minVersionIPv6 = minVersion;
        } else {
            minVersionIPv4 = minVersion;
        }
    }
}

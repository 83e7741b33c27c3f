// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.UDDIRegistryFactory (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps services in memory per inquiry URL; real UDDI clients query the registry server.
 */
public final class UDDIRegistryFactory {
    private static final Map<String, List<Service>> REGISTRIES = new ConcurrentHashMap<>();

    private UDDIRegistryFactory() {
    }

    public static UDDIRegistry newInstance(RegistryServerInfo info) throws Exception {
        if (info == null || info.getInquiryAccessPoint() == null) {
            throw new Exception("No registry inquiry location");
        }
        List<Service> services = REGISTRIES.computeIfAbsent(info.getInquiryAccessPoint().toExternalForm(),
                k -> new ArrayList<>());
        return new UDDIRegistry(info, services);
    }
}

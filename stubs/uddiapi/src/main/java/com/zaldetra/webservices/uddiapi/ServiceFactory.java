// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.ServiceFactory (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.net.URL;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    /** A service to publish, with one access point carrying the criteria (may be null). */
    public static Service newInstance(String name, String businessName, String applicationName, String version,
            String interfaceVersion, String description, URL endPointUrl, URL wsdlUrl, CriteriaArrayList criteria) {
        Service s = new Service(name, businessName, applicationName, version, interfaceVersion, description);
        s.addAccessPoint(new ServiceAccessPoint(endPointUrl, wsdlUrl, criteria));
        return s;
    }

    /** A service named for lookup or removal. */
    public static Service newInstance(String name, String businessName, String applicationName, String version) {
        return new Service(name, businessName, applicationName, version, null, null);
    }
}

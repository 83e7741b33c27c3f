// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.RegistryServerInfoFactory (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.net.URL;

public final class RegistryServerInfoFactory {
    private RegistryServerInfoFactory() {
    }

    public static RegistryServerInfo newInstance(URL security, URL inquiry, URL publishing, URL subscription) {
        return new RegistryServerInfo(security, inquiry, publishing, subscription);
    }
}

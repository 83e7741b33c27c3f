// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.RegistryServerInfo (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.net.URL;

/** The access points of a registry. */
public final class RegistryServerInfo {
    private final URL security;
    private final URL inquiry;
    private final URL publishing;
    private final URL subscription;

    RegistryServerInfo(URL security, URL inquiry, URL publishing, URL subscription) {
        this.security = security;
        this.inquiry = inquiry;
        this.publishing = publishing;
        this.subscription = subscription;
    }

    public URL getSecurityAccessPoint() {
        return security;
    }

    public URL getInquiryAccessPoint() {
        return inquiry;
    }

    public URL getPublishingAccessPoint() {
        return publishing;
    }

    public URL getSubscriptionAccessPoint() {
        return subscription;
    }
}

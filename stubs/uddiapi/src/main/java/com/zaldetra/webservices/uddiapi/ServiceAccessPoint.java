// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.ServiceAccessPoint (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.net.URL;

/** Where a service answers (its end point and its WSDL), with the categories of that binding. */
public class ServiceAccessPoint {
    private final URL accessPointUrl;
    private final URL wsdlAccessPointUrl;
    private final CriteriaArrayList criteriaArrayList;

    public ServiceAccessPoint(URL accessPointUrl, URL wsdlAccessPointUrl, CriteriaArrayList criteriaArrayList) {
        this.accessPointUrl = accessPointUrl;
        this.wsdlAccessPointUrl = wsdlAccessPointUrl;
        this.criteriaArrayList = criteriaArrayList;
    }

    public URL getAccessPointUrl() {
        return accessPointUrl;
    }

    public URL getWsdlAccessPointUrl() {
        return wsdlAccessPointUrl;
    }

    /** The categories, or null if it has none. */
    public CriteriaArrayList getCriteriaArrayList() {
        return criteriaArrayList;
    }
}

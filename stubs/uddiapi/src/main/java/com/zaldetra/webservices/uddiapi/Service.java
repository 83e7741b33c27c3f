// Stand-in for the UDDI registry client API's com.zaldetra.webservices.uddiapi.Service (written from this project's callers).
package com.zaldetra.webservices.uddiapi;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A published web service: who offers it, its version, and its access points. */
public class Service {
    private String key;
    private final String name;
    private final String businessName;
    private final String applicationName;
    private final String version;
    private final String interfaceVersion;
    private final String description;
    private final List<ServiceAccessPoint> accessPoints = new ArrayList<>();

    Service(String name, String businessName, String applicationName, String version, String interfaceVersion,
            String description) {
        this.name = name;
        this.businessName = businessName;
        this.applicationName = applicationName;
        this.version = version;
        this.interfaceVersion = interfaceVersion;
        this.description = description;
    }

    void addAccessPoint(ServiceAccessPoint ap) {
        accessPoints.add(ap);
    }

    void setKey(String key) {
        this.key = key;
    }

    /** The registry's key of the service; null until it is published. */
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getVersion() {
        return version;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public String getDescription() {
        return description;
    }

    public List<ServiceAccessPoint> getAccessPoints() {
        return Collections.unmodifiableList(accessPoints);
    }

    /** The first access point's end point, or null. */
    public URL getAccessPointURL() {
        return accessPoints.isEmpty() ? null : accessPoints.get(0).getAccessPointUrl();
    }

    /** The first access point's WSDL, or null. */
    public URL getWsdlURL() {
        return accessPoints.isEmpty() ? null : accessPoints.get(0).getWsdlAccessPointUrl();
    }

    @Override
    public String toString() {
        return "Service[" + key + " " + businessName + "/" + applicationName + "/" + name + " " + version + "]";
    }
}

/*
 * Describes one licensable service of a tenant as a mutable bean: its name and description,
 * whether it is licensed, and the service types it covers.
 */
package com.zaldetra.arsys.rx.services.license.domain;

import com.zaldetra.arsys.rx.services.license.ServiceType;

import java.util.List;

/**
 * The license of a service of a tenant.
 */
public class ServiceLicenseDescriptor {
    private String name;
    private String description;
    /**
     * A primitive boolean, so a descriptor reads as not licensed until setLicensed(true) is
     * called.
     */
    private boolean licensed;
    private List<ServiceType> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }

    public List<ServiceType> getServices() {
        return services;
    }

    /**
     * Stores the caller's list itself, so both share it; getServices returns null until this is
     * called.
     */
    public void setServices(List<ServiceType> services) {
        this.services = services;
    }
}

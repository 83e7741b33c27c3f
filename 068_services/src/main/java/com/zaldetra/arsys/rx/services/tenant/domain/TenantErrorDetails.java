/*
 * Holds a tenant's name next to a text describing what went wrong for it. Both fields start null
 * and are set only through the setters.
 */
package com.zaldetra.arsys.rx.services.tenant.domain;

/**
 * The errors met while a tenant was created.
 */
public class TenantErrorDetails {
    private String tenantName;
    private String errorDetails;

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }
}

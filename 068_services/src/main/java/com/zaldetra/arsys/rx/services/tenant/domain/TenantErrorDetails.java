package com.zaldetra.arsys.rx.services.tenant.domain;

import java.util.List;

/**
 * The errors met while a tenant was created.
 */
public class TenantErrorDetails {
    private String tenantName;
    private List<String> errorDetails;

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public List<String> getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(List<String> errorDetails) {
        this.errorDetails = errorDetails;
    }
}
